/*
 * Declares a single request for memory information of one device.
 */
package com.zendavel.mobile.qrmplus.interactor;

public interface CustomTypeInteractor {
    void callMemoryInfoApi(String deviceID);
}
