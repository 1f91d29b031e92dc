/*
 * Holds one dashboard widget's configuration as Gson reads it from JSON, with snake_case keys
 * mapped through @SerializedName, and derives display strings from it. getWidgetTitle picks a
 * localized string resource from the mix of deviceType, metric, type, subType and pollingType.
 * getWidgetSubtitle and the device helpers read only the first entry of the devices list. Several
 * getWidget* helpers return "" in place of null or empty values. Serializable lets the whole
 * object, including its device and sensor lists, be written with Java serialization.
 */
package com.zendavel.mobile.qrmplus.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class Widget implements AppConstants, Serializable
{
    private String type;
    private String metric;

    @SerializedName("instance_id")
    private String instanceID;

    /**
     * Stays 0 when the JSON has no rank, because a primitive field keeps its default value.
     */
    private int rank;

    private String sortby;

    @SerializedName("device_type")
    private String deviceType;

    /**
     * Helpers that need a single device read only index 0 of this list.
     */
    private ArrayList<Device> devices;

    @SerializedName("device_id")
    private String deviceID;

    /**
     * Only the first entry is exposed, through getWidgetSubMetric.
     */
    @SerializedName("sub_metric_list")
    private ArrayList<String> subMetricList;

    @SerializedName("sub_metric_name")
    private String subMetricName;

    @SerializedName("polling_type")
    private String pollingType;

    @SerializedName("dash_type")
    private String dashType;

    @SerializedName("sub_type")
    private String subType;

    /**
     * Searched by metric in getWidgetSensorID.
     */
    private ArrayList<Sensors> sensors;

    private String startTime;
    private String endTime;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getSubType() { return subType; }

    public void setSubType(String subType) { this.subType = subType; }

    public String getPollingType() { return pollingType; }

    public void setPollingType(String pollingType) { this.pollingType = pollingType; }

    public String getMetric() { return metric; }

    public void setMetric(String metric) { this.metric = metric; }

    public String getDeviceType() { return deviceType; }

    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }

    public String getSortby() { return sortby; }

    public void setSortby(String sortby) { this.sortby = sortby; }

    public ArrayList<Device> getDevices() { return devices; }

    public void setDevices(ArrayList<Device> devices) { this.devices = devices; }

    public String getDeviceID() { return deviceID; }

    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }

    public String getDashType() { return dashType; }

    public void setDashType(String dashType) { this.dashType = dashType; }

    public String getInstanceID() { return instanceID; }

    public void setInstanceID(String instanceID) { this.instanceID = instanceID; }

    public int getRank() { return rank; }

    public void setRank(int rank) { this.rank = rank; }

    public ArrayList<String> getSubMetricList() { return subMetricList; }

    public void setSubMetricList(ArrayList<String> subMetricList) { this.subMetricList = subMetricList; }

    public String getSubMetricName() { return subMetricName; }

    public void setSubMetricName(String subMetricName) { this.subMetricName = subMetricName; }

    public ArrayList<Sensors> getSensors() { return sensors; }

    public void setSensors(ArrayList<Sensors> sensors) { this.sensors = sensors; }

    public String getStartTime() { return startTime; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }

    public void setEndTime(String endTime) { this.endTime = endTime; }

    /**
     * Chooses the title first by deviceType (ipmi or qagent), then for qagent by metric, then by
     * type, subType and pollingType; any combination not matched leaves "". Example: qagent,
     * metric cpu_usage, type areachart, pollingType live skips the grid branch and yields
     * R.string.cpu_usage_live.
     */
    public String getWidgetTitle(Context context) {
        String titleName = "";

        try {
            // For ipmi, grid has a title only for subType multiple_parameters, and gauge is the
            // only other non-area-chart type with one.
            if (deviceType.equals("ipmi")) {
                if (type.equals("grid") ) {
                    if (subType.equals("multiple_parameters")) {
                        titleName = context.getString(R.string.multiple_parameters);
                    }
                } else if (type.equals("areachart") || type.equals("newareachart")) {
                    if (pollingType.equals("live")) {
                        titleName = context.getString(R.string.ipmi_monitor_single_parameter_live);
                    } else if (pollingType.equals("historic")) {
                        titleName = context.getString(R.string.ipmi_monitor_single_parameter_historic);
                    }
                } else {
                    if (type.equals("gauge")) {
                        titleName = context.getString(R.string.ipmi_monitor_multiple_parameter_live);
                    }
                }
            } else if (deviceType.equals("qagent")) {
                // A null metric is tested here before any metric.equals call; the title then comes
                // from subType alone, and shutdown_devices and device_state_change_log get one
                // only for historic polling.
                if (metric == null){
                    if (subType.equals("monitor_multiple_device")) {
                            titleName = context.getString(R.string.monitor_multiple_device);
                    } else if (subType.equals("device_status_summary")){
                            titleName = context.getString(R.string.server_health_overview);
                    } else if (subType.equals("monitor_single_device")) {
                        titleName = context.getString(R.string.performance_monitor_single_device);
                    } else if (subType.equals("shutdown_devices")) {
                        if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.shutdown_devices);
                        }
                    } else if (subType.equals("device_state_change_log")) {
                        if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.device_state_change_log);
                        }
                    }
                }else if (metric.equals("cpu_usage")) {
                    // grid gets the top-10 title; any other type is a chart titled by pollingType,
                    // as in the next two metrics.
                    if (type.equals("grid")) {
                        titleName = context.getString(R.string.cpu_usage_top10);
                    } else {
                        if (pollingType.equals("live")) {
                            titleName = context.getString(R.string.cpu_usage_live);
                        } else if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.cpu_usage_historic);
                        }
                    }
                } else if (metric.equals("memory_usage")) {
                    if (type.equals("grid")) {
                        titleName = context.getString(R.string.memory_usage_top10);
                    } else {
                        if (pollingType.equals("live")) {
                            titleName = context.getString(R.string.memory_usage_live);
                        } else if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.memory_usage_historic);
                        }
                    }
                } else if (metric.equals("disk_usage")) {
                    if (type.equals("grid")) {
                        titleName = context.getString(R.string.disk_usage_top10);
                    } else {
                        if (pollingType.equals("live")) {
                            titleName = context.getString(R.string.disk_usage_live);
                        } else if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.disk_usage_historic);
                        }
                    }
                } else if (metric.equals("disks_io_info")) {
                    // Grid has no title for the I/O metrics, so the method returns "" at once.
                    if (type.equals("grid")) {
                        return "";
                    } else {
                        if (pollingType.equals("live")) {
                            titleName = context.getString(R.string.disk_io_info_live);
                        } else if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.disk_io_info_historic);
                        }
                    }
                } else if (metric.equals("network_io_info")) {
                    if (type.equals("grid")) {
                        return "";
                    } else {
                        if (pollingType.equals("live")) {
                            titleName = context.getString(R.string.network_io_info_live);
                        } else if (pollingType.equals("historic")) {
                            titleName = context.getString(R.string.network_io_info_historic);
                        }
                    }
                } else if (metric.equals("volumes_info")) {
                    // volumes_info and memory_info are titled only for live polling, whatever the
                    // type.
                    if (pollingType.equals("live")) {
                        titleName = context.getString(R.string.volumes_info_live);
                    }
                } else if (metric.equals("memory_info")) {
                    if (pollingType.equals("live")) {
                        titleName = context.getString(R.string.device_memory_info);
                    }
                }
            }
        } catch (NullPointerException e) {
            // A null deviceType, type, subType or pollingType reached by equals lands here;
            // titleName is still "" because every assignment comes after the checks that can
            // throw.
            e.printStackTrace();
        }
        return titleName;
    }

    /**
     * Prefers the first device's hostname, then its device mark, and returns "" when both are
     * empty or there are no devices.
     */
    public String getWidgetSubtitle() {
        if (!TextUtils.isEmpty(getWidgetHostName())) {
            return getWidgetHostName();
        } else if (!TextUtils.isEmpty(getWidgetDeviceMark())) {
            return getWidgetDeviceMark();
        }
        return "";
    }

    /**
     * Reads only the first device; with a null or empty list the result is "".
     */
    public String getWidgetHostName() {
        String host_name = "";
        if (getDevices()!= null && getDevices().size()>0 ) {
            host_name = getDevices().get(0).getHostname();
            if (!TextUtils.isEmpty(host_name)) {
                return host_name;
            }
        }
        return host_name;
    }

    /**
     * Joins every device's hostname with ", " and cuts the trailing separator: hosts a and b build
     * "a, b, " and return "a, b".
     */
    public String getWidgetAllHostName() {
        StringBuilder hostNameBuffer = new StringBuilder();
        if (getDevices()!= null && getDevices().size()>0 ) {
            for (Device device : getDevices()){
                hostNameBuffer.append(device.getHostname());
                hostNameBuffer.append(", ");
            }
        }
        // Without any device there is no trailing separator to strip
        if (hostNameBuffer.length() < 2) {
            return "";
        }
        return hostNameBuffer.toString().substring(0, hostNameBuffer.toString().length()-2);
    }

    /**
     * The caller picks the device by index; with a null or empty list the result is "-1" rather
     * than an ID.
     */
    public String getWidgetDeviceID(int index) {
        if (getDevices()!= null && getDevices().size()>0 ) {
            return String.valueOf(getDevices().get(index).getDeviceID()) ;

        }
        return String.valueOf(-1);
    }

    /**
     * First device's IP address, or "" when there are no devices.
     */
    public String getWidgetDeviceIP() {
        if (getDevices()!= null && getDevices().size()>0 ) {
            return getDevices().get(0).getDeviceIP();
        }

        return "";
    }

    public String getWidgetDeviceMark() {
        if (getDevices()!= null && getDevices().size()>0 ) {
            return getDevices().get(0).getDeviceMark();
        }

        return "";
    }

    /**
     * Turns a null or empty metric into ""; getWidgetPollingType and getWidgetDeviceType do the
     * same for their fields.
     */
    public String getWidgetMetric() {
        if (TextUtils.isEmpty(getMetric())) {
            return "";
        }
        return getMetric();
    }

    public String getWidgetPollingType() {
        if (TextUtils.isEmpty(getPollingType())) {
            return "";
        }
        return getPollingType();
    }

    /**
     * Gives the first sub-metric, or "" when the list is null or empty.
     */
    public String getWidgetSubMetric() {
        if (getSubMetricList() != null && getSubMetricList().size() != 0) {
            return getSubMetricList().get(0);
        }
        return "";
    }

    public String getWidgetDeviceType() {
        if (TextUtils.isEmpty(getDeviceType())) {
            return "";
        }
        return getDeviceType();
    }

    /**
     * Returns the ID of the first sensor whose metric equals the argument, or "" when none does;
     * the parameter hides the metric field.
     */
    public String getWidgetSensorID(String metric) {
        for (Sensors sensors : getSensors()) {
            if (sensors.getMetric().equals(metric)) {
                return sensors.getSensorsID();
            }
        }
        return "";
    }
}
