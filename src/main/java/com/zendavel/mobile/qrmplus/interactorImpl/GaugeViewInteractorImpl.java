/*
 * Feeds the gauge view with performance monitors from AnalysisApi and IPMI sensor readings from
 * LiveDataAPI, both looked up by device ID, and forwards each result to the GaugeViewPresenter.
 * The IPMI path checks the response before forwarding it. As a result, the presenter can receive
 * onGetIpmiMonitorFail both on an API error and when the returned metrics are judged to hold no
 * sensor data.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AnalysisApi;
import com.zendavel.mobile.qrmplus.api.LiveDataAPI;
import com.zendavel.mobile.qrmplus.interactor.GaugeViewInteractor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.GaugeViewPresenter;

public class GaugeViewInteractorImpl implements GaugeViewInteractor {
    private GaugeViewPresenter gaugeViewPresenter;

    public GaugeViewInteractorImpl(GaugeViewPresenter gaugeViewPresenter) {
        this.gaugeViewPresenter = gaugeViewPresenter;
    }

    @Override
    public void callPerformanceMonitorApi(String deviceId) {
        // The MultiMonitor[] array is passed through as received, with none of the filtering the
        // IPMI path applies.
        AnalysisApi.getPerformanceMonitor(deviceId, new ApiCallback<MultiMonitor[]>() {
            @Override
            public void onSuccess(MultiMonitor[] multiMonitors) {
                gaugeViewPresenter.onGetPerformanceMonitorSuccess(multiMonitors);
            }

            @Override
            public void onError(String errorMsg) {
                gaugeViewPresenter.onGetPerformanceMonitorFail(errorMsg);
            }
        });
    }

    @Override
    public void callIpmiMonitorApi(String deviceId) {
        LiveDataAPI.getIpmiMonitor(deviceId, new ApiCallback<IpmiMonitor>() {
            // When the metrics list has exactly one entry and that entry's metric is
            // "power_status", failure is reported with an empty message. For example, a single
            // power_status entry gives onGetIpmiMonitorFail(""), while two entries, or one entry
            // with another metric, give success. An empty list also counts as success, because
            // only a size of 1 is tested. The first entry is cast to IpmiMonitorMetrics before its
            // metric is read.
            @Override
            public void onSuccess(IpmiMonitor ipmiMonitor) {
                //metrics holding only power_status count as no ipmi sensor data
                if (ipmiMonitor.getIpmiMonitorMetrics().size() == 1 && ((IpmiMonitorMetrics) ipmiMonitor.getIpmiMonitorMetrics().get(0)).getMetric().equals("power_status"))
                    gaugeViewPresenter.onGetIpmiMonitorFail("");
                else
                    gaugeViewPresenter.onGetIpmiMonitorSuccess(ipmiMonitor);
            }

            @Override
            public void onError(String errorMsg) {
                // Error messages from the API reach the same fail method, so they and the
                // empty-message power_status case arrive through one path.
                gaugeViewPresenter.onGetIpmiMonitorFail(errorMsg);
            }
        });
    }
}
