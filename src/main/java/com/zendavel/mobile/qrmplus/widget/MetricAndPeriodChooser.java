/*
 * A settings view that lets the user choose a metric and a reporting period, plus a sensor type
 * for ipmi widgets, and sends each choice to a MetricAndPeriodChooserCallback. Every constructor
 * runs initView, which inflates the layout and routes clicks to onClick. initData must then be
 * given the Widget to fill the subtitles and attach the picker listeners, and setActivity and
 * setMetricAndPeriodChooserCallback must be called before any dialog is applied or any date
 * changes. Title clicks open RadioButtonDialog lists whose apply handlers update the subtitles and
 * call the callback. The date and time pickers copy their values into the subtitle TextViews
 * through one shared Handler, and those subtitles are the state read back when start and end
 * strings are built.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.dialog.RadioButtonDialog;
import com.zendavel.mobile.qrmplus.dialog.RadioButtonDialog.RadioModel;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.DateUtils;
import com.zendavel.mobile.qrmplus.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener for its own title, subtitle and row views, and onClick picks the
 * action by view id.
 */
public class MetricAndPeriodChooser extends ConstraintLayout implements AppConstants, View.OnClickListener {

    /**
     * Used for strings and also cast to BasePageActivity in startDateTimeCallback, so this view
     * must be created with such an activity as its context.
     */
    private Context context;
    private LayoutInflater layoutInflater;
    private View rootView;

    private ImageView startDateExpandImage, startTimeExpandImage, endDateExpandImage, endTimeExpandImage;

    private ConstraintLayout periodStartDateMainLayout, periodStartTimeMainLayout;
    private ConstraintLayout periodEndDateMainLayout, periodEndTimeMainLayout;
    private TextView sensorTypeTitle, sensorTypeSubtitle, metricNameTitle, metricNameSubtitle, periodTitle, periodSubtitle;
    private TextView startDateSubtitle, startTimeSubtitle, endDateSubtitle, endTimeSubtitle;

    private LinearLayout periodStartDatePickerLayout, periodStartTimePickerLayout;
    private LinearLayout periodEndDatePickerLayout, periodEndTimePickerLayout;

    private View sensorTypeDivider;

    private DatePicker startDatePicker, endDatePicker;
    private TimePicker startTimePicker, endTimePicker;

    /**
     * Set only by initData, and onClick reads its sensors for the sensor-type and metric lists, so
     * initData must run before those rows are tapped.
     */
    private Widget widget;

    /**
     * Passed as the metric in every onDateTimeChange call. It stays null until initData finds a
     * sensor matching the widget's metric or a dialog choice sets it.
     */
    private String nowSelectedMetricKey;
    /**
     * One handler serves all four pickers. Each listener clears every pending run before posting
     * its own, so within the delay only the most recent change from any picker is applied.
     */
    private Handler handler = new Handler();

    private boolean isMainExpand = false;
    /**
     * A single flag shared by all four expandable rows, not one per row. It holds the state last
     * written by setExpandImageState; each row decides by its own picker layout's visibility.
     */
    private boolean isStartExpand = false;

    /**
     * %s on int values gives no zero padding: hour 9 and minute 5 print as "9:5". Months come from
     * DatePicker counting from zero, so callers add one and month index 0 prints as 1.
     */
    private String dateFormat = "%s-%s-%s";
    private String timeFormat = "%s:%s";

    /**
     * Passed to every RadioButtonDialog, and null until setActivity is called.
     */
    private Activity activity;

    /**
     * Called without a null check by startDateTimeCallback and by every apply handler.
     */
    private MetricAndPeriodChooserCallback metricAndPeriodChooserCallback;
    /**
     * The debounce window in milliseconds for all picker listeners.
     */
    private int delayMillis = 300;

    private LockableScrollView scrollView;
    /**
     * Set by a period choice so that the date-listener report it triggers keeps the chosen label
     * and the exact times. It is cleared inside startDateTimeCallback, and a period choice that
     * moves no date leaves it false.
     */
    private boolean fromSelectPeriod = false;

    public MetricAndPeriodChooser(Context context) {
        super(context);
        initView(context);
    }

