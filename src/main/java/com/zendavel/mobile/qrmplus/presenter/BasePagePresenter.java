/*
 * Presenter contract for the main page that hosts fragments. It switches between the main, widget
 * detail, notification and alert fragments and tracks the selected device id and name for the
 * dashboard, widget details and their logs. It also handles login, logout, socket setup and topic
 * subscription. The activity forwards back presses, action bar clicks, option items and login
 * results through it.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.zendavel.mobile.qrmplus.fragment.BasePageFragment;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.lanmetro.common.library.datastruct.QCL_Server;

import org.json.JSONException;

public interface BasePagePresenter {
    void prepareNasHeaderData(String qnapID, boolean fromSwipe);

    void handleDeviceResult(Device device);

    void switchNotificationSearchFragment(String notificationSearchText);

    void setWidgetView(int type);

    void switchMainFragment(int type);

    void switchWidgetDetailsFragment(Widget widget, boolean fromCompare);

    void switchNotificationDetailsFragment(NotificationData notificationData, String deviceName);

    void switchAlertFragment();

    void switchAlertDetailsFragment(Alert alertNotification);

    void setFromFragment(BasePageFragment fromFragment);

    void getSensors(Device device);

    /**
     * The sensor success callback receives a command string along with the Sensors array.
     */
    void onGetSensorListSuccess(Sensors[] sensors, String cmd);

    void onGetSensorListFail(String error);

    /**
     * The dashboard selection has setters for both id and name, but a getter only for the name.
     */
    void setSelectDeviceIDinDashboard(int sensors);

    String getSelectDeviceNameInDashboard();

    void setSelectDeviceIDinWidgetDetails(int sensors);

    void setSelectDeviceIDinWidgetDetailsLogs(int deviceID);

    void setSelectDeviceNameInDashboard(String deviceName);

    void setSelectDeviceNameInWidgetDetails(String deviceName);

    void setSelectDeviceNameInWidgetDetailsLogs(String deviceName);

    void onBackPressed();

    void onActionBarClick();

    void setLoginResult(int requestCode, int resultCode, Intent data);

    void bindDrawerListClickEvent();

    void setIsSingleDashboardNow(boolean isSingleDashboard);

    void backToMainDashboard();

    void disconnectSockets();

    /**
     * setUpSocket takes a url and a pid; subscribe declares JSONException, so callers must handle
     * it.
     */
    void setUpSocket(String url, int pid);

    void subscribe(String topicName) throws JSONException;

    void doLogout();

    /**
     * Login needs an AppCompatActivity as well as the QCL_Server to log in to.
     */
    void loginNAS(AppCompatActivity activity, QCL_Server server);

    void handleQueryResult(Intent intent);

    void onOptionsItemSelected(MenuItem item);

    void resetSocket();
}
