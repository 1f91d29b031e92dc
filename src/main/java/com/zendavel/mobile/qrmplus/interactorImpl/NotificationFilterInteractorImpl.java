/*
 * Fetches the sensor list for one device on the notification filter screen. It passes the raw
 * Sensors array, or the error message, to the presenter given at construction.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.NotificationFilterInteractor;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.NotificationFilterPresenter;

public class NotificationFilterInteractorImpl implements NotificationFilterInteractor {
    private NotificationFilterPresenter notificationFilterPresenter;


    public NotificationFilterInteractorImpl(NotificationFilterPresenter notificationFilterPresenter) {
        this.notificationFilterPresenter = notificationFilterPresenter;
    }

    @Override
    public void getNotificationFilterApi(int deviceId) {
        // The int device ID becomes its decimal string because DeviceAPI takes a string; for
        // example 42 becomes "42". The response array is forwarded as is, not copied into a list.
        DeviceAPI.getSensorIDList(String.valueOf(deviceId), new ApiCallback<Sensors[]>() {

            @Override
            public void onSuccess(Sensors[] response) {
                notificationFilterPresenter.onGetSensorListSuccess(response);

            }

            @Override
            public void onError(String message) {

                notificationFilterPresenter.onGetSensorListFail(message);

            }
        });

    }
}
