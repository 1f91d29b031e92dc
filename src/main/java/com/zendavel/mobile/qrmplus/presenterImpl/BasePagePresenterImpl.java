/*
 * Presents the app's single-activity page flow, deciding which fragment is shown in one container
 * and what the toolbar, drawer indicator and menus look like for it. Navigation calls, back
 * presses and drawer taps all end in switchFragment, which hides the three main fragments and puts
 * the other pages on the back stack. Per-page flags, the selected device for each page and
 * nowMainMode are shared state that handleBackEvent reads to work out where back leads. It also
 * runs NAS login and logout, turns a sensor list into a chart widget after getSensors, and keeps a
 * socket.io event connection that it turns into app broadcasts. setUpSocket must run before
 * subscribe, and disconnectSockets or resetSocket tears the connection down.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.login.common.CommonResource;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.login.util.LoginUtil;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.fragment.DashboardFragment;
import com.zendavel.mobile.qrmplus.fragment.DevicesFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationSearchFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationsFragment;
import com.zendavel.mobile.qrmplus.fragment.WidgetDetailsFragment;
import com.zendavel.mobile.qrmplus.interactor.BasePageInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.BasePageInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NasHeaderChildItem;
import com.zendavel.mobile.qrmplus.model.NasHeaderGroupItem;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.BasePagePresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;
import com.zendavel.mobile.qrmplus.utils.Logger;
import com.zendavel.mobile.qrmplus.view.BasePageView;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;
import com.lanmetro.common.library.datastruct.QCL_Server;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AppConstants lets the class use its constants, such as EVENT_BROADCAST_CONNECTED,
 * without qualifying them.
 */
public class BasePagePresenterImpl implements BasePagePresenter, AppConstants {

    private BasePageView basePageView;
    private BasePageInteractor basePageInteractor;
    /**
     * Each page keeps its own selected device name and ID, so that leaving a page can restore the
     * toolbar subtitle that page showed.
     */
    private String selectDeviceNameInDashboard;
    private String selectDeviceNameInWidgetDetails;
    private String selectDeviceNameInWidgetDetailsLogs;
    /**
     * -1 means no device is selected. backToMainDashboard resets the dashboard value to -1, and
     * onActionBarClick passes the current page's value to the device list.
     */
    private int selectDeviceIDinDashboard = -1;
    private int selectDeviceIDinWidgetDetails = -1;
    private int selectDeviceIDinWidgetDetailsLogs = -1;
    /**
     * Holds DASHBOARD, DEVICES or NOTIFICATION as set by switchMainFragment. It is 0 until the
     * first switch, so leaving a log view before then takes the dashboard branch in
     * handleBackEvent.
     */
    private int nowMainMode;
    /**
     * Orientation recorded when widget details opens. switchMainFragment compares it with the
     * current orientation to decide whether the dashboard grid needs a new span count.
     */
    private int beforeDetailOrientation;
    /**
     * Page to return to when back leaves a single-dashboard or notification-details view. It is
     * set by setFromFragment or by switchNotificationDetailsFragment.
     */
    private BasePageFragment fromFragment;
    /**
     * Chart view taken from a WidgetDetailsFragment source. On back from a single dashboard it is
     * moved back into that fragment's widget container.
     */
    private View widgetView;
    private LoginUtil loginUtil;
    private String loginServerID;
    /**
     * Page flags. Each is set when its page opens and cleared by handleBackEvent. isDetailsNow
     * also tells switchMainFragment to hand the widget view back to the dashboard.
     */
    private boolean isDetailsNow = false;
    private boolean isSingleDashboardNow = false;
    private boolean isLogNow = false;
    private boolean isNotificationDetailsNow = false;
    private boolean isAlertNow = false;
    private boolean isAlertDetailsNow = false;
    /**
     * Values stored in nowMainMode.
     */
    private final int DASHBOARD = 1;
    private final int DEVICES = 2;
    private final int NOTIFICATION = 3;
    private boolean isNotificationSearchNow = false;
    /**
     * Forwards the outcome of a NAS login started by loginNAS or setLoginResult to the view.
     */
    private LoginUtil.LoginCallback loginCallback = new LoginUtil.LoginCallback() {
        @Override
        public void onSuccess(QCL_Server server) {
            basePageView.loginSuccess(server);
        }

        @Override
        public void onFail() {
            basePageView.loginFail();
        }
    };
    /**
     * Only one socket is held. disconnectSockets sets it to null, and the qping runnable and
     * subscribe both read it.
     */
    private Socket mSocket;
    private Handler handler;
    /**
     * The listeners are kept as fields so that disconnectSockets can detach these same instances
     * with off(). Each is a SocketReceiver that branches on the event name it was built with.
     */
    private Emitter.Listener OnConnected = new SocketReceiver(Socket.EVENT_CONNECT);
    private Emitter.Listener OnDisconnected = new SocketReceiver(Socket.EVENT_DISCONNECT);
    private Emitter.Listener OnEvent = new SocketReceiver(SocketReceiver.SOCKET_ON_EVENT);
    private Emitter.Listener OnEventQpong = new SocketReceiver(SocketReceiver.SOCKET_QPONG);
    /**
     * Device whose sensors were last requested by getSensors. onGetSensorListSuccess builds its
     * widget from it.
     */
    private Device device;

