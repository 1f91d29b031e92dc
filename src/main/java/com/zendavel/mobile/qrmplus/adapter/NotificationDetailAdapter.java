/*
 * Shows one notification as a list: a header row at position 0 with the host name, an info text
 * and an icon, followed by one row per NotificationDetail. getItemViewType marks position 0 as
 * type 1 and every other position as type 2. Both onCreateViewHolder and onBindViewHolder branch
 * on that code, so detail row p shows list entry p−1.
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
import com.zendavel.mobile.qrmplus.model.NotificationDetail;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import java.util.ArrayList;

public class NotificationDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements AppConstants {

    private Context context;
    private NotificationData notificationData;
    private ArrayList<NotificationDetail> notificationDetailArrayList;
    /**
     * Compared with "ipmi", case-sensitively, to choose the header's text and icon; any other
     * value gives the alert header.
     */
    private String type;

    public NotificationDetailAdapter(Context context, NotificationData notificationData, ArrayList<NotificationDetail> notificationDetailArrayList, String type){
        this.context = context;
        this.notificationData = notificationData;
        this.notificationDetailArrayList = notificationDetailArrayList;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty detail list still shows the header alone.
        return notificationDetailArrayList.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1){
            View titleView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_notification_detail_title, parent, false);
            return new TitleHolder(titleView);
        }else{
            View listView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_notification_detail_item, parent, false);
            return new DetailListHolder(listView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 ){
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 2){
            DetailListHolder listHolder = (DetailListHolder)holder;
            listHolder.textTitle.setText(notificationDetailArrayList.get(position-1).getTitle());
            listHolder.textInfo.setText(notificationDetailArrayList.get(position-1).getInfo());

            // Rounds the ends of the group: a lone row gets the plain background, the first of
            // several gets top corners, the last gets bottom corners and the rest get a flat
            // colour. For example, three details at positions 1, 2 and 3 get top, flat and bottom.
            if(position == 1 && notificationDetailArrayList.size() == 1){
                listHolder.background.setBackgroundResource(R.drawable.background_list_normal);
            }else if(position == 1){
                listHolder.background.setBackgroundResource(R.drawable.background_list_normal_corner_top);
            }else if(notificationDetailArrayList.size() == position){
                listHolder.background.setBackgroundResource(R.drawable.background_list_normal_corner_bottom);
            }else{
                listHolder.background.setBackgroundResource(R.color.color_adapter_normal);
            }

            // Only the last row, where position equals the list size, hides its divider; the
            // others set it visible again because holders are recycled between positions.
            if(notificationDetailArrayList.size() == position){
                listHolder.divider.setVisibility(View.GONE);
            }else{
                listHolder.divider.setVisibility(View.VISIBLE);
            }

        } else if(getItemViewType(position) == 1){
            TitleHolder titleHolder = (TitleHolder)holder;
            titleHolder.textTitle.setText(notificationData.getHostname());

            if(!type.equals("ipmi")){
                titleHolder.textInfo.setText(context.getString(R.string.qrm_alert));

                // The icon is chosen from the notification's parameter: CPU, memory and disk usage
                // each have their own icon, and any other parameter gets the power icon.
                switch (notificationData.getParameter()){
                    case "cpu_usage":
                        titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_cpu);
                        break;
                    case "memory_usage":
                        titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_ram);
                        break;
                    case "disk_usage":
                        titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_disk);
                        break;
                    default:
                        titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_power);
                        break;
                }

            } else{
                // The IPMI header ignores the parameter and always uses the same icon and text.
                titleHolder.imgMetric.setImageResource(R.drawable.ic_metric_84_ipmi);
                titleHolder.textInfo.setText(context.getString(R.string.ipmi_event));
            }
        }
    }

    /**
     * Holds the views of one detail row, looked up once when the row view is inflated.
     */
    public class DetailListHolder extends RecyclerView.ViewHolder  {

        public View mView;
        public LinearLayout background;
        public TextView textTitle;
        public TextView textInfo;
        public View divider;

        public DetailListHolder(View view) {
            super(view);
            mView = view;
            background = mView.findViewById(R.id.background);
            textTitle = mView.findViewById(R.id.txt_title);
            textInfo = mView.findViewById(R.id.txt_info);
            divider = mView.findViewById(R.id.divider);
        }
    }

    /**
     * Holds the views of the header row, which onBindViewHolder fills only for position 0.
     */
    public class TitleHolder extends RecyclerView.ViewHolder  {

        public View mView;
        public TextView textTitle;
        public TextView textInfo;
        public ImageView imgMetric;

        public TitleHolder(View view) {
            super(view);
            mView = view;
            textTitle = mView.findViewById(R.id.txt_title);
            textInfo = mView.findViewById(R.id.txt_info);
            imgMetric = mView.findViewById(R.id.img_metric);
        }
    }
}
