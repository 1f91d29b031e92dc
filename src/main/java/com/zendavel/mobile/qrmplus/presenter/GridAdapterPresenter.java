/*
 * Defines the presenter behind a grid adapter. It builds view holders, fills an IPMI holder for
 * one metric type, and picks drawables from usage values for volume progress and top-ten warning
 * and status.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.adapter.GridAdapter;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;

import java.util.ArrayList;

public interface GridAdapterPresenter {
    /**
     * A single call receives every data set the grid can show, the IPMI-device flag and the
     * position, and returns the holder for that cell.
     */
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, ArrayList<TopTenData> toptenList, ArrayList<StatusChange> statusChangingList, VolumeInfo volumeInfo, IpmiMonitor ipmiMonitor, ArrayList<ShutdownListData> shutdownListDataList, boolean isIpmiDevice, int position);
    void getIpmiStatus(IpmiMonitorMetrics metric, GridAdapter.IpmiMonitorGridViewHolder ipmiHolder, int metricsType);

    Drawable getVolumeProgress(boolean isfullVolumeType, double usage);

    Drawable getToptenWarningDrawable(double usage);

    Drawable getToptenStatusDrawable(double statusUsage);

}
