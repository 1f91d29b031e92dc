/*
 * Spreads a list of top-ten entries over ViewPager pages, each page a GridRecyclerView backed by
 * its own GridAdapter. When not in detail mode, each page shows a slice of
 * AppConstants.VIEWPAGER_PHONE entries; in detail mode every page shows the whole list. Adapters
 * are kept by page index, so updateData can refresh the page at the index last given to
 * setPosition before it calls notifyDataSetChanged.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class DiskGridPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The page count comes from the caller and is not derived from the data size.
     */
    private int pagerCount;
    private ArrayList<TopTenData> data;
    private int layoutType;
    private boolean isDetail;
    /**
     * Indexed by page, with null in slots for pages not yet created.
     */
    private ArrayList<GridAdapter> diskViewPagerAdapterList;
    /**
     * Index of the page to refresh in updateData; starts at 0 until setPosition is called.
     */
    private int position;

    public DiskGridPagerAdapter(Context context, ArrayList<TopTenData> topTenData, int count,
                                int layoutType, boolean isDetail) {
        this.context = context;
        this.data = topTenData;
        this.pagerCount = count;
        this.layoutType = layoutType;
        this.isDetail = isDetail;
        diskViewPagerAdapterList = new ArrayList<>();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ArrayList<TopTenData> list = getPagerData(data, position);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        GridAdapter gridAdapter = new GridAdapter(context, list, "topten", layoutType);
        gridAdapter.updateisDetail(isDetail);
        // The adapter is stored at its page index, replacing any adapter from an earlier
        // instance of that page, and then read back by position.
        while (diskViewPagerAdapterList.size() <= position) {
            diskViewPagerAdapterList.add(null);
        }
        diskViewPagerAdapterList.set(position, gridAdapter);
        GridRecyclerView diskRecyclerView = new GridRecyclerView(context);
        diskRecyclerView.setLayoutManager(layoutManager);
        diskRecyclerView.setAdapter(diskViewPagerAdapterList.get(position));
        // Layout type 2 in detail mode wraps the list in a title layout, and the outer view is
        // returned so it is the object isViewFromObject matches.
        if (layoutType == 2 && isDetail) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.grid_cpuusage_top_title, container, false);
            container.addView(linearLayout);
            linearLayout.addView(diskRecyclerView);
            return linearLayout;
        } else {
            container.addView(diskRecyclerView);
            return diskRecyclerView;
        }
    }

    public void updateData(ArrayList<TopTenData> topTenData, int count, boolean isDetail) {
        this.data = topTenData;
        this.pagerCount = count;
        this.isDetail = isDetail;
        // Skips the refresh when the stored page has not been created yet.
        if (position < diskViewPagerAdapterList.size() && diskViewPagerAdapterList.get(position) != null) {
            // The slice is taken after the fields are updated, so it follows the new data and
            // detail mode.
            ArrayList<TopTenData> iopsList = getPagerData(data, position);
            diskViewPagerAdapterList.get(position).updateData(iopsList, "topten");
        }
        // Other pages take the new data only when they are instantiated again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pagerCount;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the very view it added to the container.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private ArrayList<TopTenData> getPagerData(ArrayList<TopTenData> list, int position) {
        ArrayList<TopTenData> topTenDataSubList = new ArrayList<>();
        // In detail mode the same list object is returned, so every page shares it.
        if (isDetail) {
            return list;
        } else {
            // With a page size of N, page p takes indexes p*N up to p*N+N-1 and stops early at the
            // end of the list, so a page past the data is empty.
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < AppConstants.VIEWPAGER_PHONE * position +
                    AppConstants.VIEWPAGER_PHONE && list.size() > i; i++) {
                topTenDataSubList.add(list.get(i));
            }
        }
        return topTenDataSubList;
    }

    /**
     * Should be called as the visible page changes, so that updateData refreshes that page.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
