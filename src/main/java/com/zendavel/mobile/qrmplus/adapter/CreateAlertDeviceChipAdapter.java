/*
 * Shows the selected devices as removable chips in a RecyclerView, one row for each Device in
 * selectedDeviceList. Each row shows the device hostname and is tagged with its device ID. Tapping
 * the remove icon passes the bound Device to the presenter's removeChip. updateView swaps in a new
 * list and redraws every row.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertSubFragmentPresenter;

import java.util.List;

public class CreateAlertDeviceChipAdapter extends RecyclerView.Adapter {

    Context context;
    List<Device> selectedDeviceList;
    CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter;

    public CreateAlertDeviceChipAdapter(Context context, CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter, List<Device> devices) {
        this.context = context;
        this.selectedDeviceList = devices;
        this.createAlertSubFragmentPresenter = createAlertSubFragmentPresenter;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_alert_chip_item, parent, false);
        return new InterestViewHolder(view);
    }

    /**
     * Records the Device on the holder so that the remove listener, set once in the constructor,
     * acts on whichever device the recycled row now shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((InterestViewHolder) holder).device = selectedDeviceList.get(position);
        ((InterestViewHolder) holder).baseView.setTag(selectedDeviceList.get(position).getDeviceID());
        ((InterestViewHolder) holder).chipText.setText(selectedDeviceList.get(position).getHostname());
    }

    @Override
    public int getItemCount() {
        return selectedDeviceList.size();
    }

    class InterestViewHolder extends RecyclerView.ViewHolder {

        View baseView;
        @BindView(R.id.name)
        TextView chipText;
        @BindView(R.id.remove)
        ImageView chipRemove;
        Device device;

        InterestViewHolder(View view) {
            super(view);
            baseView = view;
            ButterKnife.bind(this, view);
            // The listener reads the holder's device field at click time instead of capturing one,
            // so it follows the row through rebinding.
            chipRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAlertSubFragmentPresenter.removeChip(device);
                }
            });
        }
    }

    /**
     * The passed list is stored by reference, not copied, so later changes to it show up on the
     * next bind.
     */
    public void updateView(List<Device> devices) {
        this.selectedDeviceList = devices;
        notifyDataSetChanged();
    }
}