    public MetricAndPeriodChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MetricAndPeriodChooser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up every view in the inflated layout and registers this class as the click listener
     * for the rows and the title/subtitle pairs.
     */
    private void initView(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        // Attaching to this makes the inflated views children of this layout, so the lookups below
        // find them under it.
        rootView = layoutInflater.inflate(R.layout.layout_setting_metric_period, this, true);

        scrollView = rootView.findViewById(R.id.scrollView);
        scrollView.setScrollingEnabled(true);


        startDateExpandImage = rootView.findViewById(R.id.period_start_date_expand);
        startTimeExpandImage = rootView.findViewById(R.id.period_start_time_expand);
        endDateExpandImage = rootView.findViewById(R.id.period_end_date_expand);
        endTimeExpandImage = rootView.findViewById(R.id.period_end_time_expand);

        periodStartDateMainLayout = rootView.findViewById(R.id.period_start_date_main_layout);
        periodStartTimeMainLayout = rootView.findViewById(R.id.period_start_time_main_layout);
        periodEndDateMainLayout = rootView.findViewById(R.id.period_end_date_main_layout);
        periodEndTimeMainLayout = rootView.findViewById(R.id.period_end_time_main_layout);

        sensorTypeTitle = rootView.findViewById(R.id.sensor_type_title);
        sensorTypeSubtitle = rootView.findViewById(R.id.sensor_type_subtitle);
        sensorTypeDivider = rootView.findViewById(R.id.sensor_type_divider);

        metricNameTitle = rootView.findViewById(R.id.metric_name_title);
        metricNameSubtitle = rootView.findViewById(R.id.metric_name_subtitle);

        periodStartDatePickerLayout = rootView.findViewById(R.id.period_start_date_datePicker_layout);
        periodStartTimePickerLayout = rootView.findViewById(R.id.period_start_time_timePicker_layout);
        periodEndDatePickerLayout = rootView.findViewById(R.id.period_end_date_datePicker_layout);
        periodEndTimePickerLayout = rootView.findViewById(R.id.period_end_time_timePicker_layout);

        periodTitle = rootView.findViewById(R.id.period_title);
        periodSubtitle = rootView.findViewById(R.id.period_subtitle);

        startDatePicker = rootView.findViewById(R.id.period_start_datePicker);
        endDatePicker = rootView.findViewById(R.id.period_end_datePicker);

        startDateSubtitle = rootView.findViewById(R.id.period_start_date_subtitle);
        endDateSubtitle = rootView.findViewById(R.id.period_end_date_subtitle);
        endTimePicker = rootView.findViewById(R.id.period_end_timePicker);
        startTimeSubtitle = rootView.findViewById(R.id.period_start_time_subtitle);
        startTimePicker = rootView.findViewById(R.id.period_start_timePicker);
        endTimeSubtitle = rootView.findViewById(R.id.period_end_time_subtitle);


        // Tapping a row header toggles its picker, and tapping either the title or the subtitle of
        // a setting opens that setting's dialog.
        periodStartDateMainLayout.setOnClickListener(this);
        periodStartTimeMainLayout.setOnClickListener(this);
        periodEndDateMainLayout.setOnClickListener(this);
        periodEndTimeMainLayout.setOnClickListener(this);

        sensorTypeTitle.setOnClickListener(this);
        sensorTypeSubtitle.setOnClickListener(this);
        metricNameTitle.setOnClickListener(this);
        metricNameSubtitle.setOnClickListener(this);
        periodTitle.setOnClickListener(this);
        periodSubtitle.setOnClickListener(this);
    }

