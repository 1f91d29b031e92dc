/*
 * Lists alerts under a header row that shows their total count. Position 0 is the header, and each
 * later position p shows alertArrayList at p - 1. updateData replaces the list and the total
 * together, and getItemCount relies on that total. Each alert row shows name, device IPs, metric
 * icon and condition text, and gets handlers bound to its list index for the row, the on/off
 * switch and a more-options popup. The handlers forward to the item, switch and delete listeners a
 * caller registers, while updateDataByID applies a status change from elsewhere by alert setting
 * id.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.OnMenuClick;

import java.util.ArrayList;

public class AlertListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants {
    private Context context;
    private ArrayList<Alert> alertArrayList;
    private OnItemClickListener onItemClickListener;
    private OnSwitchChangeListener onSwitchChangeListener;
    private OnDeleteClickListener onDeleteClickListener;

    /**
     * Taken from Alerts.getTotal() in updateData rather than from the list's size. Binding reads
     * index position - 1, so this must not exceed the number of loaded alerts.
     */
    private int total = 0;


    public AlertListAdapter(Context context) {
        this.context = context;
        alertArrayList = new ArrayList<>();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;

        // View type 1 is the header at position 0, and every other type is an alert row.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_header, parent, false);
                holder = new HeaderHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alert_item, parent, false);
                holder = new AlertListHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            // Each handler is created with index position - 1 at bind time, so it refers to
            // whichever alert held that index when the row was bound. The switch is enabled only
            // for alerts that have devices.
            case 2:
                // alert rows start after the header row
                ((AlertListHolder) holder).txtTitle.setText(alertArrayList.get(position - 1).getAlertName());
                ((AlertListHolder) holder).enableSwitch.setChecked(alertArrayList.get(position - 1).isAlertStatus());
                ((AlertListHolder) holder).txtIP.setText(getAllDeviceIP(alertArrayList.get(position - 1).getDevices()));
                ((AlertListHolder) holder).background.setBackgroundResource(alertArrayList.get(position - 1).isAlertStatus() ?
                        R.drawable.background_list_normal : R.drawable.background_list_disable);
                // Disabled alerts get the disabled background set above. IPMI alerts show a fixed
                // label, and other alerts take icon and text from the sensor id, e.g. sensor 2
                // with symbol < and value 50 gives "<memory_usage> < 50(<qrm_alert>)".
                if (alertArrayList.get(position - 1).getAlertType().equals("ipmi")) {
                    ((AlertListHolder) holder).iconView.setImageResource(R.drawable.ic_metric_24_ipmi);
                    ((AlertListHolder) holder).txtInfo.setText(context.getString(R.string.ipmi_event));
                } else {
                    // Ids other than 1 to 4 set neither icon nor info text.
                    switch (String.valueOf(alertArrayList.get(position - 1).getSensorID())) {
                        case "1":
                            ((AlertListHolder) holder).iconView.setImageResource(R.drawable.ic_metric_24_cpu);
                            ((AlertListHolder) holder).txtInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.cpu_usage), alertArrayList.get(position - 1).getConditionSymbol(),
                                    alertArrayList.get(position - 1).getConditionValue(), context.getString(R.string.qrm_alert)));
                            break;
                        case "2":
                            ((AlertListHolder) holder).iconView.setImageResource(R.drawable.ic_metric_24_ram);
                            ((AlertListHolder) holder).txtInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.memory_usage), alertArrayList.get(position - 1).getConditionSymbol(),
                                    alertArrayList.get(position - 1).getConditionValue(), context.getString(R.string.qrm_alert)));
                            break;
                        case "3":
                            ((AlertListHolder) holder).iconView.setImageResource(R.drawable.ic_metric_24_power);
                            // The symbol < reads as power on -> power off, and any other symbol
                            // gives the reverse.
                            String string = alertArrayList.get(position - 1).getConditionSymbol().equals("<") ? String.format("%s -> %s(%s)", context.getString(R.string.power_on),
                                    context.getString(R.string.power_off), context.getString(R.string.qrm_alert)) :
                                    String.format("%s -> %s(%s)", context.getString(R.string.power_off),
                                            context.getString(R.string.power_on), context.getString(R.string.qrm_alert));
                            ((AlertListHolder) holder).txtInfo.setText(string);

                            break;
                        case "4":
                            ((AlertListHolder) holder).iconView.setImageResource(R.drawable.ic_metric_24_disk);
                            ((AlertListHolder) holder).txtInfo.setText(String.format("%s %s %d(%s)", context.getString(R.string.disk_usage), alertArrayList.get(position - 1).getConditionSymbol(),
                                    alertArrayList.get(position - 1).getConditionValue(), context.getString(R.string.qrm_alert)));

                            break;
                    }
                }
                ((AlertListHolder) holder).enableSwitch.setEnabled(!(alertArrayList.get(position - 1).getDevices().size() == 0));
                ((AlertListHolder) holder).btnMore.setOnClickListener(new MoreOptionsClicked(position - 1));
                ((AlertListHolder) holder).itemView.setOnClickListener(new AlertClicked(position - 1));
                ((AlertListHolder) holder).enableSwitch.setOnClickListener(new AlertSwitchChanged(position - 1));


                break;
            // The all_alerts string is formatted with total as its only argument.
            case 1:
                ((HeaderHolder) holder).textView.setText(String.format(context.getResources().getString(R.string.all_alerts), total));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, which is shown even when total is 0.
        return total + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(Alert alert);
    }




    public void setOnSwitchChangeListener(OnSwitchChangeListener onSwitchChangeListener) {
        this.onSwitchChangeListener = onSwitchChangeListener;
    }

    /**
     * Called after the tapped alert's status has already been inverted in the list.
     */
    public interface OnSwitchChangeListener {
        public void onSwitchChange(Alert alert, boolean isOn);
    }

    public void setOnDeleteOnClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Called from the popup's delete entry with the chosen alert. The adapter does not remove it
     * from its own list.
     */
    public interface OnDeleteClickListener {
        public void onClick(Alert alert);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView textView;

        public HeaderHolder(View view) {
            super(view);
            this.mView = view;
            textView = (TextView) view.findViewById(R.id.text);
        }
    }

    /**
     * Each child view is found once when the row is inflated, and onBindViewHolder reads these
     * fields directly because the holder is an inner class.
     */
    public class AlertListHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SwitchCompat enableSwitch;
        private ImageView iconView;
        private TextView txtTitle;
        private TextView txtIP;
        private TextView txtInfo;
        private ImageButton btnMore;
        private LinearLayout background;

        public AlertListHolder(View view) {
            super(view);
            this.mView = view;
            enableSwitch = (SwitchCompat) view.findViewById(R.id.enable_switch);
            iconView = (ImageView) view.findViewById(R.id.icon);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtIP = (TextView) view.findViewById(R.id.txt_ip);
            txtInfo = (TextView) view.findViewById(R.id.txt_info);
            btnMore = (ImageButton) view.findViewById(R.id.btn_more);
            background = (LinearLayout) view.findViewById(R.id.background);
        }
    }

    /**
     * Joins the devices' IPs in list order with ", ", e.g. IPs A and B give "A, B". An empty
     * device list gives an empty string.
     */
    private String getAllDeviceIP(ArrayList<Device> devices) {
        ArrayList<String> ips = new ArrayList<>();
        for (Device device : devices) {
            ips.add(device.getIp());
        }
        return TextUtils.join(", ", ips);
    }


    private class MoreOptionsClicked implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
        int position;

        public MoreOptionsClicked(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The context must be an Activity or this cast throws. The edit entry opens the alert
            // editor through UiUtils tagged FROM_ALERT_LIST, and the delete entry hands the alert
            // to the delete listener if one is set.
            UiUtils.showPopupMenu((Activity) context, v, false, false, false, true, true, false,
                    new OnMenuClick() {
                        @Override
                        public void onViewRawDataClick() {
                        }
                        @Override
                        public void onManageClick() {
                        }
                        @Override
                        public void onViewLogsClick() {
                            Alert alert = alertArrayList.get(position);
                        }

                        @Override
                        public void onAddAlertClick() {
                            Alert alert = alertArrayList.get(position);
                        }

                        @Override
                        public void onEditAlertClick() {
                            Alert alert = alertArrayList.get(position);
                            UiUtils.showEditAlert(context, alert, FROM_ALERT_LIST);
                        }

                        @Override
                        public void onDeleteAlertClick() {
                            if (onDeleteClickListener != null) {
                                onDeleteClickListener.onClick(alertArrayList.get(position));
                            }
                        }

                    });
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return false;
        }

        @Override
        public void onDismiss(PopupMenu menu) {

        }
    }

    private class AlertClicked implements View.OnClickListener {
        int position;

        public AlertClicked(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Without a registered listener, tapping a row does nothing.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(alertArrayList.get(position));
            }
        }

    }

    private class AlertSwitchChanged implements View.OnClickListener {
        int position;

        public AlertSwitchChanged(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Nothing changes if no listener is set. Otherwise the stored status is inverted
            // before notifying, so the listener receives the updated alert, and
            // notifyDataSetChanged rebinds every row so the background tracks the new status.
            if (onSwitchChangeListener != null) {
                boolean status = alertArrayList.get(position).isAlertStatus();
                alertArrayList.get(position).setAlertStatus(!status);
                onSwitchChangeListener.onSwitchChange(alertArrayList.get(position), !status);
                notifyDataSetChanged();
            }
        }

    }


    /**
     * Replaces all alerts and the total together, then redraws everything, including the header
     * count. The total should match getDatas().size(), because getItemCount uses it.
     */
    public void updateData(Alerts alerts) {
        alertArrayList.clear();
        alertArrayList.addAll(alerts.getDatas());
        total = alerts.getTotal();
        notifyDataSetChanged();
    }

    /**
     * Updates every alert whose setting id matches and redraws just that row. i + 1 skips the
     * header, so list index 0 is row 1. An id that matches nothing leaves the list unchanged.
     */
    public void updateDataByID(int id, boolean isEnable) {
        for (int i = 0; i < alertArrayList.size(); i++) {
            if (alertArrayList.get(i).getAlertSettingID() == id) {
                alertArrayList.get(i).setAlertStatus(isEnable);
                notifyItemChanged(i + 1);
            }
        }

    }


}
