/*
 * Displays device management details in a vertical container. It reads an id, a Device and a
 * detail object from its arguments. The detail is read as a DeviceDetail when the device's
 * management technology is "qagent" and as a DeviceIpmiDetail otherwise. The presenter builds the
 * rows and hands each one back through addToView.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementInfoPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementInfoPresenterImpl;
import com.zendavel.mobile.qrmplus.view.DeviceManagementInfoView;

public class DeviceManagementInfoFragment extends Fragment implements DeviceManagementInfoView{

    View baseView;

    DeviceManagementInfoPresenter deviceManagementInfoPresenter;

    LinearLayout deviceManagementInfo;

    Context context;

    int id;
    Device device;
    DeviceDetail data;
    DeviceIpmiDetail ipmiData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        id = getArguments().getInt("id");
        device = (Device) getArguments().get("device");
        // Both branches read the same "deviceDetail" key; only the cast differs, so the argument's
        // type must match the device's mgmtTech or the cast throws.
        if(device.getMgmtTech().equals("qagent")) {
            data = (DeviceDetail) getArguments().get("deviceDetail");
            deviceManagementInfoPresenter = new DeviceManagementInfoPresenterImpl(this, context, id, data, device);
        }else{
            ipmiData = (DeviceIpmiDetail) getArguments().get("deviceDetail");
            deviceManagementInfoPresenter = new DeviceManagementInfoPresenterImpl(this, context, id, ipmiData, device);
        }
        ((DeviceManagementActivity) context).setToolbar(true);
        baseView = inflater.inflate(R.layout.device_management_info_fragment, container, false);
        deviceManagementInfo = (LinearLayout) baseView.findViewById(R.id.device_management_info);
        // Must come after deviceManagementInfo is found, since the presenter appends rows through
        // addToView during createView.
        deviceManagementInfoPresenter.createView();

        return baseView;
    }

    @Override
    public void addToView(View view) {
        deviceManagementInfo.addView(view);
    }
}
