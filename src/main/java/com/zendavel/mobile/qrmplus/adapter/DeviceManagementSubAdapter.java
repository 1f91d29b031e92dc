/*
 * Lists the entries of one device management section and handles taps on them. The constructor
 * takes the rows from its presenter and, unless the section type is R.string.power_control, asks
 * the presenter for agent detail when the management tech is "qagent" and for IPMI detail
 * otherwise. The presenter answers through the callInfoFragment overloads, which only store the
 * result for later taps. Power rows open a confirmation dialog from the presenter. Any other row
 * opens DeviceManagementInfoFragment with the stored detail, which is still null if the request
 * has not answered yet.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.fragment.DeviceManagementInfoFragment;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceDetail;
import com.zendavel.mobile.qrmplus.model.DeviceIpmiDetail;
import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementSubAdapterPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementSubAdapterPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementSubAdapterView;
import com.zendavel.mobile.qrmplus.view.DeviceManagementSubFragmentView;

import java.util.List;

public class DeviceManagementSubAdapter extends RecyclerView.Adapter implements DeviceManagementSubAdapterView,
        AppConstants {
    Context context;
    /**
     * A string resource ID that selects the mode; R.string.power_control means power actions, and
     * any other value means device information.
     */
    int type;
    Device device;
    /**
     * Filled by callInfoFragment for "qagent" devices, while ipmiData is filled for all others.
     */
    DeviceDetail data;
    DeviceIpmiDetail ipmiData;
    List<DeviceManagementModel> deviceManagementModelList;
    DeviceManagementSubAdapterPresenter deviceManagementSubAdapterPresenter;
    /**
     * Receives loading-state changes, because the adapter itself has no progress view.
     */
    DeviceManagementSubFragmentView deviceManagementAdapterSubView;

    public DeviceManagementSubAdapter(DeviceManagementSubFragmentView deviceManagementSubFragmentView, Context context,
            int type, Device device) {
        this.context = context;
        this.type = type;
        this.device = device;
        this.deviceManagementAdapterSubView = deviceManagementSubFragmentView;
        deviceManagementSubAdapterPresenter = new DeviceManagementSubAdapterPresenterImpl(this, context, type, device);
        deviceManagementModelList = deviceManagementSubAdapterPresenter.getListData();
        // Power control needs no device detail, so no request is made in that mode.
        if (type != R.string.power_control) {
            // The device's management tech must be non-null here, or equals throws.
            if (device.getMgmtTech().equals("qagent")) {
                deviceManagementSubAdapterPresenter.getDeviceDetail(String.valueOf(device.getDeviceID()));
            } else {
                deviceManagementSubAdapterPresenter.getIpmiDeviceDetail(String.valueOf(device.getDeviceID()));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.
                getContext()).
                inflate(R.layout.device_management_sub, parent, false);
        return new DeviceManagementSubViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeviceManagementModel deviceManagementModel = deviceManagementModelList.get(position);
        // Only power-control rows are recoloured; type never changes for an adapter, so no reset
        // branch is needed when rows are recycled.
        if (type == R.string.power_control) {
            ((DeviceManagementSubViewHolder) holder).name.setTextColor(
                    ContextCompat.getColor(context, R.color.color_logs_date_picker_title));
        }
        ((DeviceManagementSubViewHolder) holder).name.setText(deviceManagementModel.getName());
        ((DeviceManagementSubViewHolder) holder).id = deviceManagementModel.getName();
    }

    @Override
    public int getItemCount() {
        return deviceManagementModelList.size();
    }

    @Override
    public void controlLoadingProcess(boolean isLoading) {
        // Delegates to the fragment that owns this adapter.
        deviceManagementAdapterSubView.controlLoadingProcess(isLoading);
    }

    @Override
    public void callInfoFragment(DeviceDetail data, Device device) {
        this.data = data;
        // Replaces the device with the one the presenter returned with the detail.
        this.device = device;
    }

    @Override
    public void callInfoFragment(DeviceIpmiDetail ipmiData, Device device) {
        this.ipmiData = ipmiData;
        this.device = device;
    }

    @Override
    public void callControlSuccess(String result) {
        // On a successful power command the result text is ignored and only the loading indicator
        // is turned off.
        controlLoadingProcess(false);
    }

    public class DeviceManagementSubViewHolder extends
            RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView name;
        private ImageView right;
        /**
         * The row's string resource ID, passed to the info fragment as "id".
         */
        private int id;

        public DeviceManagementSubViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            name = view.findViewById(R.id.device_manager_name);
            right = view.findViewById(R.id.device_manager_right);
        }

        @Override
        public void onClick(View view) {
            // Power rows are matched by their label, and each one asks the presenter for a
            // confirmation dialog for the same device and action.
            if (name.getText().equals(context.getString(R.string.power_off))) {
                deviceManagementSubAdapterPresenter.confirmDialog(device, context.getString(R.string.power_off))
                        .show();
            } else if (name.getText().equals(context.getString(R.string.power_on))) {
                deviceManagementSubAdapterPresenter.confirmDialog(device, context.getString(R.string.power_on)).show();
            } else if (name.getText().equals(context.getString(R.string.restart))) {
                deviceManagementSubAdapterPresenter.confirmDialog(device, context.getString(R.string.restart)).show();
            } else if (name.getText().equals(context.getString(R.string.power_cycle))) {
                deviceManagementSubAdapterPresenter.confirmDialog(device, context.getString(R.string.power_cycle))
                        .show();
            } else {
                // Any unmatched label, meaning every row outside power control, opens the info
                // page.
                DeviceManagementInfoFragment deviceManagementInfoFragment = new DeviceManagementInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                // This choice matches the constructor's, so the stored detail is the one that was
                // requested.
                if (device.getMgmtTech().equals("qagent")) {
                    bundle.putSerializable("deviceDetail", data);
                } else {
                    bundle.putSerializable("deviceDetail", ipmiData);
                }
                bundle.putSerializable("device", device);
                deviceManagementInfoFragment.setArguments(bundle);
                ((DeviceManagementActivity) context).switchContent(deviceManagementInfoFragment);
            }
        }
    }
}