    /**
     * The interactor receives this presenter and reports the sensor-list result back through
     * onGetSensorListSuccess or onGetSensorListFail.
     */
    public BasePagePresenterImpl(BasePageView basePageView) {
        this.basePageView = basePageView;
        basePageInteractor = new BasePageInteractorImpl(this);
    }

    @Override
    public void setIsSingleDashboardNow(boolean value) {
        isSingleDashboardNow = value;
    }

    @Override
    public void setFromFragment(BasePageFragment fromFragment) {
        this.fromFragment = fromFragment;

        if (fromFragment instanceof WidgetDetailsFragment) {
            widgetView = ((WidgetDetailsFragment) fromFragment).getWidgetView();
        }
    }

    @Override
    public void setSelectDeviceIDinDashboard(int ID) {
        selectDeviceIDinDashboard = ID;
    }

    @Override
    public void setSelectDeviceIDinWidgetDetails(int ID) {
        selectDeviceIDinWidgetDetails = ID;
    }

    @Override
    public void setSelectDeviceIDinWidgetDetailsLogs(int ID) {
        selectDeviceIDinWidgetDetailsLogs = ID;
    }

    @Override
    public void setSelectDeviceNameInDashboard(String selectDeviceNameInDashboard) {
        this.selectDeviceNameInDashboard = selectDeviceNameInDashboard;
    }

    @Override
    public String getSelectDeviceNameInDashboard() {
        return selectDeviceNameInDashboard;
    }

    @Override
    public void setSelectDeviceNameInWidgetDetails(String selectDeviceNameInWidgetDetails) {
        this.selectDeviceNameInWidgetDetails = selectDeviceNameInWidgetDetails;
    }

    @Override
    public void setSelectDeviceNameInWidgetDetailsLogs(String selectDeviceNameInWidgetDetailsLogs) {
        this.selectDeviceNameInWidgetDetailsLogs = selectDeviceNameInWidgetDetailsLogs;
    }

