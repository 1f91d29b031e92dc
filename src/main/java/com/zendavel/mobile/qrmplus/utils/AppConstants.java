package com.zendavel.mobile.qrmplus.utils;

import com.zendavel.mobile.qrmplus.R;

/**
 * Constant holder; StringUtils implements this interface so it can use these names without a
 * prefix.
 */
public interface AppConstants {
    String QRM_STATION_NAME = "QPulse";

    /**
     * use to store authorization token
     */
    String AUTHORIZATION_TOKEN = "authorization_token";
    String ACTION_NOTIFICATION_YES = "com.zendavel.mobile.qrmplus.action.yes";
    String ACTION_NOTIFICATION_NO = "com.zendavel.mobile.qrmplus.action.no";

    /****************************** Quad COOL to QRM plus file sharing params ******************************/

    String PASSWORD = "password";
    String USERNAME = "username";
    String PASSCODE = "passcode";

    /**
     * Quad COOL login credentials
     */
    String NOW_LOGIN_QCL_SERVER = "now_login_qcl_server";

    /**
     * Persistence of files SharedPreferences key will have download_folder_name &
     * folder_size
     */
    String PREFERENCES_DOWNLOAD_FOLDER_PATH = "download_folder_path";
    String PREFERENCES_SYNC_SIZE = "sync_size";
    String PREFERENCES_FOLDER_SIZE = "folder_size";


    /**
     * Key stores the device state change Quad COOL
     */
    String DEVICE_STATE_CHANGE_LOG = "device_state_change_log";

    /************************************************* ENDS **********************************************/



    int SELECT_DEVICE = 50;
    /**
     * Plain int codes; each value must stay distinct from the others used for the same purpose.
     */
    int BACK_TO_MAIN_DASHBOARD = 3;
    int DEVICE_MANAGEMENT = 30;
    int SWIPE_REFRESH_DISTANCE = 500;

    /**
     * To differentiate selected tab & source of information displayed for selected device.
     * Ex. D,D of user -> Tab -> 1 &  source of -> All -> 0 & so on
     */
    int WIDGET_TYPE_ALL = 0;
    /**
     * These ints line up with TYPE_ALL, TYPE_QAGENT and TYPE_IPMI below: 0 is all, 1 is qagent, 2
     * is ipmi.
     */
    int WIDGET_TYPE_QAGENT = 1;
    int WIDGET_TYPE_IPMI = 2;
    /**
     * Normal widget displays single device information based of above mentioned source type;
     * Ex. where source is all then details of the device is QAgent based + IPMI based
     */
    int WIDGET_NORMAL = 1;
    /**
     * Widget which expends multi device information to user
     */
    int WIDGET_EXPEND = 2;

    String TYPE_CUSTOM_STRING = "custom";

    String TYPE_GAUGE_STRING = "gauge";

    // Metrics
    String CPU_USAGE = "cpu_usage";
    /**
     * Metric keys must stay lowercase because getMetricNameFromKey lowercases its input before
     * matching. POWER_STATUS also matches the literal that getNotificationStatue checks for.
     */
    String MEMORY_USAGE = "memory_usage";
    String POWER_STATUS = "power_status";
    String DISK_USAGE = "disk_usage";
    String MEMORY_INFO = "memory_info";
    String NETWORK_IO_INFO = "network_io_info";
    String VOLUMES_INFO = "volumes_info";
    String DISKS_IO_INFO = "disks_io_info";


    int TYPE_HEADER = 1;
    int TYPE_ITEM = 2;

    String TYPE_BARCHART_STRING = "barchart";
    String TYPE_PIEDOUNT_STRING = "piedount";
    String TYPE_GRID_STRING = "grid";
    String TYPE_AREACHART_STRING = "areachart";
    String TYPE_NEWAREACHART_STRING = "newareachart";

    //Charts polling_type
    String POLLING_TYPE_HISTORY = "historic";
    /**
     * Sent as the charts polling_type value.
     */
    String POLLING_TYPE_LIVE = "live";

    //Handle time section (Detail History html files)
    String ONEDAY = "oneDay";
    /**
     * Time range keys passed to the detail history html files; they are case-sensitive strings.
     */
    String ONEWEEK = "oneWeek";
    String ONEMONTH = "oneMonth";
    String SIXMONTH = "sixMonth";
    String ONEYEAR = "oneYear";
    String IS_LOCKED = "isLocked";
    String MULTIPLE_PARAMS = "multiple_parameters"; // for multiple device api parameter

    //qagent or ipmi or all
    String TYPE_ALL = "all";
    /**
     * String form of the WIDGET_TYPE_* ints above.
     */
    String TYPE_QAGENT = "qagent";
    String TYPE_IPMI = "ipmi";

