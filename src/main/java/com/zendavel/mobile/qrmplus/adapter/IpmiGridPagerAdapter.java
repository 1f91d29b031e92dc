/*
 * Pager adapter that spreads IPMI sensor metrics across pages, each page holding a vertical
 * GridRecyclerView backed by its own GridAdapter. Outside detail mode each page gets its own slice
 * of VIEWPAGER_PHONE metrics; in detail mode every page gets the full list. The GridAdapter of
 * each live page is kept at its page index and cleared to null when the page is destroyed.
 * updateData pushes new metrics only into the page at the stored position, so callers should call
 * setPosition with the current page first.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class IpmiGridPagerAdapter extends PagerAdapter {
    private Context context;
    private IpmiMonitor data;

    /**
     * Page whose GridAdapter updateData refreshes; set only through setPosition.
     */
    private int position;
    /**
     * Indexed by page number; entries are null for pages not yet built or already destroyed.
     */
    private ArrayList<GridAdapter> ipmiViewPagerAdapterList;
    private int pagerCount;
    private int layoutType;
    private boolean isDetail;

    public IpmiGridPagerAdapter(Context context, IpmiMonitor data, int pagerCount, int layoutType, boolean isDetail) {
        this.context = context;
        this.data = data;
        this.pagerCount = pagerCount;
        this.layoutType = layoutType;
        this.isDetail = isDetail;
        ipmiViewPagerAdapterList = new ArrayList<>();
    }

    public void updateData(IpmiMonitor data, int pagerCount, boolean isDetail) {
        this.data = data;
        this.pagerCount = pagerCount;
        this.isDetail = isDetail;
        // A missing or destroyed page is skipped; new data reaches it when instantiateItem
        // rebuilds it.
        if (position < ipmiViewPagerAdapterList.size() && ipmiViewPagerAdapterList.get(position) != null) {
            // Rebuilds the page's slice in a fresh IpmiMonitor carrying the same type name and
            // time, matching the wrapper that instantiateItem builds.
            ArrayList<IpmiMonitorMetrics> pagerData = getPagerData(data.getIpmiMonitorMetrics(), position);
            IpmiMonitor data1 = new IpmiMonitor();
            data1.setType_name(data.getType_name());
            data1.setTime(data.getTime());
            data1.setIpmiMonitorMetrics(pagerData);
            ipmiViewPagerAdapterList.get(position).updateData(data1);
            setPosition(position);
        }
        // Refreshes the page count; getItemPosition is not overridden, so existing pages are kept
        // and only the page at position received new metrics.
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup vp, int position) {

        IpmiMonitor ipmiMonitor = new IpmiMonitor();
        ArrayList<IpmiMonitorMetrics> pagerdata = getPagerData(data.getIpmiMonitorMetrics(), position);
        ipmiMonitor.setTime(data.getTime());
        ipmiMonitor.setType_name(data.getType_name());
        ipmiMonitor.setIpmiMonitorMetrics(pagerdata);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final GridAdapter gridAdapter = new GridAdapter(context, ipmiMonitor, layoutType);
        gridAdapter.updateisDetail(isDetail);
        // Pads with nulls so the page index is valid even when pages are built out of order;
        // position 3 with a list size of 1 adds three nulls, giving size 4.
        while (ipmiViewPagerAdapterList.size() <= position) {
            ipmiViewPagerAdapterList.add(null);
        }
        ipmiViewPagerAdapterList.set(position, gridAdapter);

        GridRecyclerView ipmiViewPagerRecyclerView = new GridRecyclerView(this.context);
        ipmiViewPagerRecyclerView.setLayoutManager(mLayoutManager);
        ipmiViewPagerRecyclerView.setAdapter(gridAdapter);
        // Detail layout 2 wraps the list in an inflated title layout; the view added to the pager
        // is also the returned key that isViewFromObject compares.
        if (layoutType == 2 && isDetail) {
            LinearLayout gridLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_ipmi_monitor_title, vp, false);
            vp.addView(gridLayout);
            gridLayout.addView(ipmiViewPagerRecyclerView);
            return gridLayout;
        } else {
            vp.addView(ipmiViewPagerRecyclerView);
            return ipmiViewPagerRecyclerView;
        }

    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clearing the slot keeps updateData from pushing data into a page that is no longer
        // shown.
        container.removeView((View) object);
        if (position < ipmiViewPagerAdapterList.size()) {
            ipmiViewPagerAdapterList.set(position, null);
        }
    }

    private ArrayList<IpmiMonitorMetrics> getPagerData(ArrayList<IpmiMonitorMetrics> data, int position) {

        ArrayList<IpmiMonitorMetrics> result = new ArrayList<>();
        if (!isDetail) {
            // Page p takes indices from VIEWPAGER_PHONE*p up to but not including
            // VIEWPAGER_PHONE*(p+1), stopping at the end of the list; for a page size of 4, page 2
            // covers 8 to 11, and with 10 metrics only 8 and 9. A page past the end gets an empty
            // list.
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < AppConstants.VIEWPAGER_PHONE * position + AppConstants.VIEWPAGER_PHONE && data.size() > i; i++) {
                result.add(data.get(i));
            }
            return result;
        } else {
            // Detail mode hands every page the same list object rather than a copy.
            return data;
        }
    }

    public void setPosition(int i) {
        this.position = i;
    }
}
