/*
 * Runs the grid screen's data requests and sends each result back to the one GridPresenter given
 * at construction. Each call method starts a request through AnalysisApi or LiveDataAPI with an
 * anonymous ApiCallback. On success the callback passes the payload to the presenter method for
 * that request; on error it passes the message string. AnalysisApi arrays are copied into
 * ArrayLists first, while LiveDataAPI results go on as single objects. The presenter is the only
 * state kept, so the calls can be made in any order and repeated.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AnalysisApi;
import com.zendavel.mobile.qrmplus.api.LiveDataAPI;
import com.zendavel.mobile.qrmplus.interactor.GridTypeInteractor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.GridPresenter;

import java.util.ArrayList;
import java.util.Arrays;

public class GridTypeInteratorImpl implements GridTypeInteractor {
    /**
     * Every callback below reads this field when its response arrives, not when the request
     * starts, so the presenter must still be usable at that later point.
     */
    GridPresenter gridPresenter;

    public GridTypeInteratorImpl(GridPresenter gridPresenter) {
        this.gridPresenter = gridPresenter;
    }


    @Override
    public void callGetCpuUsageApi() {
        // Arrays.asList gives a fixed-size view of the array, and new ArrayList copies it, so the
        // presenter gets a resizable list separate from the response array. A null response array
        // throws NullPointerException here and never reaches the presenter.
        AnalysisApi.getCpuUsage(new ApiCallback<TopTenData[]>() {
            @Override
            public void onSuccess(TopTenData[] response) {
                ArrayList<TopTenData> messageArrayList = new ArrayList<>(Arrays.asList(response));
                gridPresenter.onGetCpuUsageSuccess(messageArrayList);

            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetCpuUsageFail(message);
            }

        });
    }

    @Override
    public void callGetVolumesInfoApi(String callingActivity) {
        // callingActivity goes to LiveDataAPI unchanged, and the VolumeInfo result is a single
        // object, so no list conversion is needed.
        LiveDataAPI.getDiskUsage(callingActivity, new ApiCallback<VolumeInfo>() {
            @Override
            public void onSuccess(VolumeInfo response) {
                gridPresenter.onGetVolumesInfoSuccess(response);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetVolumesInfoFail(message);
            }
        });
    }

    @Override
    public void callGetDiskUsageApi() {
        AnalysisApi.getDiskUsage(new ApiCallback<TopTenData[]>() {
            @Override
            public void onSuccess(TopTenData[] response) {
                // This copies the array into an ArrayList the same way as the CPU request. An
                // empty array gives an empty list, not an error.
                ArrayList<TopTenData> messageArrayList = new ArrayList<>(Arrays.asList(response));
                gridPresenter.onGetDiskUsageSuccess(messageArrayList);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetDiskUsageFail(message);
            }
        });
    }

    @Override
    public void callGetMemoryUsageApi() {
        AnalysisApi.getMemoryUsage(new ApiCallback<TopTenData[]>() {
            @Override
            public void onSuccess(TopTenData[] response) {
                ArrayList<TopTenData> messageArrayList = new ArrayList<>(Arrays.asList(response));
                gridPresenter.onGetMemoryUsageSueccess(messageArrayList);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetMemoUsageFail(message);
            }
        });
    }

    @Override
    public void callGetStatusChangeApi() {
        AnalysisApi.getStatusChange(new ApiCallback<StatusChange[]>() {
            @Override
            public void onSuccess(StatusChange[] response) {
                // StatusChange results are copied into an ArrayList like the top-ten requests.
                ArrayList<StatusChange> messageArrayList = new ArrayList<>(Arrays.asList(response));
                gridPresenter.onGetStatusChangeSuccess(messageArrayList);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetStatusChangeFail(message);
            }
        });
    }

    @Override
    public void callGetIpmiMonitorApi(String deviceId) {
        // deviceId picks which device's IPMI readings LiveDataAPI fetches, and the response is
        // forwarded as one object.
        LiveDataAPI.getIpmiMonitor(deviceId, new ApiCallback<IpmiMonitor>() {
            @Override
            public void onSuccess(IpmiMonitor response) {
                gridPresenter.onGetIpmiMonitorSuccess(response);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetIpmiMonitorFail(message);
            }
        });
    }

    @Override
    public void callGetShutdownListApi() {
        AnalysisApi.getShutdownlist(new ApiCallback<ShutdownListData[]>() {
            @Override
            public void onSuccess(ShutdownListData[] response) {
                // Shutdown entries are copied into an ArrayList like the other AnalysisApi arrays
                // before they reach the presenter.
                ArrayList<ShutdownListData> messageArrayList = new ArrayList<>(Arrays.asList(response));
                gridPresenter.onGetShutdownListSuccess(messageArrayList);
            }

            @Override
            public void onError(String message) {
                gridPresenter.onGetShutdownListFail(message);
            }
        });
    }


}
