/*
 * Lets the user pick one device from a searchable list and returns it to the caller as an activity
 * result. initView reads the extras, wires the buttons and asks the presenter for the list. The
 * presenter answers through setDeviceList or setDeviceFail. Search text goes to the presenter's
 * queryDeviceList together with the full list, and the filtered result comes back through
 * setQueryDeviceList. sendData puts the chosen device into the result intent and finishes.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.DeviceListAdapter;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Devices;
import com.zendavel.mobile.qrmplus.presenter.DeviceListPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.DeviceListPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.DeviceListView;

public class DeviceListActivity extends AppCompatActivity implements DeviceListView, AppConstants {
    private RecyclerView deviceList;
    private DeviceListAdapter deviceListAdapter;
    private RelativeLayout footerView;
    private ProgressBar progressBar;
    private RelativeLayout noDeviceLayout;
    private RelativeLayout noResultLayout;
    private SearchView searchView;
    private MenuItem menuItem;
    /**
     * Set only by tapping a list item, so the positive button returns null when nothing was
     * tapped.
     */
    private Device selected;
    private Button positiveBtn;
    private Button negativeBtn;
    private Button defaultBtn;
    private DeviceListPresenter deviceListPresenter;
    /**
     * -1 means the caller preselected no device; the value goes to the adapter and controls the
     * default button.
     */
    private int selectDeviceID = -1;
    private int widgetType;
    private boolean showDefaultBtn;
    /**
     * The full, unfiltered list from the presenter; every search filters from this list, not from
     * the last result.
     */
    private Devices devices;
    private Toolbar toolbar;

    /**
     * Result-bundle key under which sendData stores the chosen device.
     */
    public static final String SELECT_DEVICE = "select_device";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        initView();
    }

    private void initView(){
        selectDeviceID = getIntent().getIntExtra("selectDeviceID", -1);
        widgetType = getIntent().getIntExtra("widgetType", 0);
        // The extra key is "showDashboardBtn"; when it is missing, the default button is allowed.
        showDefaultBtn = getIntent().getBooleanExtra("showDashboardBtn", true);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.select_device));
        setSupportActionBar(toolbar);
        UiUtils.setToolbarPadding(this, toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        positiveBtn = (Button)findViewById(R.id.positive_btn);
        negativeBtn = (Button)findViewById(R.id.negative_btn);
        defaultBtn = (Button)findViewById(R.id.default_btn);
        // The default button, the footer and the list stay hidden behind the spinner until
        // setDeviceList arrives.
        defaultBtn.setVisibility(View.INVISIBLE);
        noDeviceLayout = (RelativeLayout)findViewById(R.id.no_device_layout);
        noResultLayout = (RelativeLayout)findViewById(R.id.no_result_layout);
        footerView = (RelativeLayout) findViewById(R.id.footer_view);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        footerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        deviceList = (RecyclerView)findViewById(R.id.list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This result carries no intent, so the caller gets only the
                // BACK_TO_MAIN_DASHBOARD code.
                setResult(BACK_TO_MAIN_DASHBOARD);
                finish();
            }
        });
        deviceListPresenter = new DeviceListPresenterImpl(this);
        // The result comes back later through setDeviceList, or through setDeviceFail on failure.
        deviceListPresenter.getDeviceList(false, widgetType);
    }

    @Override
    public void setDeviceList(Devices devices) {
        this.devices = devices;
        progressBar.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
        // Shown only when a device was preselected and the caller did not turn it off. For
        // example, selectDeviceID 5 with no "showDashboardBtn" extra shows it.
        if(selectDeviceID!=-1 && showDefaultBtn){
            defaultBtn.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each full load; later searches reuse it through updateData, so
        // this click listener stays in place.
        deviceListAdapter = new DeviceListAdapter(getApplicationContext(), this.devices, selectDeviceID, 10, true);
        deviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Device device) {
                // Tapping an item returns it at once, without waiting for the positive button.
                selected = device;
                sendData();
            }
        });

        deviceList.setAdapter(deviceListAdapter);
        // An empty full list means no devices exist; an empty filtered list shows the no-result
        // layout instead (see setQueryDeviceList).
        if( this.devices.getDatas().size() == 0){
            noDeviceLayout.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
        }else{
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    private void sendData(){
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable(SELECT_DEVICE, selected);
        intent.putExtras(bundle);
        // The caller reads the device from the SELECT_DEVICE extra once it sees
        // RESULT_INTENT_SUCCESS.
        setResult(RESULT_INTENT_SUCCESS, intent);
        finish();
    }

    @Override
    public void setDeviceFail(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
        // The activity finishes without setting a result, so the caller gets the default cancelled
        // result.
        finish();
    }

    @Override
    public void setQueryDeviceList(Devices devices) {
        deviceListAdapter.updateData(devices);
        if( devices.getDatas().size() == 0){
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }else{
            noDeviceLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_view, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.option_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // With no width limit, the search field can stretch across the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries are lowercased before filtering. Submit and every text change both
                // filter, and returning false leaves the SearchView's default handling in place.
                deviceListPresenter.queryDeviceList(devices,query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // filter recycler view when query text changes
                deviceListPresenter.queryDeviceList(devices,query.toLowerCase());
                return false;
            }
        });
        menuItem = menu.findItem(R.id.option_search);
        // The search item always sits in the toolbar and opens into the search field when tapped.
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setActionView(menuItem, searchView);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes the screen without a result, the same as the negative button.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
