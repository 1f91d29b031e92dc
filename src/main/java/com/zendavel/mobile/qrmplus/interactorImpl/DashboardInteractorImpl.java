/*
 * Runs the two requests behind the dashboard: the dashboard query for a device and sensor pair,
 * and the sensor list for a device. Each outcome goes to its own DashboardPresenter method, and
 * the two methods share nothing but the presenter reference. A caller that needs a sensor ID for
 * the query can take it from the sensor-list result, which comes back tagged with its device ID.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DashboardAPI;
import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.DashboardInteractor;
import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.DashboardPresenter;

public class DashboardInteractorImpl implements DashboardInteractor {
    private DashboardPresenter dashboardPresenter;

    public DashboardInteractorImpl(DashboardPresenter dashboardPresenter) {
        this.dashboardPresenter = dashboardPresenter;
    }

    @Override
    public void callGetDashboardApi(String deviceID, String sensorID) {
        DashboardAPI.queryDashboard(deviceID, sensorID, new ApiCallback<QueryDashboardResult>() {
            @Override
            public void onSuccess(QueryDashboardResult queryDashboardResults) {
                dashboardPresenter.onGetDashboardSuccess(queryDashboardResults);
            }

            @Override
            public void onError(String errorMsg) {
                dashboardPresenter.onGetDashboardFail(errorMsg);
            }
        });
    }

    @Override
    public void callGetSensorListApi(String deviceID) {
        DeviceAPI.getSensorIDList(deviceID, new ApiCallback<Sensors[]>() {
            @Override
            public void onSuccess(Sensors[] sensors) {
                // deviceID is captured from the call so the presenter learns which device the
                // returned sensors belong to. The Sensors[] array is passed exactly as received.
                dashboardPresenter.onGetSensorListSuccess(sensors,deviceID);
            }

            @Override
            public void onError(String errorMsg) {
                dashboardPresenter.onGetSensorListFail(errorMsg);
            }
        });
    }

}
