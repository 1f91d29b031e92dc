/*
 * Fetches the sensor list for one device through DeviceAPI and passes the result to the
 * BasePagePresenter supplied at construction. The request returns immediately, and the outcome
 * arrives later through the callback.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.BasePageInteractor;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.BasePagePresenter;

public class BasePageInteractorImpl implements BasePageInteractor {
    private BasePagePresenter basePagePresenter;

    public BasePageInteractorImpl(BasePagePresenter basePagePresenter) {
        this.basePagePresenter = basePagePresenter;
    }

    @Override
    public void callGetSensorListApi(String deviceId) {
        // The callback captures deviceId and returns it with the Sensors array on success, so the
        // presenter can link the list to the requested device. The failure path passes only the
        // message.
        DeviceAPI.getSensorIDList(deviceId, new ApiCallback<Sensors[]>() {
            @Override
            public void onSuccess(Sensors[] sensors) {
                basePagePresenter.onGetSensorListSuccess(sensors, deviceId);
            }

            @Override
            public void onError(String errorMessage) {
                basePagePresenter.onGetSensorListFail(errorMessage);
            }
        });
    }
}
