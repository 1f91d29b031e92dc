/*
 * Spreads a list of shutdown entries over ViewPager pages, each page a GridRecyclerView driven by
 * its own GridAdapter that holds that page's slice. instantiateItem slices the list with
 * getPagerData and keeps each adapter by page index. updateData uses that index to push fresh rows
 * into the page at position, which the caller sets with setPosition. A pagerCount of 1 gives one
 * page with the whole list.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.model.ShutdownListData;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class ShutdownListGridPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ShutdownListData> data;
    private int pagerCount;
    private boolean isDetail;
    private ArrayList<GridAdapter> shutdownListViewPagerAdapterList;
    private int layoutType;
    /**
     * Page index that updateData refreshes; 0 until setPosition is called.
     */
    private int position;

    public ShutdownListGridPagerAdapter(Context context,
                                        ArrayList<ShutdownListData> d,
                                        int pagerCount,
                                        int type,
                                        boolean isDetail) {
        this.context = context;
        data = d;
        this.pagerCount = pagerCount;
        layoutType = type;
        this.isDetail = isDetail;
        shutdownListViewPagerAdapterList = new ArrayList<>();
    }

    public void updateData(ArrayList<ShutdownListData> d,
                           int pagerCount,
                           boolean isDetail) {
        // Replaces the list and page count, but only the stored adapter at position gets new rows
        // here. The guard skips a page that was never instantiated. notifyDataSetChanged lets the
        // pager pick up a new count.
        data = d;
        this.isDetail = isDetail;
        this.pagerCount = pagerCount;
        if (position < shutdownListViewPagerAdapterList.size()
                && shutdownListViewPagerAdapterList.get(position) != null) {
            ArrayList<ShutdownListData> shutdownListData = getPagerData(data, position);
            shutdownListViewPagerAdapterList.get(position).updateData(shutdownListData);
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
        // The stored adapter stays in the list after its view is removed.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<ShutdownListData> shutdownListData = getPagerData(data, position);
        LinearLayoutManager shutdownListGridLayoutManager = new LinearLayoutManager(context);
        shutdownListGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        GridAdapter shutdownListViewPagerAdapter = new GridAdapter(context,
                shutdownListData, layoutType);
        shutdownListViewPagerAdapter.updateisDetail(isDetail);
        // Adapters are stored at their page position and read back by page position. updateData reaches
        // a page's adapter through the same index.
        while (shutdownListViewPagerAdapterList.size() <= position) {
            shutdownListViewPagerAdapterList.add(null);
        }
        shutdownListViewPagerAdapterList.set(position, shutdownListViewPagerAdapter);

        GridRecyclerView myRecyclerView = new GridRecyclerView(context);
        myRecyclerView.setLayoutManager(shutdownListGridLayoutManager);
        myRecyclerView.setAdapter(shutdownListViewPagerAdapterList.get(position));

        container.addView(myRecyclerView);
        return myRecyclerView;
    }

    /**
     * Page p takes indices from VIEWPAGER_PHONE * p up to, but not including, VIEWPAGER_PHONE * (p
     * + 1). Indices past the end are skipped, so the last page may be short and a page past the
     * data is empty. For example, with a page size of 4 and 10 items, page 2 gets items 8 and 9.
     */
    private ArrayList<ShutdownListData> getPagerData(ArrayList<ShutdownListData> data, int position) {
        ArrayList<ShutdownListData> result = new ArrayList<>();
        if (pagerCount != 1) {
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < AppConstants.VIEWPAGER_PHONE * position + AppConstants.VIEWPAGER_PHONE; i++) {
                if (data.size()>i) {
                    result.add(data.get(i));
                }
            }
            return result;
        } else {
            // With a single page the whole list is returned as is, not copied.
            return data;
        }
    }

    /**
     * Must be called with the current page before updateData, or a different page's adapter gets
     * refreshed.
     */
    public void setPosition(int p) {
        position = p;
    }
}
