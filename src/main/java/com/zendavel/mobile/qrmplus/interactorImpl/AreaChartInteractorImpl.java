/*
 * Turns each chart request for one device into a call on LiveDataAPI for current values, or on
 * AnalysisApi for a time range. The answer goes to the AreaChartPresenter passed to the
 * constructor. Every method has the same shape: it starts an asynchronous request with an
 * anonymous ApiCallback, then forwards the parsed model to the matching Success method or the
 * error message to the matching Fail method. The presenter is the only state, so several requests
 * can be in flight at once, and their answers reach the presenter in whatever order the callbacks
 * fire.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AnalysisApi;
import com.zendavel.mobile.qrmplus.api.LiveDataAPI;
import com.zendavel.mobile.qrmplus.interactor.AreaChartInteractor;
import com.zendavel.mobile.qrmplus.model.DisksIoInfoAreaData;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithInfo;
import com.zendavel.mobile.qrmplus.model.HistoricDataWithoutInfo;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.NetworkIoInfo;
import com.zendavel.mobile.qrmplus.model.UsageAreaData;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.AreaChartPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class AreaChartInteractorImpl implements AreaChartInteractor, AppConstants {
    /**
     * Only the constructor sets this field, and every callback reads it when its response arrives.
     */
    private AreaChartPresenter areaChartPresenter;

    public AreaChartInteractorImpl(AreaChartPresenter areaChartPresenter) {
        this.areaChartPresenter = areaChartPresenter;
    }

    @Override
    public void callGetLiveCpuUsageApi(String deviceId) {
        // Live CPU usage arrives as UsageAreaData, the same model used for live memory and disk
        // usage; only the presenter method called tells the three apart.
        LiveDataAPI.getLiveCpuUsage(deviceId, new ApiCallback<UsageAreaData>() {
            @Override
            public void onSuccess(UsageAreaData usageAreaData) {
                areaChartPresenter.onGetCpuUsageLiveSuccess(usageAreaData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetCpuUsageLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricCpuUsageApi(String deviceId, String startTime, String endTime) {
        // The three usage histories differ only in the fixed type string: "1" here, "2" for memory
        // and "4" for disk. Changing it alters the request, but the presenter still treats the
        // reply as CPU history.
        AnalysisApi.queryHistoricDataForQagentWithoutInfo(deviceId, "1", startTime, endTime, new ApiCallback<HistoricDataWithoutInfo>() {
            @Override
            public void onSuccess(HistoricDataWithoutInfo historicData) {
                areaChartPresenter.onGetCpuUsageHistoricSuccess(historicData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetCpuUsageHistoricFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetLiveMemoryUsageApi(String deviceId) {
        // Same shape as the live CPU call; only the API method and the presenter callbacks differ.
        LiveDataAPI.getLiveMemoryUsage(deviceId, new ApiCallback<UsageAreaData>() {
            @Override
            public void onSuccess(UsageAreaData usageAreaData) {
                areaChartPresenter.onGetMemoryUsageLiveSuccess(usageAreaData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetMemoryUsageLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricMemoryUsageApi(String deviceId, String startTime, String endTime) {
        // Uses type string "2". Start and end times pass through exactly as given, with no parsing
        // or checking here.
        AnalysisApi.queryHistoricDataForQagentWithoutInfo(deviceId, "2", startTime, endTime, new ApiCallback<HistoricDataWithoutInfo>() {
            @Override
            public void onSuccess(HistoricDataWithoutInfo historicData) {
                areaChartPresenter.onGetMemoryUsageHistoricSuccess(historicData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetMemoryUsageHistoricFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetLiveDiskUsageApi(String deviceId) {
        // Live disk usage also arrives as UsageAreaData and goes to the disk-specific presenter
        // methods.
        LiveDataAPI.getLiveDiskUsage(deviceId, new ApiCallback<UsageAreaData>() {
            @Override
            public void onSuccess(UsageAreaData usageAreaData) {
                areaChartPresenter.onGetDiskUsageLiveSuccess(usageAreaData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetDiskUsageLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricDiskUsageApi(String deviceId, String startTime, String endTime) {
        // Uses type string "4"; otherwise this is identical to the CPU and memory history calls.
        AnalysisApi.queryHistoricDataForQagentWithoutInfo(deviceId, "4", startTime, endTime, new ApiCallback<HistoricDataWithoutInfo>() {
            @Override
            public void onSuccess(HistoricDataWithoutInfo historicData) {
                areaChartPresenter.onGetDiskUsageHistoricSuccess(historicData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetDiskUsageHistoricFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetLiveDiskIoInfoApi(String deviceId) {
        // Live disk I/O uses its own DisksIoInfoAreaData model rather than UsageAreaData.
        LiveDataAPI.getLiveDiskIoInfo(deviceId, new ApiCallback<DisksIoInfoAreaData>() {
            @Override
            public void onSuccess(DisksIoInfoAreaData disksIoInfoAreaData) {
                areaChartPresenter.onGetDiskIoInfoLiveSuccess(disksIoInfoAreaData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetDiskIoInfoLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricDiskIoInfoApi(String deviceId, String startTime, String endTime, String diskName) {
        // The WithInfo query adds diskName after the time range and uses type "9". Its reply is a
        // HistoricDataWithInfo, not the WithoutInfo model used by the usage histories.
        AnalysisApi.queryHistoricDataForQagentWithInfo(deviceId, "9", startTime, endTime, diskName, new ApiCallback<HistoricDataWithInfo>() {
            @Override
            public void onSuccess(HistoricDataWithInfo componentOrStorageInfo) {
                areaChartPresenter.onGetDiskIoInfoHistoricSuccess(componentOrStorageInfo);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetDiskIoInfoHistoricFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetLiveNetworkIoInfoApi(String deviceId) {
        // Live network I/O arrives as a NetworkIoInfo model and goes straight to the network
        // presenter methods.
        LiveDataAPI.getLiveNetworkIoInfo(deviceId, new ApiCallback<NetworkIoInfo>() {
            @Override
            public void onSuccess(NetworkIoInfo networkIoInfo) {
                areaChartPresenter.onGetNetworkIoInfoLiveSuccess(networkIoInfo);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetNetworkIoInfoLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricNetworkIoInfoApi(String deviceId, String startTime, String endTime, String interfaceName) {
        // Mirrors the disk I/O history but uses type "7" and puts interfaceName in the info slot;
        // both share the HistoricDataWithInfo reply model.
        AnalysisApi.queryHistoricDataForQagentWithInfo(deviceId, "7", startTime, endTime, interfaceName, new ApiCallback<HistoricDataWithInfo>() {
            @Override
            public void onSuccess(HistoricDataWithInfo componentOrStorageInfo) {
                areaChartPresenter.onGetNetworkIoInfoHistoricSuccess(componentOrStorageInfo);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetNetworkIoInfoHistoricFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetLiveIpmiMonitorApi(String deviceId, String sensorName) {
        // sensorName selects one IPMI parameter for the live reading, and the reply is a single
        // IpmiMonitor.
        LiveDataAPI.getIpmiMonitorSingleParameter(deviceId, sensorName, new ApiCallback<IpmiMonitor>() {
            @Override
            public void onSuccess(IpmiMonitor ipmiAreaData) {
                areaChartPresenter.onGetIpmiMonitorLiveSuccess(ipmiAreaData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetIpmiMonitorLiveFail(errorMessage);
            }
        });
    }

    @Override
    public void callGetHistoricIpmiMonitorApi(String deviceId, String type, String startTime, String endTime) {
        // The second argument is forwarded as the type of the IPMI history query. The reply uses
        // the same HistoricDataWithoutInfo model as the usage histories.
        AnalysisApi.queryHistoricDataForIpmi(deviceId, type, startTime, endTime, new ApiCallback<HistoricDataWithoutInfo>() {
            @Override
            public void onSuccess(HistoricDataWithoutInfo historicData) {
                areaChartPresenter.onGetIpmiMonitorHistoricSuccess(historicData);
            }

            @Override
            public void onError(String errorMessage) {
                areaChartPresenter.onGetIpmiMonitorHistoricFail(errorMessage);
            }
        });
    }
}
