/*
 * Presenter for the device view: it keeps the view and creates an interactor wired back to itself,
 * and it adds no other behaviour beyond this construction.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import com.zendavel.mobile.qrmplus.interactor.DeviceViewInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceViewInteractorlmpl;
import com.zendavel.mobile.qrmplus.presenter.DeviceViewPresenter;
import com.zendavel.mobile.qrmplus.view.DeviceView;

public class DeviceViewPresenterlmpl implements DeviceViewPresenter {

    private DeviceView deviceView;
    private DeviceViewInteractor deviceViewInteractor;

    public DeviceViewPresenterlmpl(DeviceView deviceView) {
        this.deviceView = deviceView;
        this.deviceViewInteractor = new DeviceViewInteractorlmpl(this);
    }

}
