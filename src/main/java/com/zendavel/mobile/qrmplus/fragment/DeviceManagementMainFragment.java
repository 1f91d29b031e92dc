package com.zendavel.mobile.qrmplus.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.adapter.DeviceManagementAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.utils.DeviceManagementRecyclerView;

import java.util.Arrays;

/**
 * The tool list of one device (summary, dashboard, browse, ping, traceroute, remote desktop,
 * KVM, power), from the "device" and "kvmData" arguments. The host must be a
 * DeviceManagementActivity.
 */
public class DeviceManagementMainFragment extends Fragment {

    DeviceManagementAdapter deviceManagementAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ((DeviceManagementActivity) getContext()).setToolbar(false);
        View baseView = inflater.inflate(R.layout.device_management_recyclerview, container, false);
        Device device = (Device) getArguments().getSerializable("device");
        Parcelable[] kvmData = getArguments().getParcelableArray("kvmData");
        // The list is null when the KVM data could not be loaded.
        deviceManagementAdapter = new DeviceManagementAdapter(getContext(), device,
                kvmData == null ? null : Arrays.copyOf(kvmData, kvmData.length, DeviceKvmData[].class));
        DeviceManagementRecyclerView deviceManagementList = baseView.findViewById(R.id.device_management_list);
        deviceManagementList.setAdapter(deviceManagementAdapter);
        return baseView;
    }

    public void pingOnClick() {
        deviceManagementAdapter.pingOnclick();
    }
}
