/*
 * Mediates between the grid widget view and its interactor. Each getX call forwards to the
 * interactor, which reports back through the matching onXSuccess or onXFail method. Successes
 * reach the view together with a page count derived from the item count. The class also registers
 * a broadcast receiver that pushes volume info arriving over the socket straight to the view. The
 * stored deviceID is set only by getVolumesInfo and is part of the receiver's action string, so
 * the order of those two calls changes which broadcasts match.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.zendavel.mobile.qrmplus.interactor.GridTypeInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.GridTypeInteratorImpl;
import com.zendavel.mobile.qrmplus.model.DiskMetrics;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.presenter.GridPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GsonUtil;
import com.zendavel.mobile.qrmplus.view.GridTypeView;

import java.util.ArrayList;

public class GridTypePresenterImpl implements GridPresenter,AppConstants {
    private GridTypeView gridTypeView;
    private GridTypeInteractor gridTypeInteractor;
    /**
     * Set by getVolumesInfo. If that has not run yet, the broadcast action formats it as "null".
     */
    private String deviceID;

    public GridTypePresenterImpl(GridTypeView gridTypeView){
        this.gridTypeView=gridTypeView;
        // The interactor is given this presenter so it can deliver its success and failure
        // callbacks.
        gridTypeInteractor=new GridTypeInteratorImpl(this);
    }

    @Override
    public void getVolumesInfo(String deviceID) {
        this.deviceID=deviceID;
        gridTypeInteractor.callGetVolumesInfoApi(deviceID);
    }

    @Override
    public void onGetVolumesInfoSuccess(VolumeInfo volumeInfo) {
        // The page count comes from the volume usages of the first metrics entry, cast to
        // DiskMetrics. An empty metrics list would throw here.
        gridTypeView.postGetVolumesInfo(volumeInfo,getPagerCount(((DiskMetrics) volumeInfo.getMetrics().get(0)).getVolumesUsages().size()));
    }

    @Override
    public void onGetVolumesInfoFail(String error) {
        gridTypeView.getVolumesInfoFailed(error);
    }

    @Override
    public void getCpuUsage() {
        gridTypeInteractor.callGetCpuUsageApi();
    }

    @Override
    public void onGetCpuUsageSuccess(ArrayList<TopTenData> topTenDatas) {
        gridTypeView.postGetCpuUsage(topTenDatas,getPagerCount(topTenDatas.size()));
    }

    @Override
    public void onGetCpuUsageFail(String error) {
        gridTypeView.getCpuUsageFailed(error);
    }

    @Override
    public void getDiskUsage() {
        gridTypeInteractor.callGetDiskUsageApi();
    }

    @Override
    public void onGetDiskUsageSuccess(ArrayList<TopTenData> topTenDatas) {
        gridTypeView.postGetDiskUsage(topTenDatas,getPagerCount(topTenDatas.size()));
    }

    @Override
    public void onGetDiskUsageFail(String error) {
        gridTypeView.getDiskUsageFailed(error);
    }

    @Override
    public void getMemoryUsage() {
        gridTypeInteractor.callGetMemoryUsageApi();
    }

    @Override
    public void onGetMemoryUsageSueccess(ArrayList<TopTenData> topTenDatas) {
        gridTypeView.postGetMemoryUsage(topTenDatas,getPagerCount(topTenDatas.size()));
    }

    @Override
    public void onGetMemoUsageFail(String error) {
        gridTypeView.getMemoryUsageFailed(error);
    }

    @Override
    public void getStatusChange() {
        gridTypeInteractor.callGetStatusChangeApi();
    }

    @Override
    public void onGetStatusChangeSuccess(ArrayList<StatusChange> statusChanges) {
        gridTypeView.postGetStatusChange(statusChanges,getPagerCount(statusChanges.size()));
    }

    @Override
    public void onGetStatusChangeFail(String error) {
        gridTypeView.getStatusChangeFailed(error);
    }

    @Override
    public void getIpmiMonitor(String deviceId) {
        gridTypeInteractor.callGetIpmiMonitorApi(deviceId);
    }

    @Override
    public void onGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitor) {
        gridTypeView.postGetIpmiMonitor(ipmiMonitor,getPagerCount(ipmiMonitor.getIpmiMonitorMetrics().size()));
    }

    @Override
    public void onGetIpmiMonitorFail(String error) {
        gridTypeView.getIpmiMonitorFail(error);
    }

    @Override
    public void getShutdownList() {
        gridTypeInteractor.callGetShutdownListApi();
    }

    @Override
    public void onGetShutdownListSuccess(ArrayList<ShutdownListData> shutdownListDatas) {
        gridTypeView.postGetShutdownList(shutdownListDatas,getPagerCount(shutdownListDatas.size()));
    }

    @Override
    public void onGetShutdownListFail(String error) {
        gridTypeView.getShutdownListFailed(error);
    }

    @Override
    public void registerSocketBroadcastReceiver(String deviceId) {
        // The action combines the passed deviceId with the stored deviceID. Only broadcasts with
        // exactly this action reach the receiver.
        IntentFilter intentFilter=new IntentFilter(String.format("QRM_socket_action:%s,%s",deviceId,deviceID));
        socketBroadcastReceiver receiver=new socketBroadcastReceiver();
        // Registered on the widget context. The receiver is also added to the activity's
        // broadcastReceiverList.
        gridTypeView.getWidgetContext().registerReceiver(receiver,intentFilter);
        gridTypeView.getActivity().broadcastReceiverList.add(receiver);

    }

    public class socketBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                // Only the "volumes_info" metric is handled; other metrics are ignored.
                if(intent.getStringExtra("event_broadcast_metric").equals("volumes_info")){
                    // The data string is parsed to a JsonElement first and then mapped to
                    // VolumeInfo. Malformed JSON or a type mismatch is printed and dropped, so the
                    // view keeps its last data.
                    JsonElement jsonElement=GsonUtil.getGson().fromJson(intent.getStringExtra("event_broadcast_data"),JsonElement.class);
                    VolumeInfo info= GsonUtil.getGson().fromJson(jsonElement,VolumeInfo.class);
                    gridTypeView.postGetVolumesInfo(info,getPagerCount(((DiskMetrics) info.getMetrics().get(0)).getVolumesUsages().size()));
                }
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * This is ceiling division by VIEWPAGER_PHONE with a minimum of one page. For example, with a
     * page size of 4, 9 items go 9→5→1→-3 for 3 pages, and 0 items give 1 page. The loop only ends
     * if VIEWPAGER_PHONE is positive.
     */
    private int getPagerCount(int dataSize){
        int count=0;
        while (dataSize>0){
            dataSize-=VIEWPAGER_PHONE;
            count++;
        }
        if(count==0)
            return 1;
        return count;
    }

}
