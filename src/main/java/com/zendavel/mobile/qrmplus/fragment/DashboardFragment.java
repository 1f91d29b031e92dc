/*
 * Shows the main dashboard as a grid of widgets. DashboardPresenter loads a dashboard, either
 * "main" or "single" for one device. The result comes back through postGetDashboard, which asks
 * for the sensor list. postGetSensorList then rebuilds the shared widget list and adapter and
 * subscribes to live data. The grid has one or two columns depending on device and orientation.
 * The first visible position is tracked so the scroll position survives a rotation.
 * Pull-to-refresh is enabled once a load succeeds or fails.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.MainDashboardAdapter;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.DashboardPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DashboardPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.ItemOffsetDecoration;
import com.zendavel.mobile.qrmplus.view.DashboardView;
import com.zendavel.mobile.qrmplus.widget.CustomType;
import com.zendavel.mobile.qrmplus.widget.NonAutoScrollGridLayoutManager;

import java.util.ArrayList;

public class DashboardFragment extends BasePageFragment implements DashboardView, AppConstants {

    View baseView;
    NonAutoScrollGridLayoutManager gridLayoutManager;
    Unbinder unbinder;
    ItemOffsetDecoration itemDecoration = null;

    ArrayList<Widget> widgetList;
    MainDashboardAdapter mainDashboardAdapter;

    /**
     * Updated on every scroll so scrollToFirstVisibleItem can restore roughly the same place after
     * the layout manager is replaced.
     */
    int firstVisibleItem;

    @BindView(R.id.main_dashboard_recyclerView)
    RecyclerView mainDashboardRecyclerView;

    @BindView(R.id.no_widget_layout)
    RelativeLayout noWidgetLayout;

    @BindView(R.id.main_dashboard_refresh_layout)
    SwipeRefreshLayout mainDashboardSwipeRefreshLayout;

    DashboardPresenter dashboardPresenter;

    QueryDashboardResult queryDashboardResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in the field, so a later onCreateView reuses it; ButterKnife
        // is still bound every time because onDestroyView unbinds.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_dashboard, null, false);
        }
        unbinder = ButterKnife.bind(this, baseView);

        // Pull-to-refresh stays off until the first sensor list result or a failed load turns it on.
        mainDashboardSwipeRefreshLayout.setEnabled(false);

        // Add dashboard title to top toolbar
        addViewInToolbar(getString(R.string.nav_dashboard), getString(R.string.all));

        // A new list is created per view, and the adapter keeps this reference; postGetSensorList
        // changes it in place instead of replacing it so the adapter sees new data.
        widgetList = new ArrayList<>();
        mainDashboardAdapter = new MainDashboardAdapter(getBaseActivity(), widgetList);
        mainDashboardRecyclerView.setAdapter(mainDashboardAdapter);
        setMainDashboardRecyclerViewSpanCount(getBaseActivity().getResources().getConfiguration().orientation);
        mainDashboardRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

            }
        });
        dashboardPresenter = new DashboardPresenterImpl(this);
        // Each view creation starts a fresh load of the main dashboard; the result arrives
        // asynchronously through postGetDashboard.
        dashboardPresenter.getDashboard("main","");

        // Raises the pull distance needed to start a refresh to 500 pixels.
        mainDashboardSwipeRefreshLayout.setDistanceToTriggerSync(500);
        mainDashboardSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                dashboardPresenter.refreshDashboard();
            }
        });
        return baseView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            addViewInToolbar(getString(R.string.nav_dashboard));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears cached widget views so the next view creation does not reuse views tied to the
        // destroyed hierarchy.
        mainDashboardAdapter.getViewTypeMap().clear();
        unbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped while a widget details page is the current fragment; the grid is only relaid out
        // when the dashboard itself is showing.
        if (!getBasePageActivity().getNowFragment().isWidgetDetailsFragment()) {
            setMainDashboardRecyclerViewSpanCount(newConfig.orientation);
            scrollToFirstVisibleItem();
            SparseArray<View> viewTypeMap = mainDashboardAdapter.getViewTypeMap();
            if (viewTypeMap != null && viewTypeMap.size() != 0) {
                // After the column count changes, each cached CustomType widget recomputes its
                // layout size for the new cell width.
                for (int i = 0; i < viewTypeMap.size(); i++) {
                    if (viewTypeMap.get(i) instanceof CustomType) {
                        ((CustomType) viewTypeMap.get(i)).resetLayoutSize();
                    }
                }
            }
        }
    }

    public void setMainDashboardRecyclerViewSpanCount(int orientation) {
        if (mainDashboardRecyclerView != null) {
            // The old decoration is removed before a new one is added, so offsets do not
            // accumulate across repeated rotations.
            mainDashboardRecyclerView.removeItemDecoration(itemDecoration);
            // Tablets always get 2 columns; phones get 2 in landscape and 1 in portrait. An
            // orientation that is neither leaves gridLayoutManager at its previous value.
            if(CommonUtils.isTablet(getBaseActivity())){
                gridLayoutManager = new NonAutoScrollGridLayoutManager(getBaseActivity(), 2);
            }else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayoutManager = new NonAutoScrollGridLayoutManager(getBaseActivity(), 2);
            }else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridLayoutManager = new NonAutoScrollGridLayoutManager(getBaseActivity(), 1);
            }
            mainDashboardRecyclerView.setLayoutManager(gridLayoutManager);
            itemDecoration = new ItemOffsetDecoration(getBaseActivity(), R.dimen.dimen_orange);
            mainDashboardRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    public void scrollToFirstVisibleItem() {
        mainDashboardRecyclerView.scrollToPosition(firstVisibleItem);
    }

    public void refreshDashboard(){
        dashboardPresenter.refreshDashboard();
    }

    /**
     * Moves a widget view into the item at the given position. removeAllViews clears the view's
     * current parent, including any siblings. If that item is not laid out at the moment, the view
     * stays detached and is only stored in ApplicationController.
     */
    public void setWidgetViewByPosition(View view, int position) {
        if (view != null) {
            ApplicationController.getInstance().setWidgetView(view);
            if(view.getParent()!=null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
            View viewReal = mainDashboardRecyclerView.getLayoutManager().findViewByPosition(position);
            if (viewReal != null) {
                FrameLayout frameLayout = (FrameLayout) viewReal.findViewById(R.id.widget_container);
                frameLayout.addView(view);
            }
        }
    }

    public void getMainDashboard(){
        dashboardPresenter.getDashboard("main", "");
    }

    /**
     * Loads the dashboard for one device, passing its numeric id as a string; getMainDashboard
     * passes an empty id for the combined view.
     */
    public void getSingleDashboard(Device device){
        dashboardPresenter.getDashboard("single", String.valueOf(device.getDeviceID()));
    }

    @Override
    public BasePageActivity getBaseActivity() {
        return getBasePageActivity();
    }

    @Override
    public MainDashboardAdapter getAdapter() {
        return mainDashboardAdapter;
    }

    @Override
    public void preGetDashboard() {
        showLoadingDialog();
    }

    @Override
    public void postGetDashboard(QueryDashboardResult result) {
        dashboardPresenter.getSensorList(result);
    }

    @Override
    public void getDashboardFailed(String errMsg) {
        // On failure pull-to-refresh is still enabled, so the user can retry by swiping.
        mainDashboardSwipeRefreshLayout.setEnabled(true);
        mainDashboardSwipeRefreshLayout.setRefreshing(false);
        dismissLoadingDialog();
    }

    @Override
    public void postGetSensorList(ArrayList<Widget> widgets) {
        widgetList.clear();
        widgetList.addAll(widgets);

        // The socket and receivers are reset and cached views are cleared before the adapter
        // rebuilds its widgets; subscribeLiveWidget comes after notifyDataSetChanged so live
        // updates target the new widget set.
        getBasePageActivity().resetSocket();

        getBaseActivity().unregisterAllReceiver();
        mainDashboardAdapter.getViewTypeMap().clear();
        mainDashboardAdapter.initAllWidget();

        mainDashboardAdapter.notifyDataSetChanged();

        dashboardPresenter.subscribeLiveWidget(widgets);

        mainDashboardSwipeRefreshLayout.setEnabled(true);
        mainDashboardSwipeRefreshLayout.setRefreshing(false);
        dismissLoadingDialog();
        // An empty sensor list swaps the grid for the no-widget placeholder; any non-empty list
        // shows the grid again.
        if(widgets.size()==0){
            noWidgetLayout.setVisibility(View.VISIBLE);
            mainDashboardRecyclerView.setVisibility(View.GONE);
        }
        else{
            noWidgetLayout.setVisibility(View.GONE);
            mainDashboardRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getSensorListFailed(String errMsg) {
        mainDashboardSwipeRefreshLayout.setEnabled(true);
        mainDashboardSwipeRefreshLayout.setRefreshing(false);
        dismissLoadingDialog();
    }

    @Override
    public void scrollToTop() {
        mainDashboardRecyclerView.smoothScrollToPosition(0);
    }
}
