/*
 * Feeds a ViewPager in which each page is a vertical GridRecyclerView driven by its own
 * GridAdapter in "topten" mode. In detail mode every page gets the whole data list, and otherwise
 * page n gets its own slice. instantiateItem records each page's adapter by page index, and
 * updateData uses that record to push new data into the page chosen through setPosition.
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
import com.zendavel.mobile.qrmplus.model.TopTenData;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class CpuGridPagerAdapter extends PagerAdapter {

    private int pagerCount;
    private Context context;
    /**
     * This is the page whose adapter updateData refreshes in place. It stays 0 until setPosition
     * is called.
     */
    private int position;
    private ArrayList<GridAdapter> cpuViewPagerAdapterList;
    private ArrayList<TopTenData> data;
    private boolean isDetail;
    private int layoutType;

    public CpuGridPagerAdapter(Context context, ArrayList<TopTenData> data, int pagerCount, int layoutType, boolean isDetail) {
        this.context = context;
        this.data = data;
        this.pagerCount = pagerCount;
        this.layoutType = layoutType;
        this.isDetail = isDetail;
        cpuViewPagerAdapterList = new ArrayList<>();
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
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<TopTenData> datas = getPagerData(data, position);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        GridAdapter cpuViewPagerAdapter = new GridAdapter(context, datas, "topten", layoutType);
        cpuViewPagerAdapter.updateisDetail(isDetail);
        // Pads with nulls so set(position, ...) works even when pages are created out of order,
        // e.g. creating page 2 first fills slots 0 and 1 with null.
        while (cpuViewPagerAdapterList.size() <= position) {
            cpuViewPagerAdapterList.add(null);
        }
        cpuViewPagerAdapterList.set(position, cpuViewPagerAdapter);
        GridRecyclerView list = new GridRecyclerView(context);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(cpuViewPagerAdapter);
        // Only a detail page of layout type 2 is wrapped in the title layout. The returned object
        // is the view added to the container, which is what isViewFromObject compares and
        // destroyItem removes.
        if (layoutType == 2 && isDetail) {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.grid_cpuusage_top_title, container, false);
            container.addView(linearLayout);
            linearLayout.addView(list);
            return linearLayout;
        } else {
            container.addView(list);
            return list;
        }
    }

    public void updateData(ArrayList<TopTenData> datas, int pagerCount, boolean isDetail) {
        this.data = datas;
        this.pagerCount = pagerCount;
        this.isDetail = isDetail;
        // Under PagerAdapter's default getItemPosition, notifyDataSetChanged does not rebuild
        // existing pages, so the stored adapter for the current page is updated directly. isDetail
        // is assigned first because getPagerData reads that field.
        if (position < cpuViewPagerAdapterList.size() && cpuViewPagerAdapterList.get(position) != null) {
            ArrayList<TopTenData> list = getPagerData(data, position);
            cpuViewPagerAdapterList.get(position).updateData(list, "topten");
        }
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // outside detail mode each page shows one slice of the data
    private ArrayList<TopTenData> getPagerData(ArrayList<TopTenData> data, int position) {
        ArrayList<TopTenData> list = new ArrayList<>();
        if (!isDetail) {
            // Page n takes indices VIEWPAGER_PHONE * n up to but not including VIEWPAGER_PHONE *
            // (n + 1), skipping any past the end. With a page size of 4, page 1 takes indices 4 to
            // 7, and only 4 and 5 if the data has 6 items.
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < (AppConstants.VIEWPAGER_PHONE * (position)) + AppConstants.VIEWPAGER_PHONE; i++) {
                if (data.size() > i) {
                    list.add(data.get(i));
                }
            }
            return list;
        } else {
            // Detail mode returns the same list instance, not a copy.
            return data;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
