/*
 * Shows one list of choices for the notification filter dialog: sensor type, metric or period,
 * depending on which list the hosting NotificationFilterDialogActivity put in the fragment's
 * arguments. onCreateView inflates the layout once and enables the action bar's up button. It then
 * checks the three list keys in a fixed order. Each key that is present sets the title and calls
 * its init method, which wires the adapter and the positive button to the matching setter on the
 * activity. Tapping an item passes its string to that setter, the positive button passes null, and
 * the up button returns through switchMainFilter.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.adapter.NotificationSelectAdapter;
import com.zendavel.mobile.qrmplus.model.Sensors;

import java.util.ArrayList;

public class NotificationFilterSelectFragment extends BasePageFragment {
    /**
     * Argument keys come in pairs: the plain key holds a serializable list of choices, and the
     * matching _SELECT key holds the current choice as a string, which may be absent.
     */
    public static final String SENSOR_TYPE_LIST = "sensor_type_list";
    public static final String SENSOR_TYPE_SELECT = "sensor_type_select";
    public static final String SENSOR_METRIC = "sensor_metric";
    public static final String SENSOR_METRIC_SELECT = "sensor_metric_select";
    public static final String SENSOR_PERIOD = "sensor_period";
    public static final String SENSOR_PERIOD_SELECT = "sensor_period_select";
    private View baseView;
    private RecyclerView recyclerView;
    private NotificationSelectAdapter notificationSelectAdapter;
    private Button positiveBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once per fragment instance, so a recreated view returns the
        // same hierarchy. The list, adapter and listeners below are reattached to it on every
        // call.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notification_filter_select, container, false);
        }
        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Needed so that onOptionsItemSelected receives the up (home) item.
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) baseView.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        positiveBtn = (Button) baseView.findViewById(R.id.positive_btn);
        // The three checks are separate ifs, not else-ifs. If more than one key were present, the
        // later block's title and adapter would replace the earlier, so period beats sensor type
        // and sensor type beats metric. getArguments() must not be null here.
        if (getArguments().getSerializable(SENSOR_METRIC) != null) {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.select_a_metric_name);
            // Unlike the other two keys, the metric list holds Sensors objects rather than
            // strings, and this cast is unchecked.
            initSensorDataList((ArrayList<Sensors>) getArguments().getSerializable(SENSOR_METRIC), getArguments().getString(SENSOR_METRIC_SELECT));
        }
        if (getArguments().getSerializable(SENSOR_TYPE_LIST) != null) {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.select_a_sensor_type);
            initSensorTypeList((ArrayList<String>) getArguments().getSerializable(SENSOR_TYPE_LIST), getArguments().getString(SENSOR_TYPE_SELECT));
        }
        if (getArguments().getSerializable(SENSOR_PERIOD) != null) {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.period);
            initPeriodList((ArrayList<String>) getArguments().getSerializable(SENSOR_PERIOD), getArguments().getString(SENSOR_PERIOD_SELECT));
        }
        return baseView;
    }

    private void initSensorTypeList (ArrayList<String> sensorTypeList, String selectedString) {
        // The positive button is enabled only when a current choice came in the arguments.
        // Clicking it hands null rather than an item to setSensor.
        positiveBtn.setEnabled(selectedString != null);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NotificationFilterDialogActivity) getActivity()).setSensor(null);
            }
        });
        // A new adapter is built on each call, replacing any earlier one held in the field.
        notificationSelectAdapter = new NotificationSelectAdapter(getContext(), sensorTypeList);
        notificationSelectAdapter.setOnItemClickListener(new NotificationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                ((NotificationFilterDialogActivity) getActivity()).setSensor(item);
            }
        });
        recyclerView.setAdapter(notificationSelectAdapter);
        // The selected value is given to the adapter after it is attached. It is null when no
        // choice was passed.
        notificationSelectAdapter.setSelectValue(selectedString);
    }

    private void initSensorDataList (ArrayList<Sensors> sensorsList, String selectedString) {
        // Same pattern as initSensorTypeList, with Sensors items and setMetric as the target. The
        // item callback still delivers a String.
        positiveBtn.setEnabled(selectedString != null);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NotificationFilterDialogActivity) getActivity()).setMetric(null);
            }
        });
        notificationSelectAdapter = new NotificationSelectAdapter(getContext(), sensorsList);
        notificationSelectAdapter.setOnItemClickListener(new NotificationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                ((NotificationFilterDialogActivity) getActivity()).setMetric(item);
            }
        });
        recyclerView.setAdapter(notificationSelectAdapter);
        notificationSelectAdapter.setSelectValue(selectedString);
    }

    private void initPeriodList (ArrayList<String> periodList, String selectedString) {
        // Same pattern again for periods, with setPeriod as the target for both item taps and the
        // positive button's null.
        positiveBtn.setEnabled(selectedString != null);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NotificationFilterDialogActivity) getActivity()).setPeriod(null);
            }
        });
        notificationSelectAdapter = new NotificationSelectAdapter(getContext(), periodList);
        notificationSelectAdapter.setOnItemClickListener(new NotificationSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                ((NotificationFilterDialogActivity) getActivity()).setPeriod(item);
            }
        });
        recyclerView.setAdapter(notificationSelectAdapter);
        notificationSelectAdapter.setSelectValue(selectedString);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up (home) item is handled here; every other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                ((NotificationFilterDialogActivity) getActivity()).switchMainFilter();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
