/*
 * Turns grid-widget data into display choices for a RecyclerView adapter. It picks a row layout
 * and view holder, maps an IPMI sensor reading to a status icon, warning icon, status label and
 * value text, and maps usage percentages to status icons and progress-bar drawables. The IPMI
 * result is not returned. It is pushed to the view through postIpmiStatus as two maps keyed by
 * fixed strings. The layoutType given at construction decides whether on/off readings get text,
 * and the layoutType passed to onCreateViewHolder decides whether expanded layouts are used.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.GridAdapter;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.presenter.GridAdapterPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.GridAdapterView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridAdapterPresenterImpl implements GridAdapterPresenter,AppConstants {

    private GridAdapterView gridAdapterView;
    private Context context;
    private int layoutType;

    public GridAdapterPresenterImpl(GridAdapterView gridAdapterView,Context context,int layoutType){
        this.gridAdapterView=gridAdapterView;
        this.context=context;
        this.layoutType=layoutType;
    }

    @Override
    public void getIpmiStatus(IpmiMonitorMetrics ipmiMonitorMetrics, GridAdapter.IpmiMonitorGridViewHolder holder, int position) {
        // Holds resource ids under "ipmi_status", "ipmi_warning" and "ipmi_status_info".
        // "ipmi_warning" may instead hold View.GONE, so the view must tell the two kinds of int
        // apart. valueMap holds the display text under "ipmi_value".
        Map<String,Integer> ipmiResourceMap=new HashMap<>();
        Map<String,String> valueMap=new HashMap<>();
        try {
            // A non-numeric reading throws NumberFormatException, which jumps to the normal-status
            // fallback below.
            Double ipmiValue = Double.valueOf(ipmiMonitorMetrics.getValue());
            // Each threshold becomes null when it is absent or "na". Any other non-numeric
            // threshold also throws into the normal-status fallback.
            Double lowerCriticalSetting = ipmiMonitorMetrics.getLowerCritical() != null && !ipmiMonitorMetrics.getLowerCritical().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getLowerCritical()) : null;
            Double lowerNonCriticalSetting = ipmiMonitorMetrics.getLowerNonCritical() != null && !ipmiMonitorMetrics.getLowerNonCritical().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getLowerNonCritical()) : null;
            Double lowerNonRecoverableSetting = ipmiMonitorMetrics.getLowerNonRecoverable() != null && !ipmiMonitorMetrics.getLowerNonRecoverable().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getLowerNonRecoverable()) : null;
            Double uppperCriticalSetting = ipmiMonitorMetrics.getUpperCritical() != null && !ipmiMonitorMetrics.getUpperCritical().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getUpperCritical()) : null;
            Double uppperNonCriticalSetting = ipmiMonitorMetrics.getUpperNonCritical() != null && !ipmiMonitorMetrics.getUpperNonCritical().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getUpperNonCritical()) : null;
            Double upperNonRecoverableSetting = ipmiMonitorMetrics.getUpperNonRecoverable() != null && !ipmiMonitorMetrics.getUpperNonRecoverable().equals("na") ? Double.valueOf(ipmiMonitorMetrics.getUpperNonRecoverable()) : null;
            // Bands are only used when all four critical and non-critical thresholds exist.
            // Comparisons are strict and lower bounds are checked first. For example, with lower
            // critical 5, lower non-critical 10, upper non-critical 80 and upper critical 90: a
            // value of 3 is red low, 7 is yellow low, 10 is normal, 85 is yellow high and 95 is
            // red high.
            if (lowerCriticalSetting != null && ipmiValue != null && lowerNonCriticalSetting != null && uppperCriticalSetting != null && uppperNonCriticalSetting != null) {
                if (ipmiValue < lowerCriticalSetting) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_warn_r);
                    ipmiResourceMap.put("ipmi_warning", R.drawable.ic_wid_low_r);
                    ipmiResourceMap.put("ipmi_status_info", R.string.lower_critical);
                } else if (ipmiValue < lowerNonCriticalSetting) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_warn_y);
                    ipmiResourceMap.put("ipmi_warning", R.drawable.ic_wid_low_y);
                    ipmiResourceMap.put("ipmi_status_info", R.string.lower_non_critical);

                } else if (ipmiValue > uppperCriticalSetting) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_warn_r);
                    ipmiResourceMap.put("ipmi_warning", R.drawable.ic_wid_high_r);
                    ipmiResourceMap.put("ipmi_status_info", R.string.upper_critical);

                } else if (ipmiValue > uppperNonCriticalSetting) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_warn_y);
                    ipmiResourceMap.put("ipmi_warning", R.drawable.ic_wid_high_y);
                    ipmiResourceMap.put("ipmi_status_info", R.string.upper_non_critical);

                } else {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_ok);
                    // View.GONE goes in the same map as the drawable ids, so the warning icon is
                    // hidden rather than set.
                    ipmiResourceMap.put("ipmi_warning", android.view.View.GONE);
                    ipmiResourceMap.put("ipmi_status_info", R.string.normal);

                }

            } else {
                // Without a full set of thresholds, the exact strings "0" and "1" are read as
                // power off and power on. A value such as "0.0" falls to normal.
                if (ipmiMonitorMetrics.getValue().equals("0")) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_power_off);
                    ipmiResourceMap.put("ipmi_status_info", R.string.off);

                } else if (ipmiMonitorMetrics.getValue().equals("1")) {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_power_on);
                    ipmiResourceMap.put("ipmi_status_info", R.string.on);
                } else {
                    ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_ok);
                    ipmiResourceMap.put("ipmi_status_info", R.string.normal);
                }
                ipmiResourceMap.put("ipmi_warning", View.GONE);
            }
        } catch (NumberFormatException e) {
            // Any unparsable value or threshold shows as normal with the warning icon hidden.
            ipmiResourceMap.put("ipmi_status", R.drawable.ic_wid_ok);
            ipmiResourceMap.put("ipmi_status_info", R.string.normal);
            ipmiResourceMap.put("ipmi_warning", View.GONE);
        }
        // The "#" pattern prints no fraction digits and rounds. For example, 45.6 becomes "46".
        DecimalFormat decimalFormat = new DecimalFormat("#");

        try {
            // Units are matched exactly. Degrees and RPM are rounded, while Volts keep the raw
            // string so decimals stay visible.
            if (ipmiMonitorMetrics.getUnit().equals("degrees C")) {
                valueMap.put("ipmi_value", decimalFormat.format(Double.valueOf(ipmiMonitorMetrics.getValue())) + " " + context.getString(R.string.degrees_c));
            } else if (ipmiMonitorMetrics.getUnit().equals("RPM")) {
                valueMap.put("ipmi_value", decimalFormat.format(Double.valueOf(ipmiMonitorMetrics.getValue())) + " " + context.getString(R.string.rpm));
            } else if (ipmiMonitorMetrics.getUnit().equals("Volts")) {
                valueMap.put("ipmi_value", ipmiMonitorMetrics.getValue() + " " + context.getString(R.string.volts));
            } else if (ipmiMonitorMetrics.getValue().equals("0")) {
                if (layoutType == 2) {
                    valueMap.put("ipmi_value", null);
                } else {
                    valueMap.put("ipmi_value", context.getString(R.string.off));
                }
            } else if (ipmiMonitorMetrics.getValue().equals("1")) {
                if (layoutType == 2) {
                    valueMap.put("ipmi_value", null);
                } else {
                    valueMap.put("ipmi_value", context.getString(R.string.on));
                }
            } else {
                valueMap.put("ipmi_value", ipmiMonitorMetrics.getValue());
            }
        } catch (IllegalArgumentException e) {
            // NumberFormatException is a subclass of IllegalArgumentException, so an unparsable
            // degree or RPM reading is shown as its raw string.
            valueMap.put("ipmi_value", ipmiMonitorMetrics.getValue());
        }

        // Holder and position travel with the maps so the view can fill the right row.
        gridAdapterView.postIpmiStatus(holder,position,ipmiResourceMap,valueMap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, ArrayList<TopTenData> topTenDatas, ArrayList<StatusChange> statusChanges, VolumeInfo volumesInfo, IpmiMonitor ipmiMonitor, ArrayList<ShutdownListData> shutdownListDatas, boolean isExpanded, int layoutType) {
        // The first non-null list decides the holder type, in this order: top ten, status changes,
        // IPMI, shutdown list, and volumes as the fallback. volumesInfo itself is never checked.
        // Expanded layouts are used only when this method's layoutType is 2 and isExpanded is
        // true, and the shutdown list has a single layout.
        RecyclerView.ViewHolder holder;
        View v;
        if(topTenDatas!=null) {
            if(layoutType==2 && isExpanded){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_cpuusage_top_expend, parent, false);
                holder = new GridAdapter.TopTenGridViewHolder(v);
            }else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_cpuusage_top, parent, false);
                holder = new GridAdapter.TopTenGridViewHolder(v);
            }
        }else if(statusChanges!=null){
            if(layoutType==2 && isExpanded){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_state_change_log_expend, parent, false);
                holder = new GridAdapter.StatusChangeGridViewHolder(v);
            }else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_state_change_log, parent, false);
                holder = new GridAdapter.StatusChangeGridViewHolder(v);
            }
        }else if(ipmiMonitor!=null){
            if(layoutType==2 && isExpanded){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_ipmi_monitor_expend, parent, false);
                holder = new GridAdapter.IpmiMonitorGridViewHolder(v);
            }else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_ipmi_monitor, parent, false);
                holder = new GridAdapter.IpmiMonitorGridViewHolder(v);
            }
        }else if(shutdownListDatas!=null){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_shutdown_list, parent, false);
            holder = new GridAdapter.ShutdownListGridViewHolder(v);
        }else{
            if(layoutType==2 && isExpanded){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_volumesinfo_live_expend, parent, false);
                holder=new GridAdapter.VolumesInfoGridViewHolder(v);
            }else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_volumesinfo_live, parent, false);
                holder=new GridAdapter.VolumesInfoGridViewHolder(v);
            }
        }
        return holder;
    }

    @Override
    public Drawable getToptenStatusDrawable(double data) {
        // The bands are strict: above 60 and below 80 is yellow, above 80 is red. Exactly 60 or
        // exactly 80 fall to the ok icon.
        if(data>60&&data<80){
            return context.getResources().getDrawable(R.drawable.ic_wid_warn_y);
        }else if(data>80){
            return context.getResources().getDrawable(R.drawable.ic_wid_warn_r);
        }else{
            return context.getResources().getDrawable(R.drawable.ic_wid_ok);
        }
    }

    /**
     * Uses the same bands as the status icon. It returns null in the normal band, so callers must
     * handle null.
     */
    @Override
    public Drawable getToptenWarningDrawable(double data) {
        if(data>60&&data<80){
            return context.getResources().getDrawable(R.drawable.ic_wid_high_y);
        }else if(data>80){
            return context.getResources().getDrawable(R.drawable.ic_wid_high_r);
        }else{
            return null;
        }
    }

    @Override
    public Drawable getVolumeProgress(boolean isDetail, double volumeInfo) {
        // isDetail only chooses between the detail and compact drawable sets. Both use the 60/80
        // bands, and a value of exactly 80 gets gray.
        if(!isDetail){
            if(volumeInfo>60&&volumeInfo<80){
                return context.getResources().getDrawable(R.drawable.progressbar_orange);
            } else if(volumeInfo>80){
                return context.getResources().getDrawable(R.drawable.progressbar_red);
            } else {
                return context.getResources().getDrawable(R.drawable.progressbar_gray);
            }
        }else {
            if(volumeInfo>60&&volumeInfo<80){
                return context.getResources().getDrawable(R.drawable.progressbar_detail_orange);
            } else if(volumeInfo>80){
                return context.getResources().getDrawable(R.drawable.progressbar_detail_red);
            } else {
                return context.getResources().getDrawable(R.drawable.progressbar_detail_gray);
            }
        }
    }


}
