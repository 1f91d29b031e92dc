/*
 * Loads memory information for one device and keeps it current from socket broadcasts, passing
 * every result to a CustomView. getMemoryInfo records the device id and asks the
 * CustomTypeInteractor for data, and the interactor's callbacks forward the result to the view.
 * registerSocketBroadcastReceiver builds its intent action from the metric and that recorded id,
 * so getMemoryInfo must be called first.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.zendavel.mobile.qrmplus.interactor.CustomTypeInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.CustomTypeInteratorImpl;
import com.zendavel.mobile.qrmplus.model.MemoryInfo;
import com.zendavel.mobile.qrmplus.presenter.CustomPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;
import com.zendavel.mobile.qrmplus.view.CustomView;

public class CustomTypePresenterImpl implements CustomPresenter, AppConstants {
    private CustomView customView;
    private CustomTypeInteractor customTypeInteractor;
    /**
     * Last id passed to getMemoryInfo; it becomes part of the broadcast action name.
     */
    private String deviceID;

    public CustomTypePresenterImpl(CustomView customView){
        this.customView = customView;
        customTypeInteractor = new CustomTypeInteratorImpl(this);
    }
    @Override
    public void getMemoryInfo(String deviceID) {
        this.deviceID = deviceID;
        customTypeInteractor.callMemoryInfoApi(deviceID);
    }

    @Override
    public void onGetMemoryInfoSuccess(MemoryInfo memoryInfo) {
        customView.postGetMemoryInfo(memoryInfo);
    }

    @Override
    public void onGetMemoryInfoFail(String errorMsg) {
        customView.getGetMemoryInfoFailed(errorMsg);
    }

    @Override
    public void registerSocketBroadcastReceiver(String metric) {
        // The action has the form QRM_socket_action:<metric>,<device id>; a device id that was
        // never set appears as "null".
        IntentFilter filter = new IntentFilter(String.format("QRM_socket_action:%s,%s",metric,deviceID)) ;
        socketBroadcastReceiver mBroadcastReceiver = new socketBroadcastReceiver();
        customView.getWidgetContext().registerReceiver(mBroadcastReceiver, filter);
        // The receiver is also kept in the activity's broadcastReceiverList.
        customView.getActivity().broadcastReceiverList.add(mBroadcastReceiver);
    }

    /**
     * callback function when receive data from web socket.
     */
    public class socketBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only "memory_info" broadcasts are handled. The data is parsed to a JsonElement
                // and then mapped to MemoryInfo; malformed data is logged and skipped.
                if (intent.getStringExtra("event_broadcast_metric").equals("memory_info")) {
                    JsonElement jsonObject = GsonUtil.getGson().fromJson(intent.getStringExtra("event_broadcast_data"), JsonElement.class);
                    MemoryInfo memoryInfo = GsonUtil.getGson().fromJson(jsonObject,MemoryInfo.class);
                    customView.postGetMemoryInfo(memoryInfo);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

}
