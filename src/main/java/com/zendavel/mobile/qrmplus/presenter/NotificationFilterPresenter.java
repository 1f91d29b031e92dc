/*
 * Defines the notification filter presenter. Setters collect metric, period, time range, sensor
 * and data type, switch methods change the visible fragment, and the sensor list for a device
 * arrives through callbacks.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Sensors;

public interface NotificationFilterPresenter {
    void setMetric(String metric);
    void setPeriod(String period);
    void setStartTime(String st);
    void setEndTime(String et);
    void setSensor(String sensorID);
    void setDataType(int dataType);

    void switchMetricFragment();
    void switchPeriodFragment();
    void switchDeviceFragment();
    void switchSensorFragment();

    void getQueryString();

    void getSensorList(Device device);
    void onGetSensorListSuccess(Sensors[] sensorsResponse);
    void onGetSensorListFail(String msg);
}
