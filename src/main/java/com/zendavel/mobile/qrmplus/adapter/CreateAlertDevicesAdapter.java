/*
 * Lists devices in a RecyclerView with a checkbox on each row that reflects whether the device is
 * in selectedDevice. Tapping a row or its checkbox adds the device to the presenter's chips or
 * removes it. Tapping the info field asks the presenter to show that device's details.
 * updateSearchView replaces the shown devices and updateView replaces the selection, and both
 * redraw every row, so bound rows pick up a changed selection through updateView.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertSubFragmentPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import java.util.List;

public class CreateAlertDevicesAdapter extends RecyclerView.Adapter implements AppConstants {

    Context context;
    List<Device> devices;
    List<Device> selectedDevice;
    CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter;
    /**
     * Position of the last clicked row, or -1 before any click; each click overwrites it, and only
     * the click listener reads it.
     */
    int mSelectedItem = -1;

    public CreateAlertDevicesAdapter(Context context, CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter, List<Device> devices, List<Device> selectedDevice) {
        this.context = context;
        this.devices = devices;
        this.createAlertSubFragmentPresenter = createAlertSubFragmentPresenter;
        this.selectedDevice = selectedDevice;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.create_alert_device_info, parent, false);
        return new AlertDevicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        AlertDevicesViewHolder hold = (AlertDevicesViewHolder)holder;
        // Rows are recycled, so the box is cleared first and checked only if some selected device
        // has the same device ID; an empty selection leaves every box unchecked.
        hold.mCheckBox.setChecked(false);
        for (Device deviceSearch : selectedDevice) {
            if (deviceSearch.getDeviceID() == devices.get(position).getDeviceID()) {
                hold.mCheckBox.setChecked(true);
                break;
            }
        }
        hold.baseView.setTag(devices.get(position).getDeviceID());
        hold.mText.setText(devices.get(position).getHostname());

    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    class AlertDevicesViewHolder extends RecyclerView.ViewHolder {

        View baseView;
        TextView mText;
        CheckBox mCheckBox;
        LinearLayout mInfoField;

        AlertDevicesViewHolder(View view) {
            super(view);
            baseView = view;
            mText = (TextView) view.findViewById(R.id.text);
            mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
            mInfoField = (LinearLayout) view.findViewById(R.id.info_field);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that has been removed or is not yet laid out reports NO_POSITION, and
                    // indexing devices with it would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mSelectedItem = getAdapterPosition();
                    if (v.getId() != R.id.info_field) {
                        // Membership here is tested with List.contains, which goes through
                        // Device.equals, while binding matches by device ID. The box is set
                        // directly so the row changes before any updateView redraw.
                        if (!selectedDevice.contains(devices.get(mSelectedItem))) {
                            mCheckBox.setChecked(true);
                            createAlertSubFragmentPresenter.addToChip(devices.get(mSelectedItem));
                        } else {
                            mCheckBox.setChecked(false);
                            createAlertSubFragmentPresenter.removeChip(devices.get(mSelectedItem));

                        }
                    } else {
                        createAlertSubFragmentPresenter.switchToInfo(devices.get(mSelectedItem));
                    }
                }
            };
            // One listener serves the whole row, the checkbox and the info field, and tells them
            // apart only by the info field's id.
            itemView.setOnClickListener(clickListener);
            mCheckBox.setOnClickListener(clickListener);
            mInfoField.setOnClickListener(clickListener);
        }

    }

    public void updateSearchView(List<Device> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void updateView(List<Device> selectedDevice) {
        this.selectedDevice = selectedDevice;
        notifyDataSetChanged();
    }
}