    /**
     * Takes three strings. getNotificationStatue fills it as key label, operator, value, e.g. "CPU
     * usage > 80".
     */
    String STATUS_FORMAT = "%s %s %s";
    /**
     * The third argument must be an integer type for %d; a String or double there makes
     * String.format throw.
     */
    String INFO_FORMAT_1 = "%s %s %d(%s)";
    String INFO_FORMAT_2 = "%s -> %s(%s)";
    /**
     * Two strings joined with " - ", e.g. "Server1 - CPU usage".
     */
    String WIDGET_METRIC_FORMAT = "%s - %s";

    int RESULT_INTENT_SUCCESS = 1;

    /**
     * The folder path in external cache directory accessed by file provider for
     * sharing files.
     */
    String EXTERNAL_DIR = "/APP_NAME";

    /**
     * Use to authorize package opening or viewing file using file provider.
     */
    String FILE_PROVIDER = "com.zendavel.mobile.qrmplus.provider";

    /**
     * All Parameter of transferring between components
     */
    String FILEITEM = "fileitem";
    /**
     * Intent and bundle extra keys shared by sender and receiver, so both sides must use the same
     * constant.
     */
    String DEVICE = "device";
    String SCREENSHOT = "screenshot";
    String QAGENT = "qagent";
    String IPMI = "ipmi";
    String MULTIMONITOR = "multimonitor";
    /**
     * Android socket string format for multiple device
     */
    String SOCKET_FORMAT = "%s:%s;";
    /**
     * Android socket string format for single valued action
     */
    String SOCKET_ACTION_FORMAT_POWER = "QRM_socket_action:%s";
    /**
     * Android socket string format for multiple valued action
     */
    String SOCKET_ACTION_FORMAT = "QRM_socket_action:%s,%s";
    /**
     * Broadcast identifiers; senders and receivers must match on the exact string.
     */
    String EVENT_BROADCAST_CONNECTED = "event_broadcast_connected";
    String EVENT_BROADCAST_DATA = "event_broadcast_data";

    /**
     * Identifier to make boolean type broadcast intent
     */
    String EVENT_BROADCAST_METRIC = "event_broadcast_metric";

    /**
     * Broadcast for all events for undo status update
     */
    String EVENT_BROADCAST = "qrm_event_broadcast";

    /**
     * Empty, so isDeviceSupported always returns true. Entries are compared case-insensitively
     * with getDeviceName(), e.g. "Google Pixel 5".
     */
    String[] NOT_SUPPORTED_DEVICES = {};

    /**
     * Header View of Recycler view
     */
    int TYPE_TITLE = 0;

    /**
     * Footer view of Recycler view
     */
    int TYPE_TIMEPICKER = 3;

    /**
     * View pager pagination
     */
    Integer VIEWPAGER_PHONE = 4;


    /**
     * Device category
     */
    String SUB_TYPE_DEVICE_STATUS_SUMMARY = "device_status_summary";
    /**
     * Device category sub types are sent as the exact strings shown.
     */
    String SUB_TYPE_MONITOR_MULTIPLE_DEVICE = "monitor_multiple_device";
    String SUB_TYPE_MONITOR_SINGLE_DEVICE = "monitor_single_device";


    /**
     * Primary sections of application
     */
    int FROM_NOTIFICATIONS_DETAIL = 100;
    /**
     * Source screen codes 100 to 102, kept apart from the smaller request codes above.
     */
    int FROM_ALERT_LIST = 101;
    int FROM_ALERT_DETAIL = 102;


    /**
     * Sensor types
     */
    String SENSOR_CPU_USAGE = "1";
    /**
     * Sensor ids are numeric strings rather than ints, so compare them with equals. "5" is not
     * assigned.
     */
    String SENSOR_MEMORY_USAGE = "2";
    String SENSOR_POWER_USAGE = "3";
    String SENSOR_DISK_USAGE = "4";
    String SENSOR_MEMORY_INFO = "6";
    String SENSOR_NETWORK_INFO = "7";
    String SENSOR_VOLUMES_INFO = "8";
    String SENSOR_DISK_INFO = "9";

    String SHUTDOWN_LIST = "shutdownlist";
    /**
     * Paths relative to the API base; the plain names beside them are separate keys.
     */
    String DEVICE_SHUTDOWN_LIST = "device/shutdownlist";
    String SHUTDOWN_DEVICES = "shutdown_devices";
    String DEVICE_STATUS = "device/statuschange";

