/*
 * Lists every device (WIDGET_TYPE_ALL) with pull-to-refresh and a toolbar search. onCreateView
 * creates a DeviceListPresenterImpl with this fragment as its view and asks for the full list. The
 * result comes back through setDeviceList or setDeviceFail, and both turn pull-to-refresh on. The
 * full list is kept in devices, and each search keystroke or submit sends it with the query to the
 * presenter; filtered results are shown through setQueryDeviceList in the same adapter.
 * Pull-to-refresh and refreshDevice repeat the full load.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.DeviceListAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceListPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceListView;
import com.zendavel.mobile.qrmplus.view.DeviceView;

public class DevicesFragment extends BasePageFragment implements DeviceListView, DeviceView, AppConstants {

    private View baseView;
    private MenuItem menuItem;
    private SearchView searchView;
    private RecyclerView deviceList;
    private DeviceListAdapter deviceListAdapter;
    private SwipeRefreshLayout mainDeviceListRefreshLayout;
    private ProgressBar progressBar;
    private DeviceListPresenter deviceListPresenter;
    private Devices devices;
    private RelativeLayout noDeviceLayout;
    private RelativeLayout noResultLayout;

    public DevicesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated hierarchy is kept in baseView and reused on later onCreateView calls, but
        // the views are looked up again each time, and each time a new presenter is made and a
        // fresh full load is requested.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_devices, null, false);
        }
        removeViewInToolbar(getString(R.string.nav_devices));
        setHasOptionsMenu(true);
        mainDeviceListRefreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.main_device_list_refresh_layout);
        // Pull-to-refresh stays off until the first load answers through setDeviceList or
        // setDeviceFail, which both re-enable it.
        mainDeviceListRefreshLayout.setEnabled(false);
        noDeviceLayout = (RelativeLayout) baseView.findViewById(R.id.no_device_layout);
        noResultLayout = (RelativeLayout) baseView.findViewById(R.id.no_result_layout);
        progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        deviceList = (RecyclerView) baseView.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        deviceList.setLayoutManager(layoutManager);
        deviceListPresenter = new DeviceListPresenterImpl(this);
        deviceListPresenter.getDeviceList(true, WIDGET_TYPE_ALL);
        // SwipeRefreshLayout takes this distance in pixels, so the pull has to travel 500 px
        // before onRefresh fires.
        mainDeviceListRefreshLayout.setDistanceToTriggerSync(500);
        mainDeviceListRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Collapsing the search view first drops the active query before the full
                        // list is reloaded; this relies on onCreateOptionsMenu having set
                        // menuItem.
                        menuItem.collapseActionView();
                        deviceListPresenter.getDeviceList(true, WIDGET_TYPE_ALL);
                    }
                });
        return baseView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            removeViewInToolbar(getString(R.string.nav_devices));
        }
    }

    @Override
    public void setDeviceList(Devices devices) {
        this.devices = devices;
        progressBar.setVisibility(View.GONE);
        deviceListAdapter = new DeviceListAdapter(getContext(), devices, -1, 11, true);
        deviceListAdapter.setOnMenuItemClickListener(new DeviceListAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(String id, Device device) {

            }
        });
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Device device) {

            }
        });
        deviceList.setAdapter(deviceListAdapter);
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);

        // An empty load shows the no-device layout, which is kept apart from the no-result layout
        // used when a search matches nothing.
        if (devices.getDatas().size() == 0) {
            noDeviceLayout.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDeviceFail(String message) {
        progressBar.setVisibility(View.GONE);
        mainDeviceListRefreshLayout.setEnabled(true);
        mainDeviceListRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setQueryDeviceList(Devices devices) {
        deviceListAdapter.updateData(devices);
        if (devices.getDatas().size() == 0) {
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_device_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        // Building the SearchView from the action bar's themed context makes it match the toolbar
        // theme, and the maximum width lets the expanded field fill the bar.
        searchView = new SearchView(((BasePageActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Submit and every text change both filter the stored devices with a lowercased query;
        // returning false keeps the SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                deviceListPresenter.queryDeviceList(devices, query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                deviceListPresenter.queryDeviceList(devices, query.toLowerCase());
                return false;
            }
        });
        menuItem = menu.findItem(R.id.option_search);
        // The search item is always shown in the bar and expands from an icon into the SearchView,
        // which collapseActionView in onRefresh closes again.
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(menuItem, searchView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home or up press is consumed here with no action, so it never reaches the
            // superclass.
            case android.R.id.home:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public reload entry that sends the same full request as onCreateView and pull-to-refresh.
     */
    public void refreshDevice() {
        deviceListPresenter.getDeviceList(true, WIDGET_TYPE_ALL);
    }

    @Override
    public void scrollToTop() {
        deviceList.smoothScrollToPosition(0);
    }
}
