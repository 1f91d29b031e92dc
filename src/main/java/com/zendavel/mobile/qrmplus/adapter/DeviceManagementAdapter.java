/*
 * Shows a device's management actions as a list of rows and turns a tap on a row into the matching
 * action. The presenter built in the constructor supplies the row models and, for remote-login
 * rows, the login dialog and its show listener. Each row is bound from its model and dimmed and
 * made unclickable when its action is unavailable. A tap is matched by comparing the row's
 * displayed text with string resources. The result then swaps a fragment into the hosting
 * activity, returns a result to the caller, opens a browser or starts another activity.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.zendavel.mobile.qrmplus.activity.DeviceManagementRawActivity;
import com.zendavel.mobile.qrmplus.fragment.DeviceManagementPingFragment;
import com.zendavel.mobile.qrmplus.fragment.DeviceManagementSubFragment;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementAdapterPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceManagementAdapterPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementAdapterView;

import java.util.List;

public class DeviceManagementAdapter extends RecyclerView.Adapter implements AppConstants, DeviceManagementAdapterView {

    Context context;
    Device device;
    /**
     * KVM entries passed on unchanged to the presenter and to the raw activity started by the IPMI
     * KVM row.
     */
    DeviceKvmData[] kvmDataList;
    List<DeviceManagementModel> deviceManagementModelList;
    DeviceManagementAdapterPresenter deviceManagementAdapterPresenter;
    /**
     * Set only when a ping or traceroute row is tapped, so pingOnclick needs one of those taps
     * first.
     */
    DeviceManagementPingFragment deviceManagementPingFragment;
    /**
     * Holds the dialog from the most recent remote-login tap; null until the first such tap.
     */
    AlertDialog loginDialog;

    public DeviceManagementAdapter(Context context, Device device, DeviceKvmData[] kvmDataList) {
        this.context = context;
        this.device = device;
        this.kvmDataList = kvmDataList;
        // The presenter gets this adapter as its view, so it can reach the login dialog through
        // getLoginDialog.
        deviceManagementAdapterPresenter = new DeviceManagementAdapterPresenterImpl(this, context, device, kvmDataList);
        // The row list is read once here, and getItemCount and onBindViewHolder both use this same
        // list.
        deviceManagementModelList = deviceManagementAdapterPresenter.getListData();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.
                getContext()).
                inflate(R.layout.device_manager_action, parent, false);
        return new DeviceManagementViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DeviceManagementModel deviceManagementModel = deviceManagementModelList.get(position);
        ((DeviceManagementViewHolder) holder).icon.setImageResource(deviceManagementModel.getIcon());
        ((DeviceManagementViewHolder) holder).name.setText(deviceManagementModel.getName());
        ((DeviceManagementViewHolder) holder).baseView.setClickable(deviceManagementModel.isAvailable());
        // Both branches set colour and alpha because holders are recycled, and a row reused from
        // an unavailable item would otherwise stay dimmed.
        if (!deviceManagementModel.isAvailable()) {
            ((DeviceManagementViewHolder) holder).name.setTextColor(
                    ContextCompat.getColor(context, R.color.color_actionbar_subtitle));
            ((DeviceManagementViewHolder) holder).icon.setAlpha(0.4f);
            ((DeviceManagementViewHolder) holder).right.setAlpha(0.2f);
        } else {
            ((DeviceManagementViewHolder) holder).name.setTextColor(
                    ContextCompat.getColor(context, R.color.color_main_text));
            ((DeviceManagementViewHolder) holder).icon.setAlpha(1f);
            ((DeviceManagementViewHolder) holder).right.setAlpha(1f);
        }
        // A power value of 1 shows "on" and any other nonzero value shows "off". With 0 the power
        // label is hidden.
        if (deviceManagementModel.getPower() != 0) {
            ((DeviceManagementViewHolder) holder).power.setVisibility(View.VISIBLE);
            ((DeviceManagementViewHolder) holder).power.setText(deviceManagementModel.getPower() ==
                    1 ? R.string.on : R.string.off);
        } else {
            ((DeviceManagementViewHolder) holder).power.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Row count comes straight from the presenter's list, so an empty list shows no actions.
        return deviceManagementModelList.size();
    }

    @Override
    public AlertDialog getLoginDialog() {
        return loginDialog;
    }

    public class DeviceManagementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View baseView;
        private ImageView icon;
        private TextView name;
        private TextView power;
        private ImageView right;
        public DeviceManagementViewHolder(View view) {
            super(view);
            baseView = view;
            // The listener covers the whole row, and onBindViewHolder later sets its clickability
            // from the model.
            baseView.setOnClickListener(this);
            icon = view.findViewById(R.id.device_manager_icon);
            name = view.findViewById(R.id.device_manager_name);
            power = view.findViewById(R.id.device_manager_power);
            right = view.findViewById(R.id.device_manager_right);
        }

        @Override
        public void onClick(View view) {
            // Rows are matched by their visible label, so a label must equal one of these strings
            // exactly, or the tap does nothing.
            if (name.getText().equals(context.getResources().getString(R.string.device_summary))) {
                DeviceManagementSubFragment deviceManagementSubFragment = new DeviceManagementSubFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                deviceManagementSubFragment.setArguments(bundle);
                ((DeviceManagementActivity) context).switchContent(deviceManagementSubFragment);
            } else if (name.getText().equals(context.getResources().getString(R.string.single_device_dashboard))) {
                // Result code 4 with the device is handed back to whatever started this activity,
                // and the activity then finishes.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("device", device);
                ((Activity) context).setResult(4, returnIntent);
                ((Activity) context).finish();
            } else if (name.getText().equals(context.getResources().getString(R.string.browse_device))) {
                // Only the device IP is used, always over plain http, so the device's web page
                // must answer on that scheme.
                Uri uriUrl = Uri.parse("http://" + device.getDeviceIP());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                context.startActivity(launchBrowser);
            } else if (name.getText().equals(context.getResources().getString(R.string.ping))) {
                // Ping and traceroute share one fragment type, told apart by the "name" argument.
                deviceManagementPingFragment = new DeviceManagementPingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", context.getResources().getString(R.string.ping));
                bundle.putSerializable("device", device);
                deviceManagementPingFragment.setArguments(bundle);
                ((DeviceManagementActivity) context).switchContent(deviceManagementPingFragment);

            } else if (name.getText().equals(context.getResources().getString(R.string.traceroute))) {
                // Same setup as the ping branch, with the traceroute label as the name.
                deviceManagementPingFragment = new DeviceManagementPingFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", context.getResources().getString(R.string.traceroute));
                bundle.putSerializable("device", device);
                deviceManagementPingFragment.setArguments(bundle);
                ((DeviceManagementActivity) context).switchContent(deviceManagementPingFragment);

            } else if (name.getText().equals(context.getResources().getString(R.string.rdp)) || name.getText().equals(context.getResources().getString(R.string.vnc)) || name.getText().equals(context.getResources().getString(R.string.ssh))) {
                // The row label tells the presenter which of RDP, VNC or SSH the dialog is for.
                loginDialog = deviceManagementAdapterPresenter.loginDialog(name.getText().toString());
                // The show listener is attached before show() so that it runs when the dialog
                // appears.
                loginDialog.setOnShowListener(deviceManagementAdapterPresenter.loginDialogOnShowListener(name.getText().toString()));
                loginDialog.show();
            } else if (name.getText().equals(context.getString(R.string.ipmi_kvm))) {
                // The KVM array and the IPMI KVM label go to DeviceManagementRawActivity, which
                // uses the label as its type.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("device", device);
                returnIntent.putExtra("kvmData", kvmDataList);
                returnIntent.putExtra("type", context.getString(R.string.ipmi_kvm));
                returnIntent.setClass(context, DeviceManagementRawActivity.class);
                context.startActivity(returnIntent);
            } else if (name.getText().equals(context.getString(R.string.power_control))) {
                DeviceManagementSubFragment deviceManagementSubFragment = new DeviceManagementSubFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                // The sub fragment gets the resource ID itself as its type, and
                // DeviceManagementSubAdapter compares its type with R.string.power_control.
                bundle.putInt("type", R.string.power_control);
                deviceManagementSubFragment.setArguments(bundle);
                ((DeviceManagementActivity) context).switchContent(deviceManagementSubFragment);
            }
        }
    }

    /**
     * Forwards to the ping fragment created by the last ping or traceroute tap.
     */
    public void pingOnclick() {
        deviceManagementPingFragment.pingOnClick();
    }
}
