/*
 * Memory info request by hardware model, its success and failure callbacks, and socket receiver
 * registration for a device.
 */
package com.zendavel.mobile.qrmplus.presenter;

import com.zendavel.mobile.qrmplus.model.MemoryInfo;

public interface CustomPresenter {
    void registerSocketBroadcastReceiver(String deviceId);

    void getMemoryInfo(String hwmodel);

    void onGetMemoryInfoSuccess(MemoryInfo historicDataWithoutInfo);

    void onGetMemoryInfoFail(String error);
}