    /**
     * The home button opens the drawer while the indicator shows the drawer icon. Once the
     * indicator has been animated to a back arrow, the same tap acts as back.
     */
    @Override
    public void onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (!basePageView.getNowAnimateState()) {
                basePageView.openDrawer(GravityCompat.START);
            } else {
                handleBackEvent();
            }
        }

    }

    /**
     * An open drawer takes the back press first, and only a closed drawer lets back change pages.
     */
    @Override
    public void onBackPressed() {
        if (basePageView.getDrawer().isDrawerOpen(GravityCompat.START)) {
            basePageView.getDrawer().closeDrawer(GravityCompat.START);
        } else {
            handleBackEvent();
        }
    }

    /**
     * Chooses what back does from the type of the fragment now shown and clears that page's flag.
     * Example: a log view opened in DEVICES mode exits log mode, removes the Devices toolbar view
     * and returns to the devices list.
     */
    private void handleBackEvent() {
        if (basePageView.getNowFragment().isWidgetDetailsFragment()) {
            if (((WidgetDetailsFragment) basePageView.getNowFragment()).isLogNow()) {
                ((WidgetDetailsFragment) basePageView.getNowFragment()).setLogNow(false);
                // Where leaving a log view goes depends on the main mode it was opened from.
                // Devices returns to the list, notifications returns to notification details, and
                // any other mode stays on widget details.
                if (nowMainMode == DEVICES) {
                    ((WidgetDetailsFragment) basePageView.getNowFragment()).exitLogMode(false);
                    basePageView.removeViewInToolbar(basePageView.getContext().getString(R.string.nav_devices));
                    isDetailsNow = false;
                    basePageView.switchBackDevicesFragment();
                } else if (nowMainMode == NOTIFICATION) {
                    ((WidgetDetailsFragment) basePageView.getNowFragment()).exitLogMode(false);
                    isDetailsNow = false;
                    switchFragment(basePageView.getNowFragment(), basePageView.getNotificationDetailFragment(false));
                } else {
                    ((WidgetDetailsFragment) basePageView.getNowFragment()).exitLogMode(true);
                    // In dashboard mode the page stays on widget details with log mode exited, and
                    // the subtitle goes back to the device chosen on the details page.
                    basePageView.removeViewInToolbar(basePageView.getContext().getString(R.string.nav_widget_details));
                    basePageView.setToolbarSubtitle(selectDeviceNameInWidgetDetails);
                }
            } else {
                // Leaving widget details restores the dashboard subtitle and also ends
                // single-dashboard mode.
                isDetailsNow = false;
                basePageView.setToolbarSubtitle(selectDeviceNameInDashboard);
                if (isSingleDashboardNow) {
                    setIsSingleDashboardNow(false);
                }
                basePageView.switchBackDashboardFragment();
            }
        } else if (basePageView.getNowFragment().isNotificationDetailsFragment()) {
            isNotificationDetailsNow = false;
            // Notification details goes back to the search page when it was opened from search,
            // and otherwise to the notifications list.
            if (fromFragment instanceof NotificationSearchFragment) {
                switchFragment(basePageView.getNowFragment(), basePageView.getNotificationSearchFragment(false));
            } else {
                basePageView.getNowFragment().setHasOptionsMenu(false);
                basePageView.switchBackNotificationFragment();
            }
        } else if (basePageView.getNowFragment().isAlertFragment()) {
            isAlertNow = false;
            basePageView.getAlertFragment(false).setHasOptionsMenu(false);
            basePageView.switchBackNotificationFragment();
        } else if (basePageView.getNowFragment().isAlertDetailFragment()) {
            // Back from alert details reopens the alert list, so isAlertNow becomes true again and
            // the indicator stays a back arrow.
            isAlertDetailsNow = false;
            isAlertNow = true;
            basePageView.animateDrawerIndicator(true);
            switchFragment(basePageView.getNowFragment(), basePageView.getAlertFragment(false));
        } else if (basePageView.getNowFragment().isNotificationSearchFragment()) {
            isNotificationSearchNow = false;
            basePageView.switchBackNotificationFragment();
        } else {
            // On any other page, back in single-dashboard mode returns to fromFragment, and only a
            // main page with no single dashboard asks to log out. executePendingTransactions runs
            // the switch at once, before the widget view is moved. The view is detached from its
            // current parent first because an Android view can have only one parent.
            if (isSingleDashboardNow) {
                switchFragment(basePageView.getNowFragment(), fromFragment);
                ((AppCompatActivity) basePageView.getContext()).getSupportFragmentManager().executePendingTransactions();
                if (fromFragment.isDevicesFragment()) {
                    basePageView.animateDrawerIndicator(false);
                }

                if (fromFragment instanceof WidgetDetailsFragment) {
                    ((ViewGroup) widgetView.getParent()).removeAllViews();
                    ((WidgetDetailsFragment) fromFragment).getWidgetContainer().removeAllViews();
                    ((WidgetDetailsFragment) fromFragment).getWidgetContainer().addView(widgetView);
                } else {
                    setIsSingleDashboardNow(false);
                }
            } else
                basePageView.showLogoutConfirmationDialog();
        }
    }

    /**
     * Puts the server matching selectedUniqueID in the header and makes every other server an
     * unselected child item. Example: with three servers and one match, the group gets two
     * children. A null ID leaves the group empty, but the group is still passed to the view.
     */
    @Override
    public void prepareNasHeaderData(String selectedUniqueID, boolean needChildItemStatus) {
        ArrayList<QCL_Server> serverList = ServerRuntimeDataManager.getServerController().getServerList();
        NasHeaderGroupItem groupItem = new NasHeaderGroupItem();
        if (selectedUniqueID != null) {
            if (serverList.size() > 0) {
                for (QCL_Server server : serverList) {
                    if (selectedUniqueID.equals(server.getUniqueID())) {
                        groupItem.nasModel = server.getDisplayModelName();
                        String userName = server.getUsername();
                        String address = server.getLastConnectAddr();
                        basePageView.setNasHeaderInfo(userName, address);
                    } else {
                        NasHeaderChildItem childItem = new NasHeaderChildItem();
                        childItem.server = server;
                        childItem.isSelected = false;
                        groupItem.childItems.add(childItem);
                    }
                }
            }
        }
        basePageView.setNasHeaderGroupItems(groupItem, needChildItemStatus);
    }

    /**
     * Switches to one of the three main pages, restoring the drawer toggle and indicator, and
     * records the mode for handleBackEvent. An unknown ID changes nothing.
     */
    @Override
    public void switchMainFragment(int mainFragmentID) {
        BasePageFragment lastFragment = basePageView.getNowFragment();
        switch (mainFragmentID) {
            case R.id.navigation_dashboard:
                // If widget details was open, its widget view is given back to the dashboard at
                // the selected position before the switch.
                if (isDetailsNow) {
                    setWidgetView(basePageView.getSelectWidgetPosition());
                }

                basePageView.setUpActionbarToggle();
                basePageView.animateDrawerIndicator(false);
                switchFragment(lastFragment, basePageView.getDashboardFragment());
                if (basePageView.getDashboardFragment().getAdapter() != null) {
                    basePageView.getDashboardFragment().getAdapter().setMainDashboardSwitching(false);
                }


                // If the device was rotated while details were open, the grid span count is
                // recomputed for the new orientation.
                if (basePageView.getContext().getResources().getConfiguration().orientation != beforeDetailOrientation) {
                    basePageView.getDashboardFragment().setMainDashboardRecyclerViewSpanCount(basePageView.getContext().getResources().getConfiguration().orientation);
                }
                nowMainMode = DASHBOARD;
                break;
            case R.id.navigation_devices:
                basePageView.setUpActionbarToggle();
                basePageView.animateDrawerIndicator(false);
                switchFragment(lastFragment, basePageView.getDevicesFragment());
                nowMainMode = DEVICES;
                break;
            case R.id.navigation_notifications:
                basePageView.setUpActionbarToggle();
                basePageView.animateDrawerIndicator(false);
                switchFragment(lastFragment, basePageView.getNotificationsFragment());
                // Only the notifications list keeps an options menu, so the alert fragment's menu
                // is switched off when it exists.
                if (basePageView.getAlertFragment(false) != null)
                    basePageView.getAlertFragment(false).setHasOptionsMenu(false);
                basePageView.getNotificationsFragment().setHasOptionsMenu(true);
                nowMainMode = NOTIFICATION;
                break;
        }
    }

    /**
     * The LoginUtil and the server ID are kept so that setLoginResult can start the same login
     * again.
     */
    @Override
    public void loginNAS(AppCompatActivity activity, QCL_Server server) {
        loginUtil = new LoginUtil(activity, true, loginCallback);
        loginServerID = server.getUniqueID();
        loginUtil.startLogin(server);
    }

    /**
     * Returns to the login screen with the "logout" action and autologin off.
     */
    @Override
    public void doLogout() {
        Intent intent = NasLogin.createIntent(basePageView.getContext());
        intent.setAction("logout");
        intent.putExtra("autologin", false);
        basePageView.intentToServerLogin(intent);
    }

    @Override
    public void setLoginResult(int requestCode, int resultCode, Intent data) {
        // 10: the cloud sign-in matched the NAS being logged in to, so it logs in again as stored now.
        if (resultCode == 10) {
            loginUtil.startLogin(ServerRuntimeDataManager.getServerController().getServer(loginServerID));
        }
    }

    /**
     * Turns off the notifications menu, then searches in place if the search page is already shown
     * or opens it with the query otherwise.
     */
    @Override
    public void handleQueryResult(Intent data) {
        basePageView.getNotificationsFragment().setHasOptionsMenu(false);

        String queryString = data.getStringExtra("query_string");
        if (basePageView.getNowFragment() instanceof NotificationSearchFragment) {
            ((NotificationSearchFragment) basePageView.getNowFragment()).searchList(queryString);
        } else {
            switchNotificationSearchFragment(queryString);
        }
    }

    /**
     * Drawer server entries react to taps only when more than one server is known. Example: with
     * one server the list is not clickable.
     */
    @Override
    public void bindDrawerListClickEvent() {
        if (ServerRuntimeDataManager.getServerController().getServerList().size() > 1) {
            basePageView.setDrawerListOnClick(true);
        } else {
            basePageView.setDrawerListOnClick(false);
        }
    }

    /**
     * Resets the details page's widget settings, then passes its widget view to the dashboard slot
     * at the given position.
     */
    @Override
    public void setWidgetView(int position) {
        basePageView.getWidgetDetailsFragment(false).resetWidgetSettings(false);
        basePageView.getDashboardFragment().setWidgetViewByPosition(basePageView.getWidgetDetailsFragment(false).getWidgetView(), position);
    }

    /**
     * On widget details, a null device or the device already selected is ignored. The log view and
     * the normal view each track their own selection.
     */
    @Override
    public void handleDeviceResult(Device device) {
        if (basePageView.getNowFragment().isWidgetDetailsFragment()) {
            if (((WidgetDetailsFragment) basePageView.getNowFragment()).isLogNow()) {
                if (device == null || device.getDeviceID() == selectDeviceIDinWidgetDetailsLogs) {
                    return;
                }
                selectDeviceIDinWidgetDetailsLogs = device.getDeviceID();
                selectDeviceNameInWidgetDetailsLogs = device.getHostname();
                ((WidgetDetailsFragment) basePageView.getNowFragment()).switchDeviceForLog(device);
            } else {
                if (device == null || device.getDeviceID() == selectDeviceIDinWidgetDetails) {
                    return;
                }
                selectDeviceIDinWidgetDetails = device.getDeviceID();
                selectDeviceNameInWidgetDetails = device.getHostname();
                ((WidgetDetailsFragment) basePageView.getNowFragment()).switchDevice(device);
            }


            // Reached only with a non-null device, because the null case returned above.
            basePageView.setToolbarSubtitle(device.getHostname());
            handleDeviceStatus(device);
        } else if (basePageView.getNowFragment().isDashboardFragment()) {
            // On the dashboard a null result means the whole-dashboard choice, so it goes back to
            // the main dashboard instead of one device's dashboard.
            if (device == null) {
                backToMainDashboard();
            } else {
                selectDeviceIDinDashboard = device.getDeviceID();
                selectDeviceNameInDashboard = device.getHostname();
                basePageView.setToolbarSubtitle(device.getHostname());
                handleDeviceStatus(device);

                selectDeviceNameInDashboard = device.getHostname();
                ((DashboardFragment) basePageView.getNowFragment()).getSingleDashboard(device);
            }
        }
    }

    /**
     * Callers pass a non-null device, and the switch maps its status code to the toolbar circle
     * drawable.
     */
    private void handleDeviceStatus(Device device) {
        // -1 is unreachable, 1 is on line, anything else is down
        switch (device.getStatus()) {
            case -1:
                basePageView.setToolbarStatusCircle(R.drawable.circle_status_unreachable);
                break;
            case 1:
                basePageView.setToolbarStatusCircle(R.drawable.circle_status_on);
                break;
            default:
                basePageView.setToolbarStatusCircle(R.drawable.circle_status_down);
                break;

        }
    }

    @Override
    public void onActionBarClick() {
        // Stays -1 on pages that have no device selection, so the device list opens with nothing
        // marked.
        int selectedID = -1;
        if (basePageView.getNowFragment().isDashboardFragment()) {
            selectedID = selectDeviceIDinDashboard;
        } else if (basePageView.getNowFragment().isWidgetDetailsFragment()) {
            if (((WidgetDetailsFragment) basePageView.getNowFragment()).isLogNow()) {
                selectedID = selectDeviceIDinWidgetDetailsLogs;
            } else {
                selectedID = selectDeviceIDinWidgetDetails;
            }
        }

        // 0 unless widget details shows a "qagent" widget (1) or an "ipmi" widget (2). The device
        // list receives this value with the selected ID.
        int metricType = 0;
        if (!basePageView.getNowFragment().isDevicesFragment() && !basePageView.getNowFragment().isDashboardFragment() && basePageView.getNowFragment().isWidgetDetailsFragment()) {
            if (((WidgetDetailsFragment) basePageView.getNowFragment()).getWidget().getDeviceType().equals("qagent")) {
                metricType = 1;
            } else if (((WidgetDetailsFragment) basePageView.getNowFragment()).getWidget().getDeviceType().equals("ipmi")) {
                metricType = 2;
            }
        }

        // Tablets show the device list as a dialog, and other devices open it as an activity.
        if (CommonUtils.isTablet(basePageView.getContext())) {
            basePageView.showDeviceListDialog(selectedID, metricType);
        } else {
            basePageView.intentToDeviceListActivity(selectedID, metricType);
        }
    }

    /**
     * The current fragment must be the DashboardFragment because of the cast below. The selection
     * goes back to -1 and the "all" label before the main dashboard is loaded.
     */
    @Override
    public void backToMainDashboard() {
        basePageView.animateDrawerIndicator(false);
        basePageView.setUpActionbarToggle();
        basePageView.setActionbarMoreOptionVisible(true);

        selectDeviceIDinDashboard = -1;
        basePageView.setToolbarSubtitle(basePageView.getContext().getString(R.string.all));
        selectDeviceNameInDashboard = basePageView.getContext().getString(R.string.all);
        ((DashboardFragment) basePageView.getNowFragment()).getMainDashboard();
    }

    @Override
    public void switchWidgetDetailsFragment(Widget widget, boolean needOpenLogMode) {
        isDetailsNow = true;
        // Recorded so that switchMainFragment can detect rotation that happened while details were
        // open.
        beforeDetailOrientation = basePageView.getContext().getResources().getConfiguration().orientation;

        // The first of the widget's devices becomes the details page's device name. A widget with
        // no devices leaves the previous name and subtitle in place.
        if (widget.getDevices() != null && widget.getDevices().size() > 0) {
            selectDeviceNameInWidgetDetails = widget.getDevices().get(0).getHostname();
            basePageView.setToolbarSubtitle(selectDeviceNameInWidgetDetails);
        }

        basePageView.removeActionbarToggle();

        BasePageFragment lastFragment = basePageView.getNowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("widget", widget);
        bundle.putBoolean("logMode", needOpenLogMode);
        // The widget and the log-mode choice go in as arguments on the fragment obtained with
        // true. The fragment obtained with false is the one switched to.
        basePageView.getWidgetDetailsFragment(true).setArguments(bundle);

        switchFragment(lastFragment, basePageView.getWidgetDetailsFragment(false));
    }

    @Override
    public void switchNotificationDetailsFragment(NotificationData selectData, String dataType) {
        basePageView.animateDrawerIndicator(true);
        isNotificationDetailsNow = true;
        basePageView.removeActionbarToggle();

        BasePageFragment lastFragment = basePageView.getNowFragment();
        // Remembers the page that opened details so that back can tell search from the
        // notifications list.
        fromFragment = basePageView.getNowFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("select_data", selectData);
        bundle.putString("data_type", dataType);
        basePageView.getNotificationDetailFragment(true).setArguments(bundle);

        switchFragment(lastFragment, basePageView.getNotificationDetailFragment(false));
    }

    /**
     * The alert list is entered with a back-arrow indicator and no drawer toggle. handleBackEvent
     * returns from it to the notifications list.
     */
    @Override
    public void switchAlertFragment() {
        basePageView.animateDrawerIndicator(true);
        basePageView.removeActionbarToggle();
        isAlertNow = true;

        switchFragment(basePageView.getNowFragment(), basePageView.getAlertFragment(true));
    }

    /**
     * Moving to alert details clears isAlertNow, and back from details sets it again.
     */
    @Override
    public void switchAlertDetailsFragment(Alert alert) {
        basePageView.animateDrawerIndicator(true);
        basePageView.removeActionbarToggle();
        isAlertDetailsNow = true;
        isAlertNow = false;

        BasePageFragment lastFragment = basePageView.getNowFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_data", alert);
        basePageView.getAlertDetailFragment(true).setArguments(bundle);
        switchFragment(lastFragment, basePageView.getAlertDetailFragment(false));
    }

    /**
     * The device must be stored before the call, because the success callback builds its widget
     * from this field. The ID is sent as text, so device 12 becomes "12".
     */
    @Override
    public void getSensors(Device device) {
        this.device = device;
        basePageInteractor.callGetSensorListApi(String.valueOf(device.getDeviceID()));
    }

    /**
     * Requires getSensors to have run first. The metric is taken from sensors[0], so an empty
     * list is handled as a failure. The result is a historic area-chart widget for that one
     * device.
     */
    @Override
    public void onGetSensorListSuccess(Sensors[] sensors, String widgetTitle) {
        if (sensors.length == 0) {
            onGetSensorListFail(widgetTitle);
            return;
        }
        // The widget is always a historic area chart whose sensors list copies the whole array.
        Widget widget = new Widget();
        widget.setDeviceType(device.getDeviceType());
        widget.setPollingType("historic");
        widget.setType("areachart");
        widget.setMetric(sensors[0].getMetric());
        widget.setSensors(new ArrayList<>(Arrays.asList(sensors)));

        // The widget holds this one device, so the details page's device list has a single entry.
        ArrayList<Device> deviceArrayList = new ArrayList<>();
        deviceArrayList.add(device);
        widget.setDevices(deviceArrayList);

        // The chart view is handed over to the details page through ApplicationController.
        QRMNewAreaChart qrmNewAreaChart = new QRMNewAreaChart(basePageView.getContext(), widget, widgetTitle);
        ApplicationController.getInstance().setWidgetView(qrmNewAreaChart);
        basePageView.switchWidgetDetailsFragmentForLog(widget);
    }

    @Override
    public void onGetSensorListFail(String errorMessage) {
        basePageView.dismissLoadingDialog();
    }

    /**
     * Opens the search page with a back arrow, passing the query as its "query_string" argument.
     */
    @Override
    public void switchNotificationSearchFragment(String queryString) {
        basePageView.animateDrawerIndicator(true);
        basePageView.removeActionbarToggle();
        isNotificationSearchNow = true;

        BasePageFragment lastFragment = basePageView.getNowFragment();

        Bundle bundle = new Bundle();
        bundle.putString("query_string", queryString);
        basePageView.getNotificationSearchFragment(true).setArguments(bundle);

        switchFragment(lastFragment, basePageView.getNotificationSearchFragment(false));
    }

    /**
     * Every page change goes through here. The three main fragments stay added and are only hidden
     * or shown, while any other fragment is added on the back stack and popped when left.
     * postSwitchFragment runs after every call, even when the page does not change.
     */
    private void switchFragment(BasePageFragment lastFragment, BasePageFragment nextFragment) {
        FragmentManager childFragManager = ((AppCompatActivity) basePageView.getContext()).getSupportFragmentManager();

        // Choosing the page already shown does not switch anything and scrolls that main page to
        // the top instead.
        if (lastFragment != nextFragment) {
            if (lastFragment != null && lastFragment.isAdded()) {
                // Leaving a main page for a detail page leaves the main page visible under the new
                // fragment. Only a switch between two main pages hides the old one.
                if (lastFragment.isMainThreeFragment()) {
                    if (nextFragment.isMainThreeFragment()) {
                        childFragManager.beginTransaction().hide(lastFragment).commit();
                    }
                } else {
                    // Leaving a detail page pops it off the back stack. When the target is a main
                    // page, every other main fragment is hidden so that only the target shows.
                    childFragManager.popBackStack();
                    if (nextFragment.isMainThreeFragment()) {
                        for (Fragment fragment : childFragManager.getFragments()) {
                            BasePageFragment basePageFragment = (BasePageFragment) fragment;
                            if (basePageFragment.isMainThreeFragment() && basePageFragment != nextFragment) {
                                childFragManager.beginTransaction().hide(fragment).commit();
                            }
                        }
                    }
                }
            }

            FragmentTransaction transaction = childFragManager.beginTransaction();
            // Only detail pages slide in and out, and main pages appear without animation.
            if (nextFragment != null && !nextFragment.isMainThreeFragment()) {
                transaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_in_right, R.animator.slide_in_left, R.animator.slide_in_right);
            }

            // A fragment not yet added goes on the back stack under its class's simple name. One
            // already added is only shown again.
            if (nextFragment != null && !nextFragment.isAdded()) {
                transaction.addToBackStack(nextFragment.getClass().getSimpleName());
                transaction.add(R.id.fragment_container, nextFragment, nextFragment.getClass().getSimpleName()).commit();
            } else {
                transaction.show(nextFragment).commit();
            }

        } else {
            if (nextFragment instanceof DashboardFragment) {
                basePageView.getDashboardFragment().scrollToTop();
            } else if (nextFragment instanceof DevicesFragment) {
                basePageView.getDevicesFragment().scrollToTop();
            } else if (nextFragment instanceof NotificationsFragment) {
                basePageView.getNotificationsFragment().scrollToTop();
            }
        }

        basePageView.postSwitchFragment(nextFragment);
    }


    @Override
    public void setUpSocket(String serverHost, int port) {
        // The Handler is bound to the looper of the thread that first calls this method, and the
        // qping runnables are posted there.
        if (handler == null)
            handler = new Handler();
        try {
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            IO.Options opts = new IO.Options();
            // Only the WebSocket transport is used, with no upgrade step, so the connection never
            // starts as polling.
            opts.transports = new String[]{WebSocket.NAME};
            opts.upgrade = false;
            String protocol = "http://";
            // HTTPS is used only when the selected session's server is marked SSL. The same
            // context and verifier are set as the IO defaults and on this socket's options.
            if (CommonResource.selectedSession != null && CommonResource.selectedSession.getServer() != null && CommonResource.selectedSession.getServer().isSSL()) {
                protocol = "https://";
                SSLContext sslContext = getSslContext();
                IO.setDefaultSSLContext(sslContext);
                IO.setDefaultHostnameVerifier(hostnameVerifier);
                opts.sslContext = sslContext;
                opts.hostnameVerifier = hostnameVerifier;
            }
            // Server path of the socket.io endpoint, separate from the "/event" namespace in the
            // URI below.
            opts.path = "/qrmevent/socket.io";
            mSocket = IO.socket(protocol + serverHost + ":" + port + "/event", opts);
            mSocket.on(Socket.EVENT_CONNECT, OnConnected);
            mSocket.on(Socket.EVENT_DISCONNECT, OnDisconnected);
            mSocket.on(SocketReceiver.SOCKET_QPONG, OnEventQpong);
            mSocket.on(SocketReceiver.SOCKET_ON_EVENT, OnEvent);
            // Connecting is asynchronous, and the EVENT_CONNECT listener sends the first qping
            // once it is connected.
            mSocket.connect();
        } catch (URISyntaxException e) {
            // A bad URI is only printed, and mSocket keeps its previous value, which is null after
            // resetSocket.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if mSocket is null. Listeners are removed before disconnect, so OnDisconnected
     * does not run here. A qping still queued on handler finds mSocket null and does nothing, or
     * runs on whichever socket resetSocket has set up by then.
     */
    @Override
    public void disconnectSockets() {
        if (mSocket == null)
            return;
        mSocket.off(Socket.EVENT_CONNECT, OnConnected);
        mSocket.off(Socket.EVENT_DISCONNECT, OnDisconnected);
        mSocket.off(SocketReceiver.SOCKET_QPONG, OnEventQpong);
        mSocket.off(SocketReceiver.SOCKET_ON_EVENT, OnEvent);
        mSocket.disconnect();
        mSocket.close();
        mSocket = null;
    }
    /**
     * Tears down any current socket and reconnects to the selected session's host and port. With
     * no session selected it stays disconnected.
     */
    @Override
    public void resetSocket() {
        disconnectSockets();
        if (CommonResource.selectedSession != null) {
            setUpSocket(CommonResource.selectedSession.getServerHost(), CommonResource.selectedSession.getPortInt());
        }
    }

    /**
     * Passing nulls to init uses the platform's default key managers, trust managers and random
     * source. If getInstance fails, the catch-all leaves the result null.
     */
    private SSLContext getSslContext() {
        SSLContext sslContext = null;
        try {
            // Use the platform's default trust managers
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // other failures leave the context as it is
        }

        return sslContext;
    }

    @Override
    public void subscribe(String topic) throws JSONException {
        JSONObject object;
        // The stored token loses its "Bearer " prefix, so "Bearer abc" is sent as "abc". A missing
        // token is sent as an empty string.
        String token = AppPreferences.getAppPreferences(ApplicationController.getInstance()).getString("authorization_token", "").replace("Bearer ", "");
        Logger.debug("SocketReceiver", "subscribe topic : " + topic);
        object = new JSONObject();
        object.put("token", token);
        object.put("subscribe", topic);
        // mSocket must already exist, so setUpSocket must have run and disconnectSockets must not
        // have run since.
        mSocket.emit("subscribe", object);
    }

    /**
     * Inner class, so each instance reads and writes the presenter's mSocket, handler and view.
     * Each instance handles the one event named by identifier, and each has its own qping
     * runnable.
     */
    public class SocketReceiver implements Emitter.Listener {
        final static String SOCKET_CONNECT = "connect";
        final static String SOCKET_DISCONNECT = "disconnect";
        final static String SOCKET_ON_EVENT = "on_event";
        final static String SOCKET_QPONG = "qpong";
        private final String SOCKET_TAG = getClass().getSimpleName();
        String identifier;
        private final String SOCKET_TOPIC = "5:memory_usage;5:cpu_usage";


        public SocketReceiver(String name) {
            identifier = name;
        }

        /**
         * Sends qping only while a socket exists, so a ping queued before disconnectSockets does
         * nothing once mSocket is null.
         */
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mSocket != null) {
                    mSocket.emit("qping");
                }
            }
        };

        @Override
        public void call(Object... args) {
            try {
                // Any exception in a branch, such as a missing JSON field, is caught below and
                // printed, and no broadcast is sent.
                switch (identifier) {
                    case Socket.EVENT_CONNECT:
                        // The first qping starts the ping/pong cycle.
                        mSocket.emit("qping");
                        // Tells receivers in the app that the socket is connected.
                        basePageView.getContext().sendBroadcast(new Intent(EVENT_BROADCAST_CONNECTED));
                        break;
                    case Socket.EVENT_DISCONNECT:
                        if (handler != null) {
                            handler.removeCallbacks(runnable);
                        }
                        break;
                    // Each qpong drops any pending ping and schedules one for 60000 ms (60 s)
                    // later, so at most one ping from this receiver is pending and pings run every
                    // 60 s after each reply.
                    case SOCKET_QPONG:
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 60000);
                        break;
                    // Reads the payload's "data" object. A "notify-bg" task named "Device Power
                    // Control" becomes a power broadcast, and every other event becomes a metric
                    // broadcast for one device.
                    case SOCKET_ON_EVENT:
                        String message = args[0].toString();
                        JsonElement responseData = GsonUtil.getGson().fromJson(message, JsonElement.class);
                        JsonObject dataNode = responseData.getAsJsonObject().getAsJsonObject("data");
                        String taskName = "";
                        if (dataNode.getAsJsonObject("notify-bg") != null) {
                            taskName = dataNode.getAsJsonObject("notify-bg").getAsJsonPrimitive("task_name").getAsString();
                        }
                        if (taskName.equals("Device Power Control")) {
                            Intent intent = new Intent(String.format("QRM_socket_action:%s", "power"));
                            intent.putExtra("event_broadcast_metric", "power");
                            // toString on the primitive keeps JSON quotes, so a text status is
                            // sent with its quotes.
                            intent.putExtra("event_broadcast_data", dataNode.getAsJsonObject("notify-bg").getAsJsonPrimitive("task_status").toString());
                            basePageView.getContext().sendBroadcast(intent);
                            break;
                        }
                        // device_id is read as text, and any quote characters are stripped.
                        String deviceId = dataNode.get("device_id").getAsString().replace("\"", "");
                        JsonArray metricsArray = dataNode.getAsJsonArray("metrics");
                        // Only the first metrics entry sets the action. toString wraps the name in
                        // quotes, which replace removes, so "\"cpu_usage\"" becomes cpu_usage. An
                        // empty array throws and is caught below.
                        String metricsType = metricsArray.get(0).getAsJsonObject().getAsJsonPrimitive("metric").toString().replace("\"", "");
                        // Example: metric cpu_usage for device 12 gives the action
                        // "QRM_socket_action:cpu_usage,12", so a receiver can listen for one
                        // metric on one device.
                        Intent intent = new Intent(String.format("QRM_socket_action:%s,%s", metricsType, deviceId));
                        intent.putExtra("event_broadcast_metric", metricsType);
                        intent.putExtra("event_broadcast_data", dataNode.toString());
                        basePageView.getContext().sendBroadcast(intent);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns "NULL" for a null array or as soon as any element is null. Otherwise it returns
         * each element's text followed by a newline, so ["a", "b"] gives "a\nb\n".
         */
        private String printArray(Object[] objs) {
            if (objs == null)
                return "NULL";

            StringBuilder sb = new StringBuilder();
            for (Object obj : objs) {
                if (obj == null)
                    return "NULL";
                sb.append(obj.toString());
                sb.append('\n');
            }

            return sb.toString();
        }
    }


}
