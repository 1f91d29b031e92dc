/*
 * Pages status-change entries through a ViewPager, each page a GridRecyclerView with its own
 * GridAdapter built with the "status" tag. instantiateItem slices the data with getPagerData and
 * keeps each adapter by page index. updateData can then hand fresh rows to the page at the
 * position set through setPosition. Slicing follows isDetail, not pagerCount: detail mode puts the
 * whole list on each page. With layoutType 2 in detail mode, the list sits under an inflated title
 * layout.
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
import com.zendavel.mobile.qrmplus.model.StatusChange;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.GridRecyclerView;

import java.util.ArrayList;

public class StatusChangePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<StatusChange> data;
    private int pagerCount;
    private boolean isDetail;
    private ArrayList<GridAdapter> statusViewPagerAdapterList;
    private int layoutType;
    /**
     * Page that updateData refreshes; 0 until setPosition is called.
     */
    private int position;

    public StatusChangePagerAdapter(Context context,
                                    ArrayList<StatusChange> d,
                                    int pagerCount,
                                    int type,
                                    boolean isDetail) {
        this.context = context;
        data = d;
        this.pagerCount = pagerCount;
        layoutType = type;
        this.isDetail = isDetail;
        statusViewPagerAdapterList = new ArrayList<>();
    }

    public void updateData(ArrayList<StatusChange> d,
                           int pagerCount,
                           boolean isDetail) {
        data = d;
        this.pagerCount = pagerCount;
        this.isDetail = isDetail;
        // Only an instantiated page at position is refreshed here. Other pages rely on
        // notifyDataSetChanged, which also applies the new page count.
        if (position < statusViewPagerAdapterList.size() && statusViewPagerAdapterList.get(position) != null) {
            ArrayList<StatusChange> statusChanges2 = getPagerData(data, position);
            statusViewPagerAdapterList.get(position).updateData(statusChanges2, "status");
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
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ArrayList<StatusChange> statusChanges = getPagerData(data, position);
        LinearLayoutManager statusChangeGridLayoutManager = new LinearLayoutManager(context);
        statusChangeGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        GridAdapter statusViewPagerAdapter = new GridAdapter(context,
                statusChanges, "status", layoutType);
        statusViewPagerAdapter.updateisDetail(isDetail);
        // Adapters are stored at their page position, the same index updateData uses.
        while (statusViewPagerAdapterList.size() <= position) {
            statusViewPagerAdapterList.add(null);
        }
        statusViewPagerAdapterList.set(position, statusViewPagerAdapter);

        GridRecyclerView myRecyclerView = new GridRecyclerView(context);
        myRecyclerView.setLayoutManager(statusChangeGridLayoutManager);
        myRecyclerView.setAdapter(statusViewPagerAdapterList.get(position));

        // The returned object must be the view added to the container, since isViewFromObject and
        // destroyItem compare and remove that same object; here that view is the title wrapper.
        if (layoutType == 2 && isDetail) {
            LinearLayout baseView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.grid_state_change_log_title, container, false);
            container.addView(baseView);
            // Appended to the wrapper, so the list shows after the title's own children.
            baseView.addView(myRecyclerView);
            return baseView;
        } else {
            container.addView(myRecyclerView);
            return myRecyclerView;
        }
    }

    private ArrayList<StatusChange> getPagerData(ArrayList<StatusChange> data, int position) {
        ArrayList<StatusChange> result = new ArrayList<>();
        // Outside detail mode, page p gets indices VIEWPAGER_PHONE * p through VIEWPAGER_PHONE *
        // (p + 1) - 1, skipping those past the end. For example, with a page size of 5 and 7
        // items, page 1 gets items 5 and 6. In detail mode the list itself is returned, uncopied.
        if (!isDetail) {
            for (int i = AppConstants.VIEWPAGER_PHONE * position; i < AppConstants.VIEWPAGER_PHONE * position + AppConstants.VIEWPAGER_PHONE; i++) {
                if (data.size()>i) {
                    result.add(data.get(i));
                }
            }
            return result;
        } else {
            return data;
        }
    }

    public void setPosition(int p) {
        position = p;
    }
}
