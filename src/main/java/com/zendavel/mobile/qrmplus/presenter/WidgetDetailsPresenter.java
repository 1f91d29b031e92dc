/*
 * Defines the widget detail presenter. It handles a widget's menu and metric chooser, prepares raw
 * data, and rebuilds a widget for a log time range and type or for another device.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.view.View;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;

public interface WidgetDetailsPresenter {
    void onMenuClick(Widget wdg, View menuButton);
    void onMetricChooserTitleClick();
    void prepareRawData();
    void prepareWidgetForSwitchLogs(Widget widget,String startTime,String endTime,String logType);
    void prepareWidgetForSwitchDeviceForLog(Widget widget, Device device);
}
