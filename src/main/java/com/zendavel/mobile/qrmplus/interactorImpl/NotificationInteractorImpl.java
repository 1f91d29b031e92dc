/*
 * Loads alert and IPMI notification lists for the notification screen, either plain or filtered by
 * keyword. All four methods pass startIndex and count to NotificationAPI unchanged, so the caller
 * decides the paging. Every success goes to the presenter's getListSuccess and every failure to
 * getListFail. The presenter therefore learns the response type but not which of the two requests
 * of that type produced it.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.api.NotificationAPI;
import com.zendavel.mobile.qrmplus.interactor.NotificationInteractor;
import com.zendavel.mobile.qrmplus.model.NotificationAlert;
import com.zendavel.mobile.qrmplus.model.NotificationIpmi;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.NotificationPresenter;

public class NotificationInteractorImpl implements NotificationInteractor {

    private NotificationPresenter notificationPresenter;

    public NotificationInteractorImpl(NotificationPresenter notificationPresenter) {
        this.notificationPresenter = notificationPresenter;
    }

    @Override
    public void getAlertListApi(int startIndex, int count) {
        // The argument's static type is NotificationAlert here and NotificationIpmi in the IPMI
        // methods. Java picks the getListSuccess overload or parameter type at compile time from
        // that static type.
        NotificationAPI.getAlertList(startIndex, count, new ApiCallback<NotificationAlert>() {
            @Override
            public void onSuccess(NotificationAlert response) {
                notificationPresenter.getListSuccess(response);

            }

            @Override
            public void onError(String message) {
                notificationPresenter.getListFail(message);
            }
        });
    }

    @Override
    public void searchAlertListApi(String keyword, int startIndex, int count) {
        // This adds only the keyword to the plain alert request and uses the same callbacks. If a
        // plain request and a search overlap, the presenter gets both replies through the same
        // method with nothing to tell them apart.
        NotificationAPI.searchAlertList(keyword, startIndex, count, new ApiCallback<NotificationAlert>() {
            @Override
            public void onSuccess(NotificationAlert response) {
                notificationPresenter.getListSuccess(response);
            }

            @Override
            public void onError(String message) {
                notificationPresenter.getListFail(message);
            }
        });
    }

    @Override
    public void getIPMIListApi(int startIndex, int count) {
        NotificationAPI.getIpmiList(startIndex, count, new ApiCallback<NotificationIpmi>() {
            @Override
            public void onSuccess(NotificationIpmi response) {
                notificationPresenter.getListSuccess(response);
            }

            @Override
            public void onError(String message) {
                notificationPresenter.getListFail(message);
            }
        });
    }

    @Override
    public void searchIpmiListApi(String keyword, int startIndex, int count) {
        // The keyword search for IPMI entries works like the alert search: same paging arguments,
        // same shared success and failure methods.
        NotificationAPI.searchIpmiList(keyword, startIndex, count, new ApiCallback<NotificationIpmi>() {
            @Override
            public void onSuccess(NotificationIpmi response) {
                notificationPresenter.getListSuccess(response);
            }

            @Override
            public void onError(String message) {
                notificationPresenter.getListFail(message);
            }
        });
    }
}
