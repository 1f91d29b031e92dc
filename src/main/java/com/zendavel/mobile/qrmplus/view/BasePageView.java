/*
 * Contract for the main page host, which owns the navigation drawer, the toolbar and the swapping
 * of content fragments. Callers open screens through the switch methods and return to root screens
 * through the switchBack methods. postSwitchFragment receives the new current fragment, and
 * getNowFragment returns the current one. The getters that take a boolean isNow let a caller ask
 * for a fragment in one of two modes; the meaning of the modes is left to the implementer. The
 * contract also covers login results, dialogs, intents to other activities and a subscribe call.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;

import com.zendavel.mobile.qrmplus.fragment.AlertDetailFragment;
import com.zendavel.mobile.qrmplus.fragment.AlertFragment;
import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.fragment.DashboardFragment;
import com.zendavel.mobile.qrmplus.fragment.DevicesFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationDetailFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationSearchFragment;
import com.zendavel.mobile.qrmplus.fragment.NotificationsFragment;
import com.zendavel.mobile.qrmplus.fragment.WidgetDetailsFragment;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NasHeaderGroupItem;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.lanmetro.common.library.datastruct.QCL_Server;

import org.json.JSONException;

public interface BasePageView {
    DrawerLayout getDrawer();
    /**
     * The drawer methods take a gravity int, as DrawerLayout does, to choose which side opens or
     * closes.
     */
    void openDrawer(int gravity);
    void closeDrawer(int gravity);
    void animateDrawerIndicator(boolean isAnimateIndicator);
    void setUpActionbarToggle();
    void removeActionbarToggle();
    void setToolbarTitle(String mTitle);
    void setToolbarSubtitle(String mTitle);
    void setDrawerListOnClick(boolean drawerOpen);
    void resetSocket();
    boolean getNowAnimateState();
    BasePageFragment getNowFragment();
    DevicesFragment getDevicesFragment();
    boolean isLogNow();
    /**
     * Notification details open from the notification data plus a device given as a plain string
     * rather than a Device model.
     */
    void switchNotificationDetailsFragment(NotificationData notificationData, String device);
    /**
     * Widget details open from a widget and an int index; getSelectWidgetPosition separately
     * returns an int position.
     */
    void switchWidgetDetailsFragment(final Widget queryWidget, final int Index);
    Context getContext();
    DashboardFragment getDashboardFragment();
    WidgetDetailsFragment getWidgetDetailsFragment(boolean isNow);
    NotificationDetailFragment getNotificationDetailFragment(boolean isNow);
    NotificationSearchFragment getNotificationSearchFragment(boolean isNow);
    AlertDetailFragment getAlertDetailFragment(boolean isNow);
    AlertFragment getAlertFragment(boolean isNow);
    NotificationsFragment getNotificationsFragment();
    void switchBackDashboardFragment();
    void switchBackNotificationFragment();
    void switchNotificationSearchFragment(String queryKeyword);
    void switchBackDevicesFragment();
    /**
     * Two overloads open widget details for a log, one from a Device and one from a Widget, so
     * callers holding either model can reach it.
     */
    void switchWidgetDetailsFragmentForLog(Device queryDevice);
    void switchWidgetDetailsFragmentForLog(Widget queryWidget);
    void switchAlertDetailsFragment(Alert queryAlert);
    void switchAlertFragment();
    void postSwitchFragment(BasePageFragment newNowFragment);
    void setNasHeaderGroupItems(NasHeaderGroupItem item, boolean isUpdate);
    void setNasHeaderInfo(String ip, String nasName);
    void setActionbarMoreOptionVisible(boolean isVisible);
    /**
     * showDeviceListDialog and intentToDeviceListActivity take the same type and deviceId pair,
     * which gives a dialog route and an activity route to a device list.
     */
    void showDeviceListDialog(int type, int deviceId);
    void showLogoutConfirmationDialog();
    void dismissLoadingDialog();
    void removeViewInToolbar(String nasName);
    /**
     * loginFail carries no detail, while loginSuccess carries a QCL_Server.
     */
    void loginFail();
    void loginSuccess(QCL_Server server);
    void intentToServerLogin(Intent intent);
    void setToolbarStatusCircle(int statusId);
    void intentToDeviceListActivity(int type, int deviceId);
    void intentToSettingActivity();
    /**
     * subscribe declares JSONException, so callers must catch it or rethrow it; the topic is
     * passed as a plain string.
     */
    void subscribe(String topic) throws JSONException;
    int getSelectWidgetPosition();
}
