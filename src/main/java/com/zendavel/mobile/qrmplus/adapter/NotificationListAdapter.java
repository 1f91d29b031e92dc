/*
 * Shows notifications in a RecyclerView in one of two modes set by the constructor: "qagent",
 * split by header rows into new and earlier messages, or "ipmi", a flat list. In qagent mode
 * getItemCount, getItemViewType and getRealDataPosition share one layout: a header at 0, the first
 * enableCount items, a second header when enableCount > 0, then the rest, with view type 1 for
 * headers and 2 for rows. onBindViewHolder maps each row position back to a list index and fills
 * text, colours and icon. Clicks go through DataSelected to the optional listener, and updateDate
 * swaps in new items and a new count.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.StringUtils;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants{
    private Context context;
    private ArrayList<NotificationData> notificationDataArrayList;
    private OnItemClickListener onItemClickListener;
    /**
     * Number of leading items counted as new; it decides where the second header goes.
     */
    private int enableCount;
    /**
     * Mode string, set only to "qagent" or "ipmi"; every branch tests for "qagent", so anything
     * else behaves as ipmi.
     */
    private String type;

    public NotificationListAdapter(Context context, ArrayList<NotificationData> notificationDataArrayList, int enableCount){
        this.context = context;
        this.enableCount = enableCount;
        // The items are copied into an adapter-owned list, so later edits to the caller's list are
        // not seen until updateDate.
        this.notificationDataArrayList = new ArrayList<>();
        this.notificationDataArrayList.addAll(notificationDataArrayList);
        type = "qagent";
    }

    /**
     * ipmi mode: enableCount stays 0 and no header rows are produced.
     */
    public NotificationListAdapter(Context context, ArrayList<NotificationData> notificationDataArrayList){
        this.context = context;
        this.enableCount = 0;
        this.notificationDataArrayList = new ArrayList<>();
        this.notificationDataArrayList.addAll(notificationDataArrayList);
        type = "ipmi";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_header, parent, false);
            return new HeaderHolder(header);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notification, parent, false);
        return new NotificationListHolder(view);
    }

    @Override
    public int getItemCount() {
        if (type.equals("qagent")) {
            // Rows, plus a "new" header when enableCount > 0, plus an earlier-messages header when
            // items remain past the new ones. Example: 5 items with enableCount 2 give 5 + 1 + 1 =
            // 7; 3 items with enableCount 0 give 3 + 0 + 1 = 4, with the single header at 0.
            return notificationDataArrayList.size() + (enableCount > 0 ? 1 : 0) + (notificationDataArrayList.size() > enableCount ? 1 : 0);
        } else {
            return notificationDataArrayList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (type.equals("qagent")) {
            // Position 0 is a header in qagent mode even when enableCount is 0, and it then reads
            // as the earlier-messages header. With 5 items and enableCount 2 the headers are at 0
            // and 3.
            if (position == 0) {
                return 1;
            } else {
                if (enableCount > 0) {
                    if (position == enableCount + 1) {
                        return 1;
                    }
                }
            }
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 2) {
            // Converts the adapter position to a list index by skipping the headers before it.
            int dataPosition = getRealDataPosition(position);
            NotificationData notificationData = notificationDataArrayList.get(dataPosition);
            ((NotificationListHolder) holder).txtTitle.setText(notificationData.getHostname());
            ((NotificationListHolder) holder).txtIP.setText(notificationData.getDeviceIP());
            ((NotificationListHolder) holder).txtInfo.setText(type.equals("qagent")?StringUtils.getNotificationStatue(context, notificationData.getDescription()):notificationData.getDescription());
            ((NotificationListHolder) holder).txtStatus.setText(CommonUtils.getTimeAgo(type.equals("qagent")?notificationData.getOnTime():notificationData.getTimeStamp()));
            ((NotificationListHolder) holder).background.setBackgroundResource(getBackgroundResource(notificationData));
            ((NotificationListHolder) holder).txtTitle.setTextColor(context.getResources().getColor(getTitleTextColor(notificationData)));

            if (type.equals("qagent")) {
                // The icon follows the metric parameter; any parameter other than the three listed
                // gets the power icon.
                switch (notificationData.getParameter()) {
                    case "cpu_usage":
                        ((NotificationListHolder) holder).imgDevice.setImageResource(R.drawable.ic_metric_84_cpu);
                        break;
                    case "memory_usage":
                        ((NotificationListHolder) holder).imgDevice.setImageResource(R.drawable.ic_metric_84_ram);
                        break;
                    case "disk_usage":
                        ((NotificationListHolder) holder).imgDevice.setImageResource(R.drawable.ic_metric_84_disk);
                        break;
                    default:
                        ((NotificationListHolder) holder).imgDevice.setImageResource(R.drawable.ic_metric_84_power);
                }
            } else {
                ((NotificationListHolder) holder).imgDevice.setImageResource(R.drawable.ic_metric_84_ipmi);
            }


            ((NotificationListHolder) holder).mView.setOnClickListener(new DataSelected(notificationData));
        } else {
            // The header at 0 shows the new-message count only when enableCount > 0. The header
            // after the new items, or the lone header when enableCount is 0, shows the
            // earlier-messages text.
            if (enableCount > 0) {
                if (position == 0) {
                    ((HeaderHolder) holder).textView.setText(String.format(context.getResources().getString(R.string.new_messages), enableCount));
                } else {
                    ((HeaderHolder) holder).textView.setText(context.getResources().getString(R.string.previous_messages));
                }
            } else {
                ((HeaderHolder) holder).textView.setText(context.getResources().getString(R.string.previous_messages));
            }
        }
    }

    private int getBackgroundResource(NotificationData notificationData) {
        // In qagent mode, items whose alert status is not "1" get the disabled background; ipmi
        // rows always use the normal one. getTitleTextColor applies the same test, so the title
        // colour matches the background.
        return (type.equals("qagent")) && !notificationData.getAlertStatus().equals("1")?R.drawable.background_list_disable:R.drawable.background_list_normal;
    }

    private int getTitleTextColor(NotificationData notificationData) {
        return (type.equals("qagent")) && !notificationData.getAlertStatus().equals("1")?R.color.color_sub_text:R.color.white;
    }

    private int getRealDataPosition(int position) {
        if (type.equals("qagent")) {
            // Inverse of the layout in getItemViewType. With enableCount 2, position 1 gives 1 - 1
            // - 0 = 0 and position 2 gives 1. Position 4, after the header at 3, gives 4 - 1 - 1 =
            // 2. With enableCount 0, position 1 gives 1 - 0 - 1 = 0.
            return position - (enableCount > 0 ? 1 : 0) - (position > enableCount ? 1 : 0);
        } else {
            return position;
        }
    }

    public void updateDate(ArrayList<NotificationData> notificationDataArrayList, int enableCount) {
        // Refills the owned list in place and keeps the mode. The full refresh is needed because a
        // new enableCount moves the second header and changes the count.
        this.notificationDataArrayList.clear();
        this.notificationDataArrayList.addAll(notificationDataArrayList);
        this.enableCount = enableCount;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once, so binding does not search the layout again.
     */
    public class NotificationListHolder extends RecyclerView.ViewHolder {
        private View mView;
        private ImageView imgDevice;
        private TextView txtTitle;
        private TextView txtIP;
        private TextView txtInfo;
        private TextView txtStatus;
        private LinearLayout background;

        public NotificationListHolder(View view) {
            super(view);
            this.mView = view;
            imgDevice = (ImageView) view.findViewById(R.id.img_device);
            txtTitle = (TextView) view.findViewById(R.id.txt_title);
            txtIP = (TextView) view.findViewById(R.id.txt_ip);
            txtInfo = (TextView) view.findViewById(R.id.txt_info);
            txtStatus = (TextView) view.findViewById(R.id.txt_status);
            background = (LinearLayout) view.findViewById(R.id.background);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(NotificationData notificationData);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Holds the item bound to the row. The listener is read at click time, so a listener set after
     * binding still gets clicks and a null one is ignored.
     */
    private class DataSelected implements View.OnClickListener {
        NotificationData notificationData;
        DataSelected(NotificationData notificationData) {
            this.notificationData = notificationData;
        }
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(notificationData);
            }
        }
    }

    /**
     * Holds the header's single text view.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView textView;

        public HeaderHolder(View view) {
            super(view);
            this.mView = view;
            textView = (TextView) view.findViewById(R.id.text);
        }
    }
}
