/*
 * Pages the volume usages of a VolumeInfo through a ViewPager, each page a GridRecyclerView with
 * its own GridAdapter. For each page, instantiateItem and updateData build a new VolumeInfo with
 * the source time and a single DiskMetrics. That DiskMetrics takes its metric name from the first
 * metric and holds the page's slice of usages. destroyItem clears a page's stored adapter, and
 * updateData refreshes only the live page at the position set by setPosition. In detail mode with
 * layoutType 2, the list sits under a title row labelled used / total.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.DiskMetrics;
import com.zendavel.mobile.qrmplus.model.VolumeInfo;
import com.zendavel.mobile.qrmplus.model.VolumesUsage;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class VolumeGridPagerAdapter extends PagerAdapter implements AppConstants {
    private Context context;
    private VolumeInfo data;
    private int pagerCount;
    private boolean isDetail;
    private ArrayList<GridAdapter> volumeViewPagerAdapterList;
    private int layoutType;
    /**
     * Page that updateData refreshes; 0 until setPosition is called.
     */
    private int position;
    private String deviceID;

    public VolumeGridPagerAdapter(Context context,
                                  VolumeInfo d,
                                  int pagerCount,
                                  boolean isDetail,
                                  int type) {
        this.context = context;
        data = d;
        this.pagerCount = pagerCount;
        this.isDetail = isDetail;
        layoutType = type;
        deviceID = d.getDeviceID();
        volumeViewPagerAdapterList = new ArrayList<>();
    }

    public void updateData(VolumeInfo d,
                           int pagerCount,
                           boolean isDetail){
        data = d;
        this.pagerCount = pagerCount;
        // Runs only when the page at position is live: destroyItem nulls its slot, and pages never
        // shown have none.
        if (position < volumeViewPagerAdapterList.size() && volumeViewPagerAdapterList.get(position) != null) {
            VolumeInfo newVolumeInfo = new VolumeInfo();
            ArrayList<DiskMetrics> metrics = new ArrayList<>();
            ArrayList<VolumesUsage> volumesUsages = getPagerData(d.getMetrics(), position);
            DiskMetrics diskMetrics = new DiskMetrics();
            // Needs at least one metric entry. Only the first DiskMetrics is read, so usages from
            // later entries never appear.
            diskMetrics.setMetric(d.getMetrics().get(0).getMetric());
            diskMetrics.setVolumesUsages(volumesUsages);
            metrics.add(diskMetrics);
            newVolumeInfo.setMetrics(metrics);
            newVolumeInfo.setTime(d.getTime());
            volumeViewPagerAdapterList.get(position).updateData(newVolumeInfo);
            setPosition(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot keeps updateData from pushing rows into an adapter whose page is gone;
        // the bound check covers pages never stored.
        if (position < volumeViewPagerAdapterList.size()) {
            volumeViewPagerAdapterList.set(position, null);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds the same page model as updateData: one DiskMetrics named after the first metric,
        // holding this page's usages, plus the source time.
        VolumeInfo volumeInfo = new VolumeInfo();
        ArrayList<DiskMetrics> metrics = new ArrayList<>();
        ArrayList<VolumesUsage> volumesUsages = getPagerData(data.getMetrics(), position);
        DiskMetrics diskMetrics = new DiskMetrics();
        diskMetrics.setMetric(data.getMetrics().get(0).getMetric());
        diskMetrics.setVolumesUsages(volumesUsages);
        metrics.add(diskMetrics);
        volumeInfo.setMetrics(metrics);
        volumeInfo.setTime(data.getTime());

        LinearLayoutManager volumeListGridLayoutManager = new LinearLayoutManager(context);
        volumeListGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        GridAdapter volumeViewPagerAdapter = new GridAdapter(context,
                volumeInfo, layoutType);
        volumeViewPagerAdapter.updateisDetail(isDetail);
        // Adapters are stored at their page position, the same index updateData uses.
        while (volumeViewPagerAdapterList.size() <= position) {
            volumeViewPagerAdapterList.add(null);
        }
        volumeViewPagerAdapterList.set(position, volumeViewPagerAdapter);

        GridRecyclerView myRecyclerView = new GridRecyclerView(context);
        myRecyclerView.setLayoutManager(volumeListGridLayoutManager);
        myRecyclerView.setAdapter(volumeViewPagerAdapterList.get(position));

        // The returned object must be the view placed in the container, as isViewFromObject and
        // destroyItem use it; here that view is the title wrapper.
        if (layoutType == 2 && isDetail) {
            LinearLayout baseView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.grid_volumesinfo_live_title, container, false);
            TextView textView = (TextView) baseView.findViewById(R.id.used_total);
            // Joins the localized "used" and "total" strings as "used / total" for the column
            // header.
            textView.setText(String.format("%s / %s", context.getString(R.string.used), context.getString(R.string.total)));
            container.addView(baseView);
            baseView.addView(myRecyclerView);
            return baseView;
        } else {
            container.addView(myRecyclerView);
            return myRecyclerView;
        }
    }

    /**
     * With one page, all usages of the first metric are returned as that same list. Otherwise page
     * p takes indices VIEWPAGER_PHONE * p through VIEWPAGER_PHONE * (p + 1) - 1, skipping indices
     * past the end. For example, with a page size of 4 and 6 usages, page 1 gets usages 4 and 5.
     */
    private ArrayList<VolumesUsage> getPagerData(ArrayList<DiskMetrics> metrics, int position) {
        ArrayList<VolumesUsage> result = new ArrayList<>();
        if (pagerCount == 1) {
            result = metrics.get(0).getVolumesUsages();
        } else {
            for (int i = VIEWPAGER_PHONE * position; i < VIEWPAGER_PHONE * position + VIEWPAGER_PHONE; i++) {
                if (metrics.get(0).getVolumesUsages().size()>i) {
                    result.add(metrics.get(0).getVolumesUsages().get(i));
                }
            }
        }
        return result;
    }

    public void setPosition(int p) {
        position = p;
    }
}
