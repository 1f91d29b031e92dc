/*
 * Only stores the DeviceViewPresenter passed at construction; it declares no methods and starts no
 * requests.
 */
package com.zendavel.mobile.qrmplus.interactorImpl;

import com.zendavel.mobile.qrmplus.interactor.DeviceViewInteractor;
import com.zendavel.mobile.qrmplus.presenter.DeviceViewPresenter;

public class DeviceViewInteractorlmpl implements DeviceViewInteractor {
    private DeviceViewPresenter deviceViewPresenter;

    public DeviceViewInteractorlmpl(DeviceViewPresenter deviceViewPresenter) {
        this.deviceViewPresenter = deviceViewPresenter;
    }


}
