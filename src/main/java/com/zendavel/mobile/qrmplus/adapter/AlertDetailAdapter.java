/*
 * Shows one alert as a list of rows: a title row at position 0 with the alert's name, kind, metric
 * icon, condition text and an on/off switch, then a header row and one row per device IP when the
 * alert has devices. getItemViewType maps position to view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it. Device rows read from a list filled in the
 * constructor, while getItemCount reads the alert's own device list. Tapping the switch flips the
 * alert's status in place and reports it to the registered OnSwitchChangeListener, and
 * updateDataByID sets the status from outside and redraws only the title row.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import java.util.ArrayList;

public class AlertDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants {
    private Context context;
    private ArrayList<Device> deviceArrayList;
    private OnSwitchChangeListener onSwitchChangeListener;
    private Alert alert;

    public AlertDetailAdapter(Context context, Alert alert) {
        this.context = context;
        this.alert = alert;
        deviceArrayList = new ArrayList<>();
        // The list object is new, but it holds the same Device instances as the alert.
        deviceArrayList.addAll(alert.getDevices());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // View types come from getItemViewType: 0 is the title, 1 the header, and any other value
        // is a device row.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alert_detail_title, parent, false);
                holder = new TitleHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alert_detail_header, parent, false);
                holder = new HeaderHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alert_detail_item, parent, false);
                holder = new ItemHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 0:
                TitleHolder titleHolder = ((TitleHolder) holder);
                titleHolder.textTitle.setText(alert.getAlertName());
                titleHolder.enableSwitch.setChecked(alert.isAlertStatus());
                // IPMI alerts show only the type label and the IPMI icon, and the info line is
                // hidden.
                if (alert.getAlertType().equals("ipmi")) {
                    titleHolder.textType.setText(context.getString(R.string.ipmi_event));
                    titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_ipmi);
                    titleHolder.textInfo.setVisibility(View.GONE);
                } else {

                    titleHolder.textType.setText(context.getString(R.string.qrm_alert));
                    // Sensor ids 1, 2 and 4 render as threshold text, e.g. sensor 1 with symbol >
                    // and value 80 gives "<cpu_usage> > 80(<qrm_alert>)". The %d needs an integral
                    // condition value or String.format throws. Any other id sets neither the icon
                    // nor the info text.
                    switch (String.valueOf(alert.getSensorID())) {
                        case "1":
                            titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_cpu);
                            titleHolder.textInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.cpu_usage), alert.getConditionSymbol(),
                                    alert.getConditionValue(), context.getString(R.string.qrm_alert)));

                            break;
                        case "2":
                            titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_ram);
                            titleHolder.textInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.memory_usage), alert.getConditionSymbol(),
                                    alert.getConditionValue(), context.getString(R.string.qrm_alert)));
                            break;
                        case "3":
                            titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_power);
                            // Power alerts describe a transition instead of a threshold: the
                            // symbol < reads as power on -> power off, and any other symbol as
                            // power off -> power on.
                            String string = alert.getConditionSymbol().equals("<") ? String.format("%s -> %s(%s)", context.getString(R.string.power_on),
                                    context.getString(R.string.power_off), context.getString(R.string.qrm_alert)) :
                                    String.format("%s -> %s(%s)", context.getString(R.string.power_off),
                                            context.getString(R.string.power_on), context.getString(R.string.qrm_alert));
                            titleHolder.textInfo.setText(string);

                            break;
                        case "4":
                            titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_disk);
                            titleHolder.textInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.disk_usage), alert.getConditionSymbol(),
                                    alert.getConditionValue(), context.getString(R.string.qrm_alert)));
                            break;
                    }
                }
                // The switch is usable only when the alert has at least one device. A click
                // listener does not fire on the setChecked call above, so binding never reports a
                // change.
                titleHolder.enableSwitch.setEnabled(!(alert.getDevices().size() == 0));
                titleHolder.enableSwitch.setOnClickListener(new AlertSwitchChanged());
                break;
            // Nothing is bound for the header row.
            case 1:

                break;
            case 2:
                // device rows start after the title and header rows
                ItemHolder itemHolder = ((ItemHolder) holder);
                itemHolder.text.setText(deviceArrayList.get(position - 2).getIp());

                // Background shape depends on position: a single device gets the plain background,
                // the first of several gets the top-rounded one, the last (position size + 1) gets
                // the bottom-rounded one, and middle rows get a flat color. With 3 devices,
                // positions 2, 3 and 4 get top, flat and bottom.
                if (position == 2 && deviceArrayList.size() == 1) {
                    itemHolder.background.setBackgroundResource(R.drawable.background_list_normal);
                } else if (position == 2) {
                    itemHolder.background.setBackgroundResource(R.drawable.background_list_normal_corner_top);
                } else if (deviceArrayList.size() + 1 == position) {
                    itemHolder.background.setBackgroundResource(R.drawable.background_list_normal_corner_bottom);
                } else {
                    itemHolder.background.setBackgroundResource(R.color.color_adapter_normal);
                }

                // Only the last device row, at position size + 1, hides its divider.
                if (deviceArrayList.size() + 1 == position) {
                    itemHolder.divider.setVisibility(View.GONE);
                } else {
                    itemHolder.divider.setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {

        // There is always one title row, plus a header and one row per device only when devices
        // exist: 3 devices give 1 + 1 + 3 = 5 rows, and no devices give just the title.
        return alert.getDevices().size() + 1 + (alert.getDevices().size() > 0 ? 1 : 0);
    }

    /**
     * Sets the status on the single alert this adapter shows and redraws only the title row at
     * position 0.
     */
    public void updateDataByID(int id, boolean isEnable) {
        alert.setAlertStatus(isEnable);
        notifyItemChanged(0);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }

    /**
     * Receives the alert and its new status after a switch tap has already changed the alert.
     */
    public interface OnSwitchChangeListener {
        public void onSwitchChange(Alert alert, boolean isOn);
    }

    private class AlertSwitchChanged implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            // Nothing changes when no listener is registered. Otherwise the status is inverted
            // first, so the listener sees the updated object, and every row is redrawn so the
            // switch reflects the stored state.
            if (onSwitchChangeListener != null) {
                boolean status = alert.isAlertStatus();
                alert.setAlertStatus(!status);
                onSwitchChangeListener.onSwitchChange(alert, !status);
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return 2;
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private View mView;

        public HeaderHolder(View view) {
            super(view);
            this.mView = view;
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView textTitle;
        private TextView textType;
        private TextView textInfo;
        private ImageView imgMetric;
        private SwitchCompat enableSwitch;

        public TitleHolder(View view) {
            super(view);
            this.mView = view;
            textTitle = (TextView) view.findViewById(R.id.txt_title);
            textType = (TextView) view.findViewById(R.id.txt_type);
            textInfo = (TextView) view.findViewById(R.id.txt_info);
            imgMetric = (ImageView) view.findViewById(R.id.img_metric);
            enableSwitch = (SwitchCompat) view.findViewById(R.id.enable_switch);
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView text;
        public View divider;
        public LinearLayout background;

        public ItemHolder(View view) {
            super(view);
            this.mView = view;
            text = (TextView) view.findViewById(R.id.text);
            divider = view.findViewById(R.id.divider);
            background = (LinearLayout) view.findViewById(R.id.background);
        }
    }

}
