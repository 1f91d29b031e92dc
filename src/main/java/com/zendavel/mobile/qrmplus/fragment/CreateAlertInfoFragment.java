/*
 * Shows a device's details inside the alert-creation flow, leaving all view setup to a presenter
 * built from the context and the device passed under the "device" argument.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertInfoFragmentPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertInfoFragmentPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

public class CreateAlertInfoFragment extends Fragment implements AppConstants {

    Context context;
    View baseView;
    Device device;
    CreateAlertInfoFragmentPresenter createAlertInfoFragmentPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The caller must set this as a Serializable Device; the presenter gets whatever is found,
        // including null.
        device = (Device) getArguments().getSerializable("device");
        createAlertInfoFragmentPresenter = new CreateAlertInfoFragmentPresenterImpl(context, device);
        baseView = inflater.inflate(R.layout.alert_device_info, container, false);
        // The presenter fills the inflated layout itself; this fragment holds no child view
        // fields.
        createAlertInfoFragmentPresenter.initView(baseView);
        return baseView;
    }

    @Override
    public void onResume() {
        // Each resume sets the host's toolbar title, so the host must be a CreateAlertActivity.
        super.onResume();
        ((CreateAlertActivity) context).setToolbarTitle(R.string.device_detail);
    }
}