    /**
     * Fills the subtitles from the widget and sets the one-day default period on all four pickers.
     * The device type must be non-null because equals is called on it.
     */
    public void initData(Widget widget) {
        this.widget = widget;

        // For qagent the sensor-type row is hidden and the metric is shown by its display name.
        if (widget.getDeviceType().equals("qagent")) {
            sensorTypeTitle.setVisibility(GONE);
            sensorTypeSubtitle.setVisibility(GONE);
            sensorTypeDivider.setVisibility(GONE);

            // The loop has no break, so the last sensor matching the widget metric wins. If none
            // matches, the subtitle and the key keep their earlier values.
            for (Sensors sensors : widget.getSensors()) {

                if (sensors.getMetric().equals(widget.getWidgetMetric())) {
                    metricNameSubtitle.setText(StringUtils.getMetricNameFromKey(context, sensors.getMetric()));
                    nowSelectedMetricKey = sensors.getMetric();
                }
            }

        } else if (widget.getDeviceType().equals("ipmi")) {
            // For ipmi the sensor type and the raw metric key are shown, not a display name. Any
            // other device type takes neither branch and sets no metric key.
            for (Sensors sensors : widget.getSensors()) {

                if (sensors.getMetric().equals(widget.getWidgetMetric())) {
                    sensorTypeSubtitle.setText(sensors.getSensorType());
                    metricNameSubtitle.setText(sensors.getMetric());
                    nowSelectedMetricKey = sensors.getMetric();
                }
            }
        }

        // The label matches the "oneDay" key passed to DateUtils on the next line, so the default
        // is the same as picking one day in the period dialog.
        periodSubtitle.setText(context.getString(R.string.one_day));
        DateUtils.DateModel dateModel = DateUtils.getStartAndEndTime("oneDay");
        // Picker changes are debounced through the handler before the subtitles are updated
        endDatePicker.init(dateModel.getEndYear(), dateModel.getEndMonth(), dateModel.getEndDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // Clearing with null removes pending runs posted by every picker, not only by this
                // one.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The subtitle shows the month counted from one, while the picker counts
                        // from zero.
                        endDateSubtitle.setText(String.format(dateFormat, year, month + 1, dayOfMonth));
                        startDateTimeCallback();
                    }
                }, delayMillis);

            }
        });

        // The start-date listener also keeps the end picker's minimum at the chosen start day.
        startDatePicker.init(dateModel.getStartYear(), dateModel.getStartMonth(), dateModel.getStartDay(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int dayOfMonth) {

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startDateSubtitle.setText(String.format(dateFormat, year, month + 1, dayOfMonth));

                        // Resetting the minimum to 0 and then setting it to the start day stops
                        // the end picker from offering days before the start.
                        endDatePicker.setMinDate(0);
                        endDatePicker.setMinDate(DateUtils.covertDateToLong(year, month + 1, dayOfMonth));
                        // Both subtitle strings are parsed back to times. If the end day is now
                        // earlier than the start, the end picker is moved to the start day; its
                        // listener then clears the handler and later rewrites the end subtitle and
                        // reports again.
                        if (DateUtils.covertDateToLong(endDateSubtitle.getText().toString()) < DateUtils.covertDateToLong(startDateSubtitle.getText().toString())) {
                            endDatePicker.updateDate(year, month, dayOfMonth);
                        }

                        // This report runs whether or not the end date was moved.
                        startDateTimeCallback();
                    }
                }, delayMillis);

            }
        });

        // Both pickers are capped at the current moment, so no future day can be chosen.
        endDatePicker.setMaxDate((new Date()).getTime());

        // The subtitles are written here directly, adding one to the zero-based month, so they
        // show the default range before any picker change.
        endDateSubtitle.setText(String.format(dateFormat, dateModel.getEndYear(), dateModel.getEndMonth() + 1, dateModel.getEndDay()));

        startDatePicker.setMaxDate((new Date()).getTime());

        startDateSubtitle.setText(String.format(dateFormat, dateModel.getStartYear(), dateModel.getStartMonth() + 1, dateModel.getStartDay()));
        // The minimum is parsed from the start subtitle text, so it depends on
        // covertDateToLong(String) reading the "%s-%s-%s" form.
        endDatePicker.setMinDate(DateUtils.covertDateToLong(startDateSubtitle.getText().toString()));

        // A time change only rewrites its subtitle and sends no callback report.
        endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        endTimeSubtitle.setText(String.format(timeFormat, hour, minute));
                    }
                }, delayMillis);

            }
        });


        startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hour, int minute) {

                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTimeSubtitle.setText(String.format(timeFormat, hour, minute));
                    }
                }, delayMillis);

            }
        });

        // The listeners are already attached, so setting these values can fire them. Their delayed
        // runs write the same text that the lines below write at once.
        startTimePicker.setCurrentHour(dateModel.getStartHour());
        startTimePicker.setCurrentMinute(dateModel.getStartMinute());

        endTimePicker.setCurrentHour(dateModel.getEndHour());
        endTimePicker.setCurrentMinute(dateModel.getEndMinute());

        startTimeSubtitle.setText(String.format(timeFormat, dateModel.getStartHour(), dateModel.getStartMinute()));
        endTimeSubtitle.setText(String.format(timeFormat, dateModel.getEndHour(), dateModel.getEndMinute()));
    }

    /**
     * Sends the current date range to the callback, but only while the host activity reports
     * isLogNow. A period choice sends the subtitle times; any other date change relabels the
     * period as custom and widens the range to whole days.
     */
    private void startDateTimeCallback() {
        // The cast needs context to be a BasePageActivity; the early return also leaves
        // fromSelectPeriod untouched.
        if (!((BasePageActivity) context).isLogNow()) {
            return;
        }

        // Sends start and end as "date time" from the subtitles. For example, a start time
        // subtitle of "9:5" is sent as the start date text followed by " 9:5".
        if (fromSelectPeriod) {
            fromSelectPeriod = false;
            metricAndPeriodChooserCallback.onDateTimeChange(nowSelectedMetricKey,
                    startDateSubtitle.getText().toString() + " " + startTimeSubtitle.getText().toString(),
                    endDateSubtitle.getText().toString() + " " + endTimeSubtitle.getText().toString());
        } else {
            // A manual date pick turns the period label into custom and sends the start day from
            // 00:00:00 to the end day at 23:59:59.
            periodSubtitle.setText(context.getString(R.string.custom));
            metricAndPeriodChooserCallback.onDateTimeChange(nowSelectedMetricKey,
                    startDateSubtitle.getText().toString() + " 00:00:00",
                    endDateSubtitle.getText().toString() + " 23:59:59");
        }
    }

    /**
     * Compares in the picker's zero-based months, so callers must pass DateModel months unchanged,
     * without adding one.
     */
    private boolean isSameDate(DatePicker picker, int year, int month, int day) {
        return picker.getYear() == year && picker.getMonth() == month && picker.getDayOfMonth() == day;
    }

    /**
     * Must be called before any dialog is applied or any date changes, since the callback is used
     * without a null check.
     */
    public void setMetricAndPeriodChooserCallback(MetricAndPeriodChooserCallback metricAndPeriodChooserCallback) {
        this.metricAndPeriodChooserCallback = metricAndPeriodChooserCallback;
    }

    /**
     * Besides swapping the arrow icon, this writes the shared expand flag that isStartExpand returns.
     */
    public void setExpandImageState(View view, boolean isExpand) {
        isStartExpand = isExpand;
        if (isExpand) {
            view.setBackground(getResources().getDrawable(R.drawable.ic_tile_label_up));
        } else {
            view.setBackground(getResources().getDrawable(R.drawable.ic_tile_label_down));
        }
    }

    public boolean isMainExpand() {
        return isMainExpand;
    }

    /**
     * Returns whatever setExpandImageState last wrote, for whichever row was toggled most
     * recently.
     */
    public boolean isStartExpand() {
        return isStartExpand;
    }

    @Override
    public void onClick(View view) {

        // Each case handles a title/subtitle pair or a row header. The last case needs no break
        // because it ends the switch.
        switch (view.getId()) {
            case R.id.sensor_type_title:
            case R.id.sensor_type_subtitle:
                // Lists each sensor type once, using the type as both the display name and the
                // key.
                ArrayList<RadioModel> sensorList = new ArrayList<>();

                for (Sensors sensors : widget.getSensors()) {
                    RadioModel radioModel = new RadioModel(sensors.getSensorType(), sensors.getSensorType());
                    // contains uses RadioModel's equals, so whether repeated types are dropped
                    // depends on that method.
                    if (!sensorList.contains(radioModel)) {
                        sensorList.add(radioModel);
                    }
                }

                RadioButtonDialog sensorTypeRadioButtonDialog = new RadioButtonDialog(activity, sensorList, sensorTypeSubtitle.getText().toString());
                sensorTypeRadioButtonDialog.show(context.getString(R.string.select_a_sensor_type), new RadioButtonDialog.OnApplyCallback() {
                    @Override
                    public void onApply(RadioModel radioModel) {
                        sensorTypeSubtitle.setText(radioModel.getName());

                        // The break means the first sensor of the chosen type supplies the metric.
                        // If no sensor matches, only the type subtitle changes and nothing is
                        // reported.
                        for (Sensors sensors : widget.getSensors()) {

                            if (sensors.getSensorType().equals(radioModel.getKey())) {
                                metricNameSubtitle.setText(sensors.getMetric());
                                nowSelectedMetricKey = sensors.getMetric();

                                // Reports the new metric with the current range, built by joining
                                // each date subtitle and time subtitle with a space.
                                metricAndPeriodChooserCallback.onMetricNameApply(sensors.getMetric(),
                                        startDateSubtitle.getText().toString() + " " + startTimeSubtitle.getText().toString(),
                                        endDateSubtitle.getText().toString() + " " + endTimeSubtitle.getText().toString());

                                break;
                            }
                        }
                    }
                });
                break;
            case R.id.metric_name_title:
            case R.id.metric_name_subtitle:
                // Builds display-name and key pairs. For ipmi the list is limited to the sensor
                // type now shown, so it follows the most recent sensor-type choice.
                ArrayList<RadioModel> metricNameList = new ArrayList<>();
                for (Sensors sensors : widget.getSensors()) {
                    RadioModel radioModel = new RadioModel(StringUtils.getMetricNameFromKey(context, sensors.getMetric()), sensors.getMetric());

                    if (!metricNameList.contains(radioModel)) {
                        if (widget.getDeviceType().equals("ipmi")) {
                            if (sensors.getSensorType().equals(sensorTypeSubtitle.getText().toString())) {
                                metricNameList.add(radioModel);
                            }
                        } else {
                            // For other device types, the power_status and volumes_info keys are
                            // left out of the list.
                            if (!radioModel.getKey().equals("power_status") && !radioModel.getKey().equals("volumes_info")) {
                                metricNameList.add(radioModel);
                            }
                        }
                    }
                }

                RadioButtonDialog metricNameRadioButtonDialog = new RadioButtonDialog(activity, metricNameList, metricNameSubtitle.getText().toString());
                metricNameRadioButtonDialog.show(context.getString(R.string.select_a_metric_name), new RadioButtonDialog.OnApplyCallback() {
                    @Override
                    public void onApply(RadioModel radioModel) {
                        // The display name is shown while the key is stored, and the key is what
                        // later date reports send as the metric.
                        metricNameSubtitle.setText(radioModel.getName());
                        nowSelectedMetricKey = radioModel.getKey();
                        metricAndPeriodChooserCallback.onMetricNameApply(radioModel.getKey(),
                                startDateSubtitle.getText().toString() + " " + startTimeSubtitle.getText().toString(),
                                endDateSubtitle.getText().toString() + " " + endTimeSubtitle.getText().toString());
                    }
                });
                break;
            case R.id.period_title:
            case R.id.period_subtitle:

                // The keys are the values DateUtils.getStartAndEndTime accepts here, and "oneDay"
                // is also the default from initData.
                ArrayList<RadioModel> radioModelList = new ArrayList<>();
                radioModelList.add(new RadioModel(context.getString(R.string.one_day), "oneDay"));
                radioModelList.add(new RadioModel(context.getString(R.string.one_week), "oneWeek"));
                radioModelList.add(new RadioModel(context.getString(R.string.one_month), "oneMonth"));
                radioModelList.add(new RadioModel(context.getString(R.string.six_months), "sixMonth"));
                radioModelList.add(new RadioModel(context.getString(R.string.one_year), "oneYear"));

                RadioButtonDialog periodRadioButtonDialog = new RadioButtonDialog(activity, radioModelList, periodSubtitle.getText().toString());
                periodRadioButtonDialog.show(context.getString(R.string.period), new RadioButtonDialog.OnApplyCallback() {

                    @Override
                    public void onApply(RadioModel radioModel) {
                        periodSubtitle.setText(radioModel.getName());

                        DateUtils.DateModel dateModel = DateUtils.getStartAndEndTime(radioModel.getKey());
                        // Set before the pickers move, so the delayed listener run knows the
                        // change came from a period choice. If neither date actually changes, no
                        // listener fires, so the flag is left false.
                        fromSelectPeriod = !isSameDate(startDatePicker, dateModel.getStartYear(), dateModel.getStartMonth(), dateModel.getStartDay())
                                || !isSameDate(endDatePicker, dateModel.getEndYear(), dateModel.getEndMonth(), dateModel.getEndDay());
                        // Reports at once with DateModel's own date-time strings, before the
                        // subtitles and pickers change. A date listener run that follows can
                        // report again through startDateTimeCallback.
                        metricAndPeriodChooserCallback.onDateTimeChange(nowSelectedMetricKey, dateModel.getStartDateTime(), dateModel.getEndDateTime());

                        // The date subtitles are written before the pickers move, so any date
                        // listener run reads the new range when it compares and reports.
                        startDateSubtitle.setText(String.format(dateFormat, dateModel.getStartYear(), dateModel.getStartMonth() + 1, dateModel.getStartDay()));
                        endDateSubtitle.setText(String.format(dateFormat, dateModel.getEndYear(), dateModel.getEndMonth() + 1, dateModel.getEndDay()));

                        // The time pickers move first: their listeners clear the shared handler, so
                        // moved after the dates they would drop the date listeners' run.
                        startTimePicker.setCurrentHour(dateModel.getStartHour());
                        startTimePicker.setCurrentMinute(dateModel.getStartMinute());

                        endTimePicker.setCurrentHour(dateModel.getEndHour());
                        endTimePicker.setCurrentMinute(dateModel.getEndMinute());

                        // updateDate fires a listener only when the date actually differs, which
                        // is the case isSameDate checked above.
                        startDatePicker.updateDate(dateModel.getStartYear(), dateModel.getStartMonth(), dateModel.getStartDay());
                        endDatePicker.updateDate(dateModel.getEndYear(), dateModel.getEndMonth(), dateModel.getEndDay());
                        // The same reset-then-set as in the start-date listener keeps the end
                        // picker's minimum at the new start day.
                        endDatePicker.setMinDate(0);
                        endDatePicker.setMinDate(DateUtils.covertDateToLong(dateModel.getStartYear(), dateModel.getStartMonth() + 1, dateModel.getStartDay()));

                        // Written directly because a date listener clearing the handler can drop
                        // the time listeners' pending runs.
                        endTimeSubtitle.setText(String.format(timeFormat, dateModel.getEndHour(), dateModel.getEndMinute()));
                        startTimeSubtitle.setText(String.format(timeFormat, dateModel.getStartHour(), dateModel.getStartMinute()));
                    }
                });
                break;
            // Every row toggles on its own picker's visibility. Collapsing any row writes false to
            // the shared flag even if another row is still open.
            case R.id.period_start_date_main_layout:
                if (periodStartDatePickerLayout.getVisibility() == VISIBLE) {
                    setExpandImageState(startDateExpandImage, false);
                    periodStartDatePickerLayout.setVisibility(GONE);
                } else {
                    setExpandImageState(startDateExpandImage, true);
                    periodStartDatePickerLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.period_start_time_main_layout:
                if (periodStartTimePickerLayout.getVisibility() == VISIBLE) {
                    setExpandImageState(startTimeExpandImage, false);
                    periodStartTimePickerLayout.setVisibility(GONE);
                } else {
                    setExpandImageState(startTimeExpandImage, true);
                    periodStartTimePickerLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.period_end_date_main_layout:
                if (periodEndDatePickerLayout.getVisibility() == VISIBLE) {
                    setExpandImageState(endDateExpandImage, false);
                    periodEndDatePickerLayout.setVisibility(GONE);
                } else {
                    setExpandImageState(endDateExpandImage, true);
                    periodEndDatePickerLayout.setVisibility(VISIBLE);
                }
                break;
            case R.id.period_end_time_main_layout:
                if (periodEndTimePickerLayout.getVisibility() == VISIBLE) {
                    setExpandImageState(endTimeExpandImage, false);
                    periodEndTimePickerLayout.setVisibility(GONE);
                } else {
                    setExpandImageState(endTimeExpandImage, true);
                    periodEndTimePickerLayout.setVisibility(VISIBLE);
                }
        }

    }

    /**
     * Implemented by the host. The start and end strings are "date time" text built from the
     * subtitles or from DateModel, and the metric argument may be null if no key was ever chosen.
     */
    public interface MetricAndPeriodChooserCallback {
        void onTitleClick();

        void onMetricNameApply(String key, String startDateTime, String endDateTime);

        void onDateTimeChange(String metric, String startDateTime, String endDateTime);
    }
}
