/*
 * Loads one device and the alert settings for the notification detail screen, and passes each
 * outcome to the NotificationDetailPresenter given at construction. The two calls share no state,
 * so they can be made in either order.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.AlertAPI;
import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.NotificationDetailInteractor;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.NotificationDetailPresenter;

public class NotificationDetailInteractorImpl implements NotificationDetailInteractor {

    private NotificationDetailPresenter notificationDetailPresenter;

    public NotificationDetailInteractorImpl(NotificationDetailPresenter notificationDetailPresenter) {
        this.notificationDetailPresenter = notificationDetailPresenter;
    }

    @Override
    public void callGetSingleDeviceApi(String deviceId) {
        // deviceId is passed to DeviceAPI unchanged, and the single Device result is forwarded as
        // is.
        DeviceAPI.getSingleDevice(deviceId, new ApiCallback<Device>() {
            @Override
            public void onSuccess(Device response) {
                notificationDetailPresenter.onGetDeviceSuccess(response);

            }

            @Override
            public void onError(String message) {
                notificationDetailPresenter.onGetDeviceFail(message);
            }
        });
    }

    @Override
    public void callGetAlertSetting(NotificationData notificationData) {
        // The callback captures notificationData and hands it back together with the Alerts
        // response, so the presenter can match the settings to the notification that asked for
        // them. The error path passes only the message, so notificationData is not passed on.
        AlertAPI.getAlertList(new ApiCallback<Alerts>() {
            @Override
            public void onSuccess(Alerts response) {
                notificationDetailPresenter.getAlertSettingSuccess(notificationData, response);
            }

            @Override
            public void onError(String message) {
                notificationDetailPresenter.getAlertSettingFail(message);
            }
        });
    }

}
