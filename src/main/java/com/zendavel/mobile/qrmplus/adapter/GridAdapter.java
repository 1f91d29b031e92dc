/*
 * RecyclerView adapter that shows one of five kinds of rows: top-ten utilization entries, device
 * status changes, disk volume usage, IPMI sensor metrics, or shutdown-list entries. Each
 * constructor fills one data field. onBindViewHolder and getItemCount pick the data kind by
 * testing which field is non-null, so only one should be set. Creating view holders is handed to
 * GridAdapterPresenter, which receives every data field, the detail flag and layoutType. The
 * presenter also gets this adapter as its GridAdapterView, and postIpmiStatus fills an IPMI row
 * from the resource ids and strings it is given. isDetail changes which click listeners are
 * attached and the volume text layout, so updateisDetail should be called before rows are bound.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.DiskMetrics;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.model.VolumesUsage;
import com.zendavel.mobile.qrmplus.presenter.GridAdapterPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.GridAdapterPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.GridAdapterView;

import java.util.ArrayList;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridAdapterView, AppConstants {

    /**
     * Builds view holders, chooses status and progress drawables, and computes IPMI row state for
     * this adapter.
     */
    private GridAdapterPresenter gridAdapterPresenter;
    private Context context;
    /**
     * Only one of the five data fields below is expected to be non-null; its null state decides
     * the row kind in onBindViewHolder and getItemCount.
     */
    private ArrayList<TopTenData> mTopTenData;
    private ArrayList<StatusChange> mStatusChangeData;
    private IpmiMonitor mIpmiMonitor;
    private VolumeInfo mVolumesData;
    /**
     * Layout variant; the value 2 together with isDetail selects the split used/free volume text.
     */
    private int layoutType;
    private ArrayList<ShutdownListData> mShutdownListData;
    private boolean isDetail;

    /**
     * The type string routes the untyped list: "topten" fills mTopTenData, "status" fills
     * mStatusChangeData, and any other value leaves the adapter with no list data.
     */
    public GridAdapter(Context context, ArrayList data, String type, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
        gridAdapterPresenter = new GridAdapterPresenterImpl(this, context, layoutType);
        if (type.equals("topten")) {
            mTopTenData = data;
        } else if (type.equals("status")) {
            mStatusChangeData = data;
        }
    }

    public GridAdapter(Context context, VolumeInfo data, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
        gridAdapterPresenter = new GridAdapterPresenterImpl(this, context, layoutType);
        this.mVolumesData = data;
    }

    public GridAdapter(Context context, IpmiMonitor data, int layoutType) {
        this.context = context;
        this.layoutType = layoutType;
        gridAdapterPresenter = new GridAdapterPresenterImpl(this, context, layoutType);
        this.mIpmiMonitor = data;
    }

    public GridAdapter(Context context, ArrayList<ShutdownListData> data, int layoutType) {
        this.context = context;
        gridAdapterPresenter = new GridAdapterPresenterImpl(this, context, layoutType);
        this.mShutdownListData = data;
    }

    /**
     * Clears and refills the list held since construction, so the constructor must have used the
     * same type string or the list is null; since the field is the caller's own list object, the
     * caller's list changes too.
     */
    public void updateData(ArrayList data, String type) {
        if (type.equals("topten")) {
            mTopTenData.clear();
            mTopTenData.addAll(data);
        } else if (type.equals("status")) {
            mStatusChangeData.clear();
            mStatusChangeData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the volume object by reference and redraws; getItemCount then reads the first metric
     * of the new object.
     */
    public void updateData(VolumeInfo data) {
        mVolumesData = new VolumeInfo();
        this.mVolumesData = data;
        notifyDataSetChanged();
    }

    public void updateData(IpmiMonitor data) {
        this.mIpmiMonitor = new IpmiMonitor();
        this.mIpmiMonitor = data;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<ShutdownListData> data) {
        mShutdownListData = new ArrayList<>();
        this.mShutdownListData = data;
        notifyDataSetChanged();
    }

    public void updateisDetail(boolean data) {
        this.isDetail = data;
    }

    /**
     * The view type argument is ignored; the presenter decides the row layout from which data
     * field is set, isDetail and layoutType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return gridAdapterPresenter.onCreateViewHolder(viewGroup, mTopTenData, mStatusChangeData, mVolumesData, mIpmiMonitor, mShutdownListData, isDetail, layoutType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Branch order matters only if several fields are set; the cast in each branch must match
        // the holder class the presenter created for that data.
        if (mTopTenData != null) {
            final TopTenData topTenItem = mTopTenData.get(i);
            TopTenGridViewHolder viewHolder1 = (TopTenGridViewHolder) viewHolder;
            viewHolder1.topDeviceName.setText(topTenItem.getHostname());
            viewHolder1.topDeviceIp.setText(topTenItem.getDevice_ip());
            // The value is parsed to choose the status icon, and is also shown raw with a percent
            // sign, so a value of 42.5 reads "42.5 %".
            double itemValue = Double.valueOf(topTenItem.getValue());
            viewHolder1.topStatus.setImageDrawable(gridAdapterPresenter.getToptenStatusDrawable(itemValue));
            viewHolder1.topUtilization.setText(topTenItem.getValue() + " %");
            // Some layouts have no top_right icon, so its listener is attached only when the view
            // exists.
            if (viewHolder1.topRight != null) {
                viewHolder1.topRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.showDeviceManagement(context, topTenItem.getDevice_id());
                    }
                });
            }
            // Tapping the whole row opens device management only in detail mode.
            if (viewHolder1.mView != null && isDetail) {
                viewHolder1.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.showDeviceManagement(context, topTenItem.getDevice_id());
                    }
                });
            }
        } else if (mVolumesData != null) {
            // Rows come from the volume list of the first metric only, which is cast to
            // DiskMetrics; row i is the i-th volume of that list.
            final VolumesUsage mVolumesUsage = ((DiskMetrics) mVolumesData.getMetrics().get(0)).getVolumesUsages().get(i);
            VolumesInfoGridViewHolder viewHolder1 = (VolumesInfoGridViewHolder) viewHolder;
            viewHolder1.topVolumeName.setText(mVolumesUsage.getName());
            // Detail layout 2 shows "used / total" and a separate free value computed as total
            // minus used; for example, total 1000 and used 400 give getFileSize(600).
            if (layoutType == 2 && isDetail) {
                viewHolder1.topVolumeStatus.setText(CommonUtils.getFileSize(Long.valueOf(mVolumesUsage.getUsed())) + " / " + CommonUtils.getFileSize(Long.valueOf(mVolumesUsage.getTotal())));
                viewHolder1.topVolumeFree.setText(CommonUtils.getFileSize(Long.valueOf(mVolumesUsage.getTotal()) - Long.valueOf(mVolumesUsage.getUsed())));
            } else {
                viewHolder1.topVolumeStatus.setText(String.format("%s / %s : %s / %s", context.getText(R.string.used), context.getText(R.string.total), CommonUtils.getFileSize(Long.valueOf(mVolumesUsage.getUsed())), CommonUtils.getFileSize(Long.valueOf(mVolumesUsage.getTotal()))));
            }
            viewHolder1.topVolumeProgress.setMax(100);

            // Used divided by total gives the fill ratio; used 250 of 1000 gives 0.25, so progress
            // is 25 of 100. The int cast truncates, so 0.999 becomes 99. A total of 0 gives NaN or
            // Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
            Double progressMax = Double.valueOf(Double.valueOf(mVolumesUsage.getUsed()) / Double.valueOf(mVolumesUsage.getTotal()));
            int progressNow = (int) (progressMax * 100);
            viewHolder1.topVolumeProgress.setProgress(progressNow);
            // The presenter picks the bar drawable from the mode and the integer percentage.
            Drawable drawable = gridAdapterPresenter.getVolumeProgress(isDetail, progressNow);
            viewHolder1.topVolumeProgress.setProgressDrawable(drawable);

        } else if (mStatusChangeData != null) {
            final StatusChange statusItem = mStatusChangeData.get(i);
            StatusChangeGridViewHolder viewHolder1 = (StatusChangeGridViewHolder) viewHolder;
            viewHolder1.stateHostname.setText(statusItem.getHostname());
            viewHolder1.stateIp.setText(statusItem.getDevice_ip());
            // Status "0" is shown as down in caution color and "1" as up in green; every other
            // value, including other numbers, is shown as not reachable in yellow.
            if (statusItem.getStatus().equals("0")) {
                viewHolder1.stateStatus.setText(context.getString(R.string.widget_pie_down));
                viewHolder1.stateStatus.setTextColor(ContextCompat.getColor(context, R.color.color_progress_bar_caution));
            } else if (statusItem.getStatus().equals("1")) {
                viewHolder1.stateStatus.setText(context.getString(R.string.widget_pie_up));
                viewHolder1.stateStatus.setTextColor(ContextCompat.getColor(context, R.color.color_widget_area_chart_circle_green));
            } else {
                viewHolder1.stateStatus.setText(context.getString(R.string.widget_pie_not_reachable));
                viewHolder1.stateStatus.setTextColor(ContextCompat.getColor(context, R.color.color_widget_gauge_yellow_highlight));
            }
            viewHolder1.stateTime.setText(statusItem.getStart_time());
            if (viewHolder1.topRight != null) {
                viewHolder1.topRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status-change device ids are parsed with Integer.valueOf before opening
                        // device management, unlike the top-ten ids, which are passed as they are.
                        UiUtils.showDeviceManagement(context, Integer.valueOf(statusItem.getDevice_id()));
                    }
                });
            }
            if (viewHolder1.mView != null && isDetail) {
                viewHolder1.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.showDeviceManagement(context, Integer.valueOf(statusItem.getDevice_id()));
                    }
                });
            }

        } else if (mIpmiMonitor != null) {
            final IpmiMonitorMetrics ipmiItem = mIpmiMonitor.getIpmiMonitorMetrics().get(i);
            IpmiMonitorGridViewHolder viewHolder1 = (IpmiMonitorGridViewHolder) viewHolder;
            // The presenter works out the status icon, warning, value and info for row i and
            // delivers them through postIpmiStatus; the metric name is set here separately.
            gridAdapterPresenter.getIpmiStatus(ipmiItem, viewHolder1, i);
            viewHolder1.ipmiMetric.setText(ipmiItem.getMetric());
        } else if (mShutdownListData != null) {
            // Shutdown rows only show text and have no click handling.
            final ShutdownListData shutdownItem = mShutdownListData.get(i);
            ShutdownListGridViewHolder viewHolder1 = (ShutdownListGridViewHolder) viewHolder;
            viewHolder1.stateHostname.setText(shutdownItem.getHostname());
            viewHolder1.stateIp.setText(shutdownItem.getDevice_ip());
            viewHolder1.stateTime.setText(shutdownItem.getLast_updated());
        }
    }

    @Override
    public int getItemCount() {
        // When no list or IPMI data is set, the count falls through to the volume data, so at
        // least one data source must be non-null.
        int returnInt = 0;
        if (mTopTenData != null) {
            returnInt = mTopTenData.size();
        } else if (mStatusChangeData != null) {
            returnInt = mStatusChangeData.size();
        } else if (mIpmiMonitor != null) {
            returnInt = mIpmiMonitor.getIpmiMonitorMetrics().size();
        } else if (mShutdownListData != null) {
            returnInt = mShutdownListData.size();
        } else {
            returnInt = ((DiskMetrics) mVolumesData.getMetrics().get(0)).getVolumesUsages().size();
        }
        return returnInt;
    }

    /**
     * intList holds resource ids under "ipmi_status", "ipmi_warning" and "ipmi_status_info";
     * strList holds the display value under "ipmi_value".
     */
    @Override
    public void postIpmiStatus(IpmiMonitorGridViewHolder viewHolder1, int front, Map<String, Integer> intList, Map<String, String> strList) {
        viewHolder1.ipmiStatus.setImageResource(intList.get("ipmi_status"));
        // A warning entry equal to 8 hides the warning icon; any other value is used directly as
        // its image resource.
        if (intList.get("ipmi_warning").equals(8)) {
            viewHolder1.ipmiWarning.setVisibility(View.GONE);
        } else {
            viewHolder1.ipmiWarning.setVisibility(View.VISIBLE);
            viewHolder1.ipmiWarning.setImageResource(intList.get("ipmi_warning"));
        }
        if (strList.get("ipmi_value") != null) {
            viewHolder1.ipmiValue.setText(strList.get("ipmi_value"));
        } else {
            viewHolder1.ipmiValue.setText("");
        }
        // The status info view exists only in some layouts, and its text is updated only when a
        // string resource id is supplied.
        if (viewHolder1.ipmiStatusInfo != null) {
            if (intList.get("ipmi_status_info") != null) {
                viewHolder1.ipmiStatusInfo.setText(context.getString(intList.get("ipmi_status_info")));
            }
        }
    }

    /**
     * Caches the hostname, IP and time text views of a shutdown-list row.
     */
    public static class ShutdownListGridViewHolder extends RecyclerView.ViewHolder {
        private TextView stateHostname;
        private TextView stateIp;
        private TextView stateTime;
        private View mView;

        public ShutdownListGridViewHolder(View itemView) {
            super(itemView);
            stateHostname = (TextView) itemView.findViewById(R.id.shutdown_hostname);
            stateIp = (TextView) itemView.findViewById(R.id.shutdown_ip);
            stateTime = (TextView) itemView.findViewById(R.id.shutdown_time);
        }
    }

    /**
     * Caches the views of an IPMI row; ipmiStatusInfo can be null in layouts without that id.
     */
    public static class IpmiMonitorGridViewHolder extends RecyclerView.ViewHolder {
        private ImageView ipmiStatus;
        private TextView ipmiMetric;
        private ImageView ipmiWarning;
        private TextView ipmiValue;
        private TextView ipmiStatusInfo;

        public IpmiMonitorGridViewHolder(View itemView) {
            super(itemView);
            ipmiStatus = (ImageView) itemView.findViewById(R.id.ipmi_status);
            ipmiMetric = (TextView) itemView.findViewById(R.id.ipmi_metric);
            ipmiWarning = (ImageView) itemView.findViewById(R.id.ipmi_warning);
            ipmiValue = (TextView) itemView.findViewById(R.id.ipmi_value);
            ipmiStatusInfo = (TextView) itemView.findViewById(R.id.ipmi_status_info);
        }
    }

    /**
     * mView keeps the whole row so detail mode can make it clickable; topRight may be null when
     * the layout lacks the icon.
     */
    public static class StatusChangeGridViewHolder extends RecyclerView.ViewHolder {
        private TextView stateHostname;
        private TextView stateIp;
        private TextView stateStatus;
        private TextView stateTime;
        public ImageView topRight;
        private View mView;

        public StatusChangeGridViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            stateHostname = (TextView) itemView.findViewById(R.id.state_hostname);
            stateIp = (TextView) itemView.findViewById(R.id.state_ip);
            stateStatus = (TextView) itemView.findViewById(R.id.state_status);
            stateTime = (TextView) itemView.findViewById(R.id.state_time);
            topRight = (ImageView) itemView.findViewById(R.id.top_right);
        }
    }

    /**
     * topVolumeFree is written only in detail layout 2; the other layouts put used and total into
     * topVolumeStatus.
     */
    public static class VolumesInfoGridViewHolder extends RecyclerView.ViewHolder {
        TextView topVolumeStatus;
        TextView topVolumeFree;
        TextView topVolumeName;
        ProgressBar topVolumeProgress;

        public VolumesInfoGridViewHolder(View itemView) {
            super(itemView);
            topVolumeName = (TextView) itemView.findViewById(R.id.top_disk_name);
            topVolumeStatus = (TextView) itemView.findViewById(R.id.top_disk_status);
            topVolumeFree = (TextView) itemView.findViewById(R.id.top_disk_free_value);
            topVolumeProgress = (ProgressBar) itemView.findViewById(R.id.top_disk_progress);
        }
    }

    /**
     * mView is the row root, used for the detail-mode click; topRight may be null when the layout
     * lacks it.
     */
    public static class TopTenGridViewHolder extends RecyclerView.ViewHolder {
        public ImageView topStatus;
        public TextView topDeviceName;
        public TextView topDeviceIp;
        public TextView topUtilization;
        public ImageView topRight;
        public View mView;

        public TopTenGridViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            topStatus = (ImageView) itemView.findViewById(R.id.top_status);
            topDeviceName = (TextView) itemView.findViewById(R.id.top_device_name);
            topDeviceIp = (TextView) itemView.findViewById(R.id.top_device_ip);
            topUtilization = (TextView) itemView.findViewById(R.id.top_utilization);
            topRight = (ImageView) itemView.findViewById(R.id.top_right);
        }
    }


}
