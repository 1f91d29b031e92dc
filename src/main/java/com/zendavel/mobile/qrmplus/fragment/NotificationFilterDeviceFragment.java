/*
 * Lets the user pick one device for the notification filter from a searchable list, or clear the
 * current choice. The hosting NotificationFilterDialogActivity supplies the data type and the
 * currently selected device ID as arguments. The fragment asks a DeviceListPresenter for the
 * devices, and the presenter answers through the DeviceListView callbacks setDeviceList,
 * setQueryDeviceList or setDeviceFail. The full list is kept in a field, so each search filters
 * that full list rather than the previous result. A tapped device, or null from the clear button,
 * goes back to the activity through setDevice, and the home button returns to the main filter
 * page.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.adapter.DeviceListAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceListPresenterImpl;
import com.zendavel.mobile.qrmplus.view.DeviceListView;

public class NotificationFilterDeviceFragment extends BasePageFragment implements DeviceListView{

    /**
     * Argument keys read in onCreateView. getArguments() must be non-null there, and a missing key
     * reads as 0 because Bundle.getInt defaults to 0.
     */
    public static final String DATA_TYPE = "data_type";
    public static final String SELECT_DEVICE_ID = "device_id";

    private View baseView;

    private DeviceListPresenter deviceListPresenter;

    private RecyclerView deviceList;
    private RelativeLayout noDeviceLayout, noResultLayout;
    private ProgressBar progressBar;
    private Button positiveBtn;

    private SearchView searchView;

    private DeviceListAdapter deviceListAdapter;
    /**
     * Full list from the first presenter answer. Every search query runs against this list, not
     * against what the adapter currently shows.
     */
    private Devices devices;
    private MenuItem menuItem;

    /**
     * A value of -1 means no device is currently selected. It is also passed to the adapter.
     */
    private int selectDeviceID;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call. Later calls reuse the same view tree and
        // run initView on it again.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notification_filter_device, container, false);
        }

        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.select_device);
        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Read before initView because the clear button's enabled state depends on it.
        selectDeviceID = getArguments().getInt(SELECT_DEVICE_ID);

        setHasOptionsMenu(true);
        initView(getArguments().getInt(DATA_TYPE));
        return baseView;
    }

    private void initView(int dataType)
    {
        progressBar = baseView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        noDeviceLayout = baseView.findViewById(R.id.no_device_layout);
        noResultLayout = baseView.findViewById(R.id.no_result_layout);

        positiveBtn = baseView.findViewById(R.id.positive_btn);
        // The button works only while a device is selected, and tapping it passes null to the
        // activity instead of a device.
        positiveBtn.setEnabled(selectDeviceID != -1);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NotificationFilterDialogActivity)getActivity()).setDevice(null);
            }
        });

        deviceList = baseView.findViewById(R.id.list);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));

        deviceListPresenter = new DeviceListPresenterImpl(NotificationFilterDeviceFragment.this);
        // The spinner stays visible until the presenter calls setDeviceList or setDeviceFail,
        // which both hide it.
        deviceListPresenter.getDeviceList(false, dataType);
    }

    @Override
    public void setDeviceList(Devices devices) {
        this.devices = devices;

        progressBar.setVisibility(View.GONE);

        // The adapter is created only here, so setQueryDeviceList expects this method to have run
        // first.
        deviceListAdapter = new DeviceListAdapter(getContext(), this.devices, selectDeviceID, 10, false);
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Device device) {
                ((NotificationFilterDialogActivity)getActivity()).setDevice(device);
            }
        });

        deviceList.setAdapter(deviceListAdapter);

        // An empty device list shows the no-device layout, which is kept separate from the
        // no-result layout used for searches.
        if(this.devices.getDatas().size() == 0)
        {
            noDeviceLayout.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
        else
        {
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setDeviceFail(String errorMsg) {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(baseView.getContext(), errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setQueryDeviceList(Devices devices) {
        // Search results replace the adapter data. An empty result shows the no-result layout
        // rather than the no-device one, so an empty search looks different from an empty device
        // list.
        deviceListAdapter.updateData(devices);

        if(devices.getDatas().size() == 0)
        {
            noDeviceLayout.setVisibility(View.GONE);
            deviceList.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
        else
        {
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
        searchView = new SearchView(((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().getThemedContext());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and each text change both re-filter the full list with a lower-cased
                // query. Returning false leaves SearchView's default handling in place.
                deviceListPresenter.queryDeviceList(devices, query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                deviceListPresenter.queryDeviceList(devices, newText.toLowerCase());
                return false;
            }
        });

        menuItem = menu.findItem(R.id.option_search);
        // The search item is always shown in the bar and expands into the SearchView set just
        // below.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home/up goes back to the main filter page instead of using the default handling.
            case android.R.id.home:
                ((NotificationFilterDialogActivity)getActivity()).switchMainFilter();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
