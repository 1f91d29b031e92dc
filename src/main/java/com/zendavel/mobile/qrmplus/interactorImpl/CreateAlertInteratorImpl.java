/*
 * Connects the create-alert screens to AlertAPI and DeviceAPI. Each method starts one request and
 * routes its success or error callback to a presenter method. The two constructors each fill only
 * one of the two presenter fields. An instance therefore serves either the sub fragment (device
 * list) or the main fragment (alert check, create, edit, delete), and each method relies on the
 * matching constructor having been used. No state is kept beyond the presenter reference.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import android.view.View;

import com.zendavel.mobile.qrmplus.api.AlertAPI;
import com.zendavel.mobile.qrmplus.api.DeviceAPI;
import com.zendavel.mobile.qrmplus.interactor.CreateAlertInterator;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.network.ApiCallback;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertMainFragmentPresenter;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertSubFragmentPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertSubFragmentPresenterImpl;

public class CreateAlertInteratorImpl implements CreateAlertInterator {
    CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter;
    CreateAlertMainFragmentPresenter createAlertMainFragmentPresenter;

    /**
     * Sub-fragment mode: only getDeviceList reads the field set here, and
     * createAlertMainFragmentPresenter stays null.
     */
    public CreateAlertInteratorImpl(CreateAlertSubFragmentPresenterImpl createAlertSubFragmentPresenter) {
        this.createAlertSubFragmentPresenter = createAlertSubFragmentPresenter;
    }

    /**
     * Main-fragment mode: deleteAlertSettingApi, callCheckAlertSetting and callAlertSetting read
     * this field, and createAlertSubFragmentPresenter stays null.
     */
    public CreateAlertInteratorImpl(CreateAlertMainFragmentPresenter createAlertMainFragmentPresenter) {
        this.createAlertMainFragmentPresenter = createAlertMainFragmentPresenter;
    }

    @Override
    public void getDeviceList() {
        DeviceAPI.getDeviceList(new ApiCallback<Devices>() {
            @Override
            public void onSuccess(Devices devices) {
                createAlertSubFragmentPresenter.callGetDeviceListSuccess(devices);
            }

            @Override
            public void onError(String errorMsg) {
                // On failure the loading indicator is hidden here as well, while the success path
                // makes no showLoading call in this class.
                createAlertSubFragmentPresenter.callGetDeviceListFail(errorMsg);
                createAlertSubFragmentPresenter.showLoading(View.GONE);
            }
        });
    }

    @Override
    public void deleteAlertSettingApi(Alert alertSetting) {
        // The response string is dropped, so success is reported to the presenter without any
        // data.
        AlertAPI.deleteAlertSetting(alertSetting, new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                createAlertMainFragmentPresenter.callDeleteAlertSettingSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                createAlertMainFragmentPresenter.callDeleteAlertSettingFail(errorMsg);
            }
        });
    }

    @Override
    public void callCheckAlertSetting() {
        // Fetches the whole alert list and hands the Alerts object unchanged to the presenter.
        AlertAPI.getAlertList(new ApiCallback<Alerts>() {
            @Override
            public void onSuccess(Alerts object) {
                createAlertMainFragmentPresenter.callCheckAlertSettingSuccess(object);
            }

            @Override
            public void onError(String errorMsg) {
                createAlertMainFragmentPresenter.callCheckAlertSettingFail(errorMsg);
            }
        });
    }

    @Override
    public void callAlertSetting(CreateAlertModel alertData, String method) {
        // Only the exact, case-sensitive string "edit" selects an update, and any other value such
        // as "add" or "Edit" creates a new setting. A null method throws here before any request
        // is made. Both branches report through the same callCreateAlertSuccess/Fail pair, so
        // those callbacks alone do not tell an edit from an add.
        if (method.equals("edit")) {
            AlertAPI.updateAlertSetting(alertData, new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    createAlertMainFragmentPresenter.callCreateAlertSuccess();
                }

                @Override
                public void onError(String errorMsg) {
                    createAlertMainFragmentPresenter.callCreateAlertFail(errorMsg);
                }
            });
        } else {
            AlertAPI.addAlertSetting(alertData, new ApiCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    createAlertMainFragmentPresenter.callCreateAlertSuccess();
                }

                @Override
                public void onError(String errorMsg) {
                    createAlertMainFragmentPresenter.callCreateAlertFail(errorMsg);
                }
            });
        }

    }

}
