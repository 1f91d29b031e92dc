/*
 * Requests monitoring data for a set of devices through AnalysisApi.getMultiMonitor. It hands the
 * resulting array, or the error message, to the BarChartPresenter given at construction.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AnalysisApi;
import com.zendavel.mobile.qrmplus.interactor.BarChartInteractor;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.BarChartPresenter;

public class BarChartInteractorImpl implements BarChartInteractor {
    private BarChartPresenter barChartPresenter;

    public BarChartInteractorImpl(BarChartPresenter barChartPresenter) {
        this.barChartPresenter = barChartPresenter;
    }

    @Override
    public void callMultiMonitorApi(String... devices) {
        // getMultiMonitor takes the callback first and the device ids last, so the varargs array
        // is forwarded unchanged. A call with no ids passes an empty array.
        AnalysisApi.getMultiMonitor(new ApiCallback<MultiMonitor[]>() {
            @Override
            public void onSuccess(MultiMonitor[] multiMonitors) {
                barChartPresenter.onGetMultiMonitorSuccess(multiMonitors);
            }

            @Override
            public void onError(String errorMessage) {
                barChartPresenter.onGetMultiMonitorFail(errorMessage);
            }
        }, devices);
    }
}
