/*
 * Drives the main notification filter form: data type, device, period, sensor, metric and a custom
 * start and end day. Tapping a row either asks NotificationFilterPresenterImpl to switch to
 * another page (device, period, sensor, metric), opens a popup (type) or expands an inline
 * DatePicker (days). The public setDevice, setPeriod, setSensor and setMetric methods accept
 * values from outside the fragment. Each change is written to both the row's text and the
 * presenter, and changing a higher row clears the rows below it: type clears device, sensor,
 * metric and period; device clears sensor and metric; sensor clears metric. The presenter calls
 * back through NotificationFilterView to show errors, to show the custom day rows with their
 * dates, and to hand over a query string that is forwarded to the activity.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.presenterImpl.NotificationFilterPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.DateUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.NotificationFilterView;
import com.zendavel.mobile.qrmplus.view.OnFilterMenuClick;

import java.util.Date;

public class NotificationFilterMainFragment extends BasePageFragment implements NotificationFilterView, AppConstants, View.OnClickListener {

    private View baseView;

    // view control
    private ProgressBar progressBar;

    /**
     * Receives every value set in this form. It is created in initView before setType(1) runs,
     * because setType calls into it.
     */
    private NotificationFilterPresenterImpl notificationFilterPresenter;

    private RelativeLayout viewStartDayPicker, viewEndDayPicker;
    private TextView txtTypeInfo, txtDeviceInfo, txtPeriodInfo, txtSensorInfo, txtMetricInfo, txtStartDayInfo, txtEndDayInfo;
    private DatePicker startDayPicker, endDayPicker;
    private ImageView imageSensorNextPage, imageMetricNextPage, imageStartDayNextPage, imageEndDayNextPage;

    /**
     * A single handler debounces each date picker separately. A change takes effect only after
     * delayMillis with no further change to that picker.
     */
    private Handler handler = new Handler();
    /**
     * Filled with the year, the 1-based month and the day as plain ints, so nothing is
     * zero-padded. For example, year Y with picker month 0 and day 5 gives "Y-1-5".
     */
    private String dateFormat = "%s-%s-%s";
    // 1 = alert, 2 = IPMI event; 0 until the first setType call
    private int dataType = 0;
    /**
     * Debounce delay in milliseconds. It is added to SystemClock.uptimeMillis() because postAtTime
     * schedules against the uptime clock.
     */
    private int delayMillis = 300;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call, and later calls reuse it.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_notification_filter_main, container, false);
        }

        // On tablets onCreateView leaves the title and up button unchanged. setToolbar covers both
        // phones and tablets when it is called.
        if(!CommonUtils.isTablet(getContext())) {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.filter);
            ((NotificationFilterDialogActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((NotificationFilterDialogActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The form adds no options menu items of its own.
        setHasOptionsMenu(false);
        initView();
        return baseView;
    }

    private void initView()
    {
        progressBar = baseView.findViewById(R.id.progress_bar);

        txtTypeInfo = baseView.findViewById(R.id.txt_type_info);
        txtDeviceInfo = baseView.findViewById(R.id.txt_device_info);
        txtPeriodInfo = baseView.findViewById(R.id.txt_period_info);
        txtSensorInfo = baseView.findViewById(R.id.txt_sensor_info);
        txtMetricInfo = baseView.findViewById(R.id.txt_metric_info);
        txtStartDayInfo = baseView.findViewById(R.id.txt_start_day_info);
        txtEndDayInfo = baseView.findViewById(R.id.txt_end_day_info);

        viewStartDayPicker = baseView.findViewById(R.id.start_datePicker_view);
        viewEndDayPicker = baseView.findViewById(R.id.end_datePicker_view);

        startDayPicker = baseView.findViewById(R.id.period_start_datePicker);
        endDayPicker = baseView.findViewById(R.id.period_end_datePicker);

        imageSensorNextPage = baseView.findViewById(R.id.image_sensor_next_page);
        imageMetricNextPage = baseView.findViewById(R.id.image_metric_next_page);
        imageStartDayNextPage = baseView.findViewById(R.id.image_start_day_next_page);
        imageEndDayNextPage = baseView.findViewById(R.id.image_end_day_next_page);

        View positiveBtn = baseView.findViewById(R.id.positive_btn);
        positiveBtn.setOnClickListener(this);

        View defaultBtn = baseView.findViewById(R.id.default_btn);
        defaultBtn.setOnClickListener(this);

        View typeView = baseView.findViewById(R.id.type_view);
        typeView.setOnClickListener(this);

        View deviceView = baseView.findViewById(R.id.device_view);
        deviceView.setOnClickListener(this);

        View periodView = baseView.findViewById(R.id.period_view);
        periodView.setOnClickListener(this);

        View sensorView = baseView.findViewById(R.id.sensor_view);
        sensorView.setOnClickListener(this);

        View metricView = baseView.findViewById(R.id.metric_view);
        metricView.setOnClickListener(this);

        View startDayView = baseView.findViewById(R.id.start_day_view);
        startDayView.setOnClickListener(this);

        View endDayView = baseView.findViewById(R.id.end_day_view);
        endDayView.setOnClickListener(this);

        notificationFilterPresenter = new NotificationFilterPresenterImpl(getContext(), this);
        // dataType starts at 0, so this first setType(1) always passes the equality guard and
        // pushes the alert defaults into the rows and the presenter.
        setType(1);
    }

    /**
     * Presenter callback that passes the built query string on to the hosting activity.
     */
    @Override
    public void setQueryString(String queryString) {
        ((NotificationFilterDialogActivity)getActivity()).setQueryString(queryString);
    }

    @Override
    public void showCustomDayLayout(boolean isShow) {
        // Both custom day rows are shown or hidden together. Either way, both pickers are
        // collapsed and their arrows reset to "down", so the rows always reappear closed.
        baseView.findViewById(R.id.start_day_view).setVisibility(isShow ? View.VISIBLE : View.GONE);
        baseView.findViewById(R.id.end_day_view).setVisibility(isShow ? View.VISIBLE : View.GONE);

        imageStartDayNextPage.setImageResource(R.drawable.ic_tile_label_down);
        imageEndDayNextPage.setImageResource(R.drawable.ic_tile_label_down);

        viewStartDayPicker.setVisibility(View.GONE);
        viewEndDayPicker.setVisibility(View.GONE);
    }

    @Override
    public void setDayInfo(String startDay, String endDay) {
        // Each string is shown as is and then parsed below. It must have three '-'-separated
        // integer parts, or parseInt or the array index throws.
        txtStartDayInfo.setText(startDay);
        txtEndDayInfo.setText(endDay);

        // the date strings hold a 1-based month, DatePicker expects a 0-based one
        String [] startDays = startDay.split("-");
        startDayPicker.init(Integer.parseInt(startDays[0]), Integer.parseInt(startDays[1]) - 1, Integer.parseInt(startDays[2]), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {

                // Clears only this picker's pending update on the shared handler.
                handler.removeCallbacksAndMessages(startDayPicker);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // After the debounce, the start date goes to the presenter and its text.
                        // Then the end picker's minimum is raised to that start, and the end date
                        // is re-read from the picker rather than from the old text. The text and
                        // presenter therefore follow whatever date the end picker holds after the
                        // new minimum.
                        notificationFilterPresenter.setStartTime(String.format(dateFormat, year, (month+1), dayOfMonth));
                        txtStartDayInfo.setText(String.format(dateFormat, year, (month+1), dayOfMonth));
                        endDayPicker.setMinDate(DateUtils.covertDateToLong(txtStartDayInfo.getText().toString()));
                        txtEndDayInfo.setText(String.format(dateFormat, endDayPicker.getYear(), (endDayPicker.getMonth()+1), endDayPicker.getDayOfMonth()));
                        notificationFilterPresenter.setEndTime(String.format(dateFormat, endDayPicker.getYear(), (endDayPicker.getMonth()+1), endDayPicker.getDayOfMonth()));
                    }
                }, startDayPicker, SystemClock.uptimeMillis() + delayMillis);

            }
        });

        String [] endDays = endDay.split("-");
        endDayPicker.init(Integer.parseInt(endDays[0]), Integer.parseInt(endDays[1]) - 1, Integer.parseInt(endDays[2]), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                // Same per-picker debounce with endDayPicker as the token. Only the end value is
                // updated, because the end date places no limit on the start picker.
                handler.removeCallbacksAndMessages(endDayPicker);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        notificationFilterPresenter.setEndTime(String.format(dateFormat, year, (month+1), dayOfMonth));
                        txtEndDayInfo.setText(String.format(dateFormat, year, (month+1), dayOfMonth));
                    }
                }, endDayPicker, SystemClock.uptimeMillis() + delayMillis);
            }
        });

        // Neither picker can go past the current time. The end picker's minimum starts at the
        // start day shown in txtStartDayInfo, which was set at the top of this method.
        startDayPicker.setMaxDate(new Date().getTime());
        endDayPicker.setMaxDate(new Date().getTime());
        endDayPicker.setMinDate(DateUtils.covertDateToLong(txtStartDayInfo.getText().toString()));
    }

    @Override
    public void showError(String err) {
        Toast.makeText(getActivity(), err, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike onCreateView, this sets the title on tablets as well and switches the up button off
     * there.
     */
    public void setToolbar(Context context){
        ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setTitle(R.string.filter);
        setHasOptionsMenu(false);

        if(!CommonUtils.isTablet(context)) {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else
        {
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
            ((NotificationFilterDialogActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    private void setType(int type) {
        // Picking the type that is already set does nothing, so the current device, sensor, metric
        // and period are kept.
        if(dataType != type)
        {
            dataType = type;

            txtTypeInfo.setText(getString(dataType == 1 ? R.string.qrm_alert : R.string.ipmi_event));
            txtDeviceInfo.setText(null);
            txtSensorInfo.setText(null);
            txtMetricInfo.setText(null);

            imageSensorNextPage.setVisibility(View.GONE);
            imageMetricNextPage.setVisibility(View.GONE);

            // Sensor and metric rows appear only for type 2. For type 1 they are hidden.
            baseView.findViewById(R.id.sensor_view).setVisibility(dataType == 1 ? View.GONE : View.VISIBLE);
            baseView.findViewById(R.id.metric_view).setVisibility(dataType == 1 ? View.GONE : View.VISIBLE);

            notificationFilterPresenter.setDataType(dataType);

            // Clearing the period goes through setPeriod, so the presenter is cleared as well as
            // the text.
            setPeriod(null);
        }
    }

    private void resetData() {
        // Unlike setType there is no equality guard, so the form is reset even when the type is
        // already 1. Setting dataType directly also means a later setType(1) is a no-op.
        dataType = 1;

        txtTypeInfo.setText(getString(R.string.qrm_alert));
        txtDeviceInfo.setText(null);
        txtSensorInfo.setText(null);
        txtMetricInfo.setText(null);

        imageSensorNextPage.setVisibility(View.GONE);
        imageMetricNextPage.setVisibility(View.GONE);

        baseView.findViewById(R.id.sensor_view).setVisibility(dataType == 1 ? View.GONE : View.VISIBLE);
        baseView.findViewById(R.id.metric_view).setVisibility(dataType == 1 ? View.GONE : View.VISIBLE);

        notificationFilterPresenter.setDataType(dataType);

        setPeriod(null);
    }

    public void setDevice(Device device) {
        if(device != null)
        {
            // Picking the same IP again is ignored, so its sensor and metric stay. A new device
            // clears them, asks the presenter for its sensor list, and shows the sensor arrow
            // while the metric arrow stays hidden until a sensor is picked.
            if(txtDeviceInfo.getText() == null || !txtDeviceInfo.getText().equals(device.getDeviceIP())) {
                txtDeviceInfo.setText(device.getDeviceIP());

                txtSensorInfo.setText(null);
                txtMetricInfo.setText(null);

                imageSensorNextPage.setVisibility(View.VISIBLE);
                imageMetricNextPage.setVisibility(View.GONE);

                notificationFilterPresenter.getSensorList(device);
            }
        }else{
            txtDeviceInfo.setText(null);
            txtSensorInfo.setText(null);
            txtMetricInfo.setText(null);

            imageSensorNextPage.setVisibility(View.GONE);
            imageMetricNextPage.setVisibility(View.GONE);

            // A null device is also passed on to getSensorList after the rows are cleared.
            notificationFilterPresenter.getSensorList(null);
        }
    }

    public void setPeriod(String period) {
        if(period != null)
        {
            // The same period again is ignored. A new one updates both the text and the presenter.
            if(txtPeriodInfo.getText() == null || !txtPeriodInfo.getText().equals(period)) {
                txtPeriodInfo.setText(period);
                notificationFilterPresenter.setPeriod(period);
            }
        }else{
            txtPeriodInfo.setText(null);
            notificationFilterPresenter.setPeriod(null);
        }
    }

    public void setSensor(String sensor) {
        if(sensor != null)
        {
            // A new sensor clears the metric and shows the metric arrow. The same sensor again
            // keeps the chosen metric.
            if(txtSensorInfo.getText() == null || !txtSensorInfo.getText().equals(sensor)) {
                txtSensorInfo.setText(sensor);
                txtMetricInfo.setText(null);

                imageMetricNextPage.setVisibility(View.VISIBLE);

                notificationFilterPresenter.setSensor(sensor);
            }
        }else{
            txtSensorInfo.setText(null);
            txtMetricInfo.setText(null);
            imageMetricNextPage.setVisibility(View.GONE);
            notificationFilterPresenter.setSensor(null);
        }
    }

    public void setMetric(String metric) {
        // There is no same-value check here, and null clears both the text and the presenter
        // value.
        txtMetricInfo.setText(metric);
        notificationFilterPresenter.setMetric(metric);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.positive_btn:
                // The apply button asks the presenter for the query string, and the default button
                // resets the whole form through resetData.
                notificationFilterPresenter.getQueryString();
                break;
            case R.id.default_btn:
                resetData();
                break;
            case R.id.type_view:
                // The current type is passed to the popup. Choosing the type already set changes
                // nothing because of setType's guard.
                UiUtils.showFilterPopupMenu(getActivity(), v, dataType, new OnFilterMenuClick() {
                    @Override
                    public void onAlertClick() {
                        setType(1);
                    }

                    @Override
                    public void onIpmiClick() {
                        setType(2);
                    }
                });
                break;
            case R.id.device_view:
                notificationFilterPresenter.switchDeviceFragment();
                break;
            case R.id.period_view:
                notificationFilterPresenter.switchPeriodFragment();
                break;
            case R.id.sensor_view:
                notificationFilterPresenter.switchSensorFragment();
                break;
            case R.id.metric_view:
                notificationFilterPresenter.switchMetricFragment();
                break;
            case R.id.start_day_view:
                // Toggles the inline picker, and the arrow then reads the new visibility: "up"
                // when open, "down" when closed.
                viewStartDayPicker.setVisibility(viewStartDayPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imageStartDayNextPage.setImageResource(viewStartDayPicker.getVisibility() == View.VISIBLE ? R.drawable.ic_tile_label_up : R.drawable.ic_tile_label_down);
                break;
            case R.id.end_day_view:
                viewEndDayPicker.setVisibility(viewEndDayPicker.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                imageEndDayNextPage.setImageResource(viewEndDayPicker.getVisibility() == View.VISIBLE ? R.drawable.ic_tile_label_up : R.drawable.ic_tile_label_down);
                break;
        }
    }
}
