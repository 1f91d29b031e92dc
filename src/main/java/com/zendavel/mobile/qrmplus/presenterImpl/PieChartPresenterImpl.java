/*
 * Forwards a request for the status of all devices to its interactor, then hands the returned
 * status or error message to the pie-chart view.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.zendavel.mobile.qrmplus.interactor.PieChartInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.PieChartInteractorImpl;
import com.zendavel.mobile.qrmplus.model.AllDeviceStatus;
import com.zendavel.mobile.qrmplus.presenter.PieChartPresenter;
import com.zendavel.mobile.qrmplus.view.PieChartView;

public class PieChartPresenterImpl implements PieChartPresenter {

    private PieChartView pieChartView;
    private PieChartInteractor pieChartInteractor;

    public PieChartPresenterImpl(PieChartView pieChartView) {
        this.pieChartView = pieChartView;
        // The interactor receives this presenter so it can call back the success and failure
        // methods.
        pieChartInteractor = new PieChartInteractorImpl(this);
    }

    @Override
    public void getAllDeviceStatus() {
        pieChartInteractor.callGetAllDeviceStatusApi();
    }

    @Override
    public void onGetAllDeviceStatusSuccess(AllDeviceStatus allDeviceStatus) {
        pieChartView.postGetAllDeviceStatus(allDeviceStatus);
    }

    @Override
    public void onGetAllDeviceStatusFail(String errorMsg) {
        pieChartView.getAllDeviceStatusFailed(errorMsg);
    }
}
