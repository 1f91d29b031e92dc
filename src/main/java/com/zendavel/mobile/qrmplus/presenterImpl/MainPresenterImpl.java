/*
 * Connects the main view to MainInteractor. Click handlers first call a pre-hook on the view and
 * then start the interactor's work. The interactor's success and failure callbacks come back here
 * and are turned into finish calls on the view with a message. A successful login also stores the
 * token in AppPreferences, and onCreate binds the views, while the other lifecycle hooks do
 * nothing.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.Activity;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.interactor.MainInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.MainInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.model.LoginResult;
import com.zendavel.mobile.qrmplus.presenter.MainPresenter;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.view.MainView;

public class MainPresenterImpl implements MainPresenter {

    private MainView mainView;
    private MainInteractor mainInteractor;

    public MainPresenterImpl(MainView mainView) {
        this.mainView = mainView;
        // The interactor is given this presenter so its results come back through the onX
        // callbacks.
        this.mainInteractor = new MainInteractorImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view's context must be an Activity, otherwise the cast throws ClassCastException.
        ButterKnife.bind((Activity) mainView.getContext());
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onNotificationClick() {
        // The notification is created before the view is told the update has finished.
        mainInteractor.createNotification();
        mainView.updatedFinish();

    }

    @Override
    public void onGetDeviceListClick() {
        mainView.preGetDeviceList();
        mainInteractor.getDeviceList();
    }

    @Override
    public void onLoginClick(String QNAPID, String password, String mode) {
        mainView.preLogin();
    }

    @Override
    public void onLoginSuccess(LoginResult loginResult) {
        AppPreferences appPreferences=AppPreferences.getAppPreferences(ApplicationController.getInstance());
        // Stored as "Bearer " followed by the token under the "authorization_token" key.
        appPreferences.putString("authorization_token","Bearer "+loginResult.getToken());
        mainView.loginFinish("login success");
    }

    @Override
    public void onLoginFail(String message) {
        // The "error:" prefix lets the same loginFinish call carry both outcomes.
        mainView.loginFinish("error:"+message);
    }

    @Override
    public void onGetDeviceListSuccess(Devices devices) {
        // Reports the brand of the first device only, so at least one device must be in the list.
        mainView.getDeviceListFinish(((Device) devices.getDatas().get(0)).getBrand());
    }

    @Override
    public void onGetDeviceListFail(String message) {
        mainView.getDeviceListFinish(message);
    }


}
