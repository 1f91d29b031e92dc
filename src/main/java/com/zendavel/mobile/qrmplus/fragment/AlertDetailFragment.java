/*
 * Shows one alert, passed in as a serialized argument, as a list whose switch rows turn the alert
 * on or off through an alert-setting presenter. A switch flip shows the progress bar and hands the
 * alert and its new state to the presenter. The presenter replies through setAlertSettingSuccess
 * or setAlertSettingFail, and both hide the bar and set the row in the adapter by alert id. The
 * toolbar edit action opens the alert editor for the same alert.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.adapter.AlertDetailAdapter;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.presenterImpl.AlertSettingPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.AlertSettingView;

public class AlertDetailFragment extends BasePageFragment implements AlertSettingView, AppConstants {
    /**
     * Argument key under which the caller must store the Alert as a Serializable; initView reads
     * it back and gets null if it is missing.
     */
    public static final String SELECT_DATA = "select_data";
    private View baseView;
    private Context context;
    private RecyclerView detailList;
    private AlertSettingPresenterImpl alertSettingPresenter;
    private AlertDetailAdapter alertDetailAdapter;
    private ProgressBar progressBar;
    /**
     * The alert read from the arguments, shared by the adapter and the edit menu action.
     */
    private Alert alert;
    private MenuItem menuItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getContext();

        // The inflated view is kept when the view is recreated, but initView below still runs on
        // every call, so the presenter and adapter are rebuilt each time.
        if (baseView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied; the fragment manager attaches the returned view.
            baseView = inflater.inflate(R.layout.activity_alert_detail, null, false);
        }
        // Resets the shared toolbar to the alerts title; onHiddenChanged repeats this when the
        // fragment is shown again.
        removeViewInToolbar(getString(R.string.alerts));
        setHasOptionsMenu(true);
        getBasePageActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();

        return baseView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alert_info, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // The edit item is kept on the action bar instead of moving to the overflow menu.
        menuItem = menu.findItem(R.id.option_edit_alert);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.option_edit_alert:
                // Passes the alert shown here plus the FROM_ALERT_DETAIL constant from
                // AppConstants to the shared editor helper.
                UiUtils.showEditAlert(context, alert, FROM_ALERT_DETAIL);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {

        // The presenter gets this fragment as its AlertSettingView, so its results come back to
        // the setAlertSetting callbacks below.
        alertSettingPresenter = new AlertSettingPresenterImpl(this);

        progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        // Hidden until a switch change starts a request.
        progressBar.setVisibility(View.GONE);

        alert = (Alert) getArguments().getSerializable(SELECT_DATA);
        detailList = (RecyclerView) baseView.findViewById(R.id.detail_list);
        detailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        alertDetailAdapter = new AlertDetailAdapter(getActivity(), alert);

        // The listener's alert parameter is the one the adapter passes, not the field; the
        // progress bar stays visible until the presenter calls back.
        alertDetailAdapter.setOnSwitchChangeListener(new AlertDetailAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(Alert alert, boolean isChecked) {

                progressBar.setVisibility(View.VISIBLE);

                alertSettingPresenter.alertSetting(alert, isChecked);
            }
        });
        detailList.setAdapter(alertDetailAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            removeViewInToolbar(getString(R.string.alerts));
        }
    }

    @Override
    public void setAlertSettingSuccess(int alertId, boolean isEnabled) {
        // Confirms the row with the state the request asked for.
        alertDetailAdapter.updateDataByID(alertId, isEnabled);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setAlertSettingFail(int alertId, boolean isEnabled, String errmsg) {
        // Sets the row to the opposite of isEnabled, so a request with isEnabled true that fails
        // shows the switch off again.
        alertDetailAdapter.updateDataByID(alertId, !isEnabled);
        progressBar.setVisibility(View.GONE);
        showToast(errmsg);
    }

    @Override
    public void deleteAlertSettingSuccess() {

    }

    @Override
    public void deleteAlertSettingFail(String message) {
        // Only reports the message; no delete request is sent from this screen.
        showToast(message);
    }
}
