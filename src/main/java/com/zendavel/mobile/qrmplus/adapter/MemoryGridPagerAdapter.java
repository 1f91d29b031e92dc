/*
 * Splits a list of TopTenData into ViewPager pages. Each page is a vertical GridRecyclerView with
 * its own GridAdapter in "topten" mode. getPagerData gives each page a slice of VIEWPAGER_PHONE
 * items, or the whole list in detail mode. instantiateItem stores each page's GridAdapter by
 * position, so updateData can push new data to the page chosen through setPosition.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class MemoryGridPagerAdapter extends PagerAdapter{

    private Context context;
    private int pagerCount;
    private ArrayList<TopTenData> data;
    private int layoutType;
    /**
     * One GridAdapter per page, stored at the page's position by instantiateItem.
     */
    private ArrayList<GridAdapter> memoryViewPagerAdapterList;
    private boolean isDetail;
    /**
     * The page whose grid adapter updateData refreshes; it stays 0 until setPosition is called.
     */
    private int position;

    public MemoryGridPagerAdapter(Context context, ArrayList<TopTenData> data, int pagerCount, int layoutType, boolean isDetail) {
        this.context = context;
        this.data = data;
        this.pagerCount = pagerCount;
        this.layoutType = layoutType;
        this.isDetail = isDetail;
        memoryViewPagerAdapterList = new ArrayList<>();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ArrayList<TopTenData> pagerData = getPagerData(data, position);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayout.VERTICAL);

        GridAdapter gridAdapter = new GridAdapter(context, pagerData, "topten", layoutType);
        gridAdapter.updateisDetail(isDetail);
        // Pads the list with nulls so that set(position) works when pages are created out of
        // order, for example page 2 before pages 0 and 1.
        while (memoryViewPagerAdapterList.size() <= position) {
            memoryViewPagerAdapterList.add(null);
        }
        memoryViewPagerAdapterList.set(position, gridAdapter);

        GridRecyclerView memoryTopTenListView =  new GridRecyclerView(context);
        memoryTopTenListView.setLayoutManager(mLayoutManager);
        memoryTopTenListView.setAdapter(memoryViewPagerAdapterList.get(position));

        // With layout type 2 in detail mode, the list is wrapped in the inflated title layout and
        // that wrapper becomes the page object. isViewFromObject compares by identity, so the
        // returned object must be the very view added to the container.
        if((layoutType == 2) && isDetail){
            LinearLayout memoryTopTenWrapperLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_cpuusage_top_title, container, false);
            container.addView(memoryTopTenWrapperLayout);
            memoryTopTenWrapperLayout.addView(memoryTopTenListView);
            return memoryTopTenWrapperLayout;
        }else {
            container.addView(memoryTopTenListView);
            return memoryTopTenListView;
        }
    }

    public void updateData(ArrayList<TopTenData> data, int pagerCount, boolean isDetail){
        this.data = data;
        this.pagerCount = pagerCount;
        this.isDetail = isDetail;

        // The page at position has not been built yet, so there is no grid adapter to update.
        if(position < memoryViewPagerAdapterList.size() && memoryViewPagerAdapterList.get(position) != null) {
            ArrayList<TopTenData> pagerData = getPagerData(this.data, position);
            memoryViewPagerAdapterList.get(position).updateData(pagerData, "topten");
        }
        // getItemPosition is not overridden, so the pager keeps the pages it already has; this
        // call mainly lets it pick up the new count, while the page at position received its new
        // slice above.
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
    }

    private ArrayList<TopTenData> getPagerData(ArrayList<TopTenData> data, int position){

        ArrayList<TopTenData> dataList = new ArrayList<TopTenData>();

        if(!isDetail) {
            // Page p covers indices N·p to N·p+N−1 with N = VIEWPAGER_PHONE and stops early at the
            // end of data. For example, if data holds 2N+2 items, page 2 gets only indices 2N and
            // 2N+1 and page 3 gets an empty list.
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < (AppConstants.VIEWPAGER_PHONE * position + AppConstants.VIEWPAGER_PHONE) && data.size() > i; ++i)
                dataList.add(data.get(i));
        }else{
            // In detail mode every page gets the same list instance, not a copy.
            dataList = data;
        }
        return dataList;
    }
    public void setPosition(int position){
        this.position = position;
    }

}