    //Color picker
    int WHITE = R.color.color_picker_white;
    /**
     * Colour resources. Each colour has a same-named ...VIEW check icon id and a ...FIELD id
     * below, and the three lists should be edited together.
     */
    int PINK = R.color.color_picker_pink;
    int RED = R.color.color_picker_red;
    int ORANGE = R.color.color_picker_orange;
    int LIGHTORANGE = R.color.color_picker_light_orange;
    int YELLOW = R.color.color_picker_yellow;
    int LIGHTGREEN = R.color.color_picker_light_green;
    int GREEN = R.color.color_picker_green;
    int BLUE = R.color.color_picker_blue;
    int LIGHTBLUE = R.color.color_picker_light_blue;
    int PURPLE = R.color.color_picker_purple;
    int BLACK = R.color.color_picker_black;

    //Color picker check icon
    int WHITEVIEW = R.id.picker_white;
    int PINKVIEW = R.id.picker_pink;
    int REDVIEW = R.id.picker_red;
    int ORANGEVIEW = R.id.picker_orange;
    int LIGHTORANGEVIEW = R.id.picker_light_orange;
    int YELLOWVIEW = R.id.picker_yellow;
    int LIGHTGREENVIEW = R.id.picker_light_green;
    int GREENVIEW = R.id.picker_green;
    int BLUEVIEW = R.id.picker_blue;
    int LIGHTBLUEVIEW = R.id.picker_light_blue;
    int PURPLEVIEW = R.id.picker_purple;
    int BLACKVIEW = R.id.picker_black;

    //Color picker field
    int WHITEFIELD = R.id.white_field;
    int PINKFIELD = R.id.pink_field;
    int REDFIELD = R.id.red_field;
    int ORANGEFIELD = R.id.orange_field;
    int LIGHTORANGEFIELD = R.id.light_orange_field;
    int YELLOWFIELD = R.id.yellow_field;
    int LIGHTGREENFIELD = R.id.light_green_field;
    int GREENFIELD = R.id.green_field;
    int BLUEFIELD = R.id.blue_field;
    int LIGHTBLUEFIELD = R.id.light_blue_field;
    int PURPLEFIELD = R.id.purple_field;
    int BLACKFIELD = R.id.black_field;


    /**
     * Infomation of Device in Single device dashboard, Create screen when ICMP not enable
     */
    int[] deviceManagementIcon = {R.drawable.ic_tool_info, R.drawable.ic_tool_dashboard, R.drawable.ic_tool_browse, R.drawable.ic_tool_ping,
            R.drawable.ic_tool_traceroute, R.drawable.ic_tool_rdp, R.drawable.ic_tool_vnc, R.drawable.ic_tool_ssh, R.drawable.ic_tool_kvm, R.drawable.ic_tool_power};

    /**
     * Parallel to deviceManagementIcon: entry i labels icon i, and both hold 10 entries.
     * Reordering one without the other mismatches icons and labels.
     */
    int[] deviceManagementString = {R.string.device_summary, R.string.single_device_dashboard, R.string.browse_device, R.string.ping, R.string.traceroute,
            R.string.rdp, R.string.vnc, R.string.ssh, R.string.ipmi_kvm, R.string.power_control};

    int[] deviceManagementInfo = {R.string.device_information, R.string.operating_system_information, R.string.network_information};

    /**
     * IPMI devices leave out the operating system entry.
     */
    int[] ipmiDeviceManagementInfo = {R.string.device_information, R.string.network_information};

    int[] powerControl = {R.string.power_off, R.string.restart};

    /**
     * IPMI power actions differ from the QAgent ones: there is no power off, and a power cycle is
     * added.
     */
    int[] ipmiPowerControl = {R.string.restart, R.string.power_cycle};

    int[] createAlertMain = {R.string.alert_name, R.string.alert_type, R.string.metric, R.string.condition, R.string.devices};

    /**
     * IPMI alerts leave out the metric and condition rows.
     */
    int[] ipmiCreateAlertMain = {R.string.alert_name, R.string.alert_type, R.string.devices};

    int[] createAlertType = {R.string.qrm_alert, R.string.ipmi_events};

    /**
     * Raw comparison symbols that are shown and sent as they are.
     */
    String[] createAlertCondition = {">", "=", "<"};

    int[] createAlertPowerCondition = {R.string.power_off, R.string.power_on};

    /**
     * Add notification actions to consider push notification click response
     */
    String NOTIFICATION_ACTION = "notification_action";
    /**
     * Notification extra keys. The action value is VIEW_DETAIL or MANAGE.
     */
    String NOTIFICATION_ID = "notification_id";
    String NOTIFICATION_ACTION_VIEW_DETAIL = "view_detail";
    String NOTIFICATION_ACTION_MANAGE = "manage";


    /**
     * Request to undo list broadcast intent
     */
    String BROADCAST_UNDOLIST_CHANGED = "com.zendavel.mobile.qrmplus.broadcast.action.undolistchanged";
}
