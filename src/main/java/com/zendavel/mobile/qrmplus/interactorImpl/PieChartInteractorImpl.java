/*
 * Requests the status of all devices for the pie chart screen. It forwards the AllDeviceStatus
 * result, or the error message, to the PieChartPresenter given at construction.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.PieChartInteractor;
import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.PieChartPresenter;

public class PieChartInteractorImpl implements PieChartInteractor {
    private PieChartPresenter pieChartPresenter;

    public PieChartInteractorImpl(PieChartPresenter pieChartPresenter) {
        this.pieChartPresenter = pieChartPresenter;
    }

    @Override
    public void callGetAllDeviceStatusApi() {
        // The response is passed on as one object with no conversion. No state is kept, so each
        // call starts a new request.
        DeviceAPI.getAllDeviceStatus(new ApiCallback<AllDeviceStatus>() {
            @Override
            public void onSuccess(AllDeviceStatus response) {
                pieChartPresenter.onGetAllDeviceStatusSuccess(response);
            }

            @Override
            public void onError(String message) {
                pieChartPresenter.onGetAllDeviceStatusFail(message);

            }
        });
    }


}
