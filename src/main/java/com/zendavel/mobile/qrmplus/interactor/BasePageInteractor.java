/*
 * Declares a request for the sensor list of one device.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface BasePageInteractor {
    void callGetSensorListApi(String deviceId);
}
