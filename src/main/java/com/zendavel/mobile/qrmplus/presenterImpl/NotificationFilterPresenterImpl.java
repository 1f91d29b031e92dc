/*
 * Holds the choices made in a notification filter dialog (data type, device, sensor type, metric,
 * period and custom dates) and turns them into a query path for the view. The choices cascade:
 * setting the data type clears device, sensor and metric; choosing a device clears sensor and
 * metric and asks the interactor for that device's sensors; choosing a sensor clears the metric.
 * The interactor answers through onGetSensorListSuccess, which caches the sensors and their
 * distinct types. The sensor and metric pickers and getMetricID read that cache, and
 * sensorArrayList stays null until the first success. The picker methods cast the context to
 * NotificationFilterDialogActivity, so the presenter must be built with that activity.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.NotificationFilterDialogActivity;
import com.zendavel.mobile.qrmplus.interactorImpl.NotificationFilterInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Sensors;
import com.zendavel.mobile.qrmplus.presenter.NotificationFilterPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.DateUtils;
import com.zendavel.mobile.qrmplus.view.NotificationFilterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class NotificationFilterPresenterImpl implements AppConstants, NotificationFilterPresenter {
    private Device device;
    private String sensor;
    private String metric;
    private String period;
    /**
     * When this is 2, getQueryString sends ipmi as the data type; any other value sends qagent.
     */
    private int dataType;
    /**
     * getQueryString appends a 00:00:00 time to non-null dates. When a date is null and a period
     * is set, it stores a full computed timestamp here instead.
     */
    private String startTime;
    private String endTime;
    private Context context;
    /**
     * All sensors from the last successful fetch, in server order.
     */
    private ArrayList<Sensors> sensorArrayList;
    /**
     * Distinct sensor types from the last fetch, in first-seen order, given to the sensor-type
     * picker.
     */
    private ArrayList<String> sensorTypeArray;

    private NotificationFilterView notificationFilterView;
    private NotificationFilterInteractorImpl notificationFilterInteractorImpll;

    /**
     * constructor
     * @param context
     * @param notificationFilterView
     */
    public NotificationFilterPresenterImpl(Context context, NotificationFilterView notificationFilterView){
        this.context = context;
        this.notificationFilterView = notificationFilterView;
        // The interactor gets this presenter so it can call onGetSensorListSuccess or
        // onGetSensorListFail.
        notificationFilterInteractorImpll = new NotificationFilterInteractorImpl(this);
    }

    /**
     * set data type and reset device, sensor and metric
     * @param dataType
     */
    @Override
    public void setDataType(int dataType) {
        // A new data type invalidates the device chosen under the old type, and with it the sensor
        // and metric.
        this.dataType = dataType;
        device = null;
        sensor = null;
        metric = null;
    }

    /**
     * get sensor list api
     * @param device
     */
    @Override
    public void getSensorList(Device device) {
        this.device = device;
        sensor = null;
        metric = null;
        // A null device only clears the selection and makes no fetch. The cached sensor lists are
        // not reset here, so they keep the previous entries until the next success.
        if(device != null)
            notificationFilterInteractorImpll.getNotificationFilterApi(device.getDeviceID());
    }

    /**
     * set sensor
     * @param sensor
     */
    @Override
    public void setSensor(String sensor) {
        this.sensor = sensor;
        // A metric belongs to a sensor type, so a new type drops the old metric.
        metric = null;
    }

    /**
     * set metric
     * @param metric
     */
    @Override
    public void setMetric(String metric) {
        this.metric = metric;
    }

    /**
     * set period
     * @param period
     */
    @Override
    public void setPeriod(String period) {
        this.period = period;
        if(period != null){
            notificationFilterView.showCustomDayLayout(period.equals(context.getString(R.string.custom)));
            // Index 5 of getPeriodList is the custom string, so this is the same test as on the
            // line above.
            if(period.equals(getPeriodList().get(5))){
                DateUtils.DateModel dateModel = DateUtils.getStartAndEndTime("oneDay");
                // A missing date defaults to the end date of a one-day range from DateUtils, so
                // both bounds get that same date; dates already chosen are kept.
                startTime = startTime == null?dateModel.getEndDate():startTime;
                endTime = endTime == null?dateModel.getEndDate():endTime;
                notificationFilterView.setDayInfo(startTime,endTime);
            }
            else{
                // A fixed period drops the custom dates so that getQueryString computes the range
                // itself.
                startTime = null;
                endTime = null;
            }
        }
        else{
            startTime = null;
            endTime = null;
            notificationFilterView.showCustomDayLayout(false);
        }
    }

    /**
     * set startTime
     * @param startTime
     */
    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * set endTime
     * @param endTime
     */
    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * get sensor list success
     * @param sensors
     */
    @Override
    public void onGetSensorListSuccess(Sensors[] sensors) {
        sensorArrayList = new ArrayList<>(Arrays.asList(sensors));
        sensorTypeArray = new ArrayList<>();
        // For example, types cpu, disk, cpu give sensorTypeArray [cpu, disk].
        for(Sensors sensors1 : sensors){
            if(!sensorTypeArray.contains(sensors1.getSensorType()))
                sensorTypeArray.add(sensors1.getSensorType());
        }
    }

    /**
     * get sensor list fail
     * @param errorMsg
     */
    @Override
    public void onGetSensorListFail(String errorMsg) {
        notificationFilterView.showError(errorMsg);
    }

    /**
     * set query url
     */
    @Override
    public void getQueryString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Builds /deviceId/sensorId?d_type=…&start_time=…&end_time=…&stype=… and omits each part
        // whose choice is null. The sensor id part appears only when the sensor and metric match a
        // cached sensor. Spaces and colons are then percent-encoded. For example, device 7, data
        // type 2, no period and no sensor give /7?d_type=ipmi.
        String query = stringBuilder.append((device != null)?"/"+device.getDeviceID():"").append(getMetricID())
                .append("?d_type=").append(dataType == 2 ? "ipmi" : "qagent")
                .append((period != null)?("&start_time="+(startTime == null?startTime = getStartTime():startTime+" 00:00:00")):"")
                .append((period != null)?("&end_time="+(endTime == null?endTime = getCurrentTime():endTime+" 00:00:00")):"")
                .append((sensor != null)?("&stype="+sensor):"")
                .toString().replace(" ", "%20").replace(":", "%3A");
        notificationFilterView.setQueryString(query);
    }

    /**
     * show device type list
     */
    @Override
    public void switchDeviceFragment() {
        ((NotificationFilterDialogActivity)context)
                .switchDeviceFilter(dataType,(device != null)?device.getDeviceID():-1);
    }

    /**
     * show period list
     */
    @Override
    public void switchPeriodFragment() {
        ((NotificationFilterDialogActivity)context).switchPeriodFilter(getPeriodList(),period);
    }

    /**
     * show sensor list if get data
     */
    @Override
    public void switchSensorFragment() {
        // Does nothing until a device is chosen.
        if(device != null){
            ((NotificationFilterDialogActivity)context).switchSensorTypeFilter(sensorTypeArray,sensor);
        }
    }

    /**
     * show metric list if get data
     */
    @Override
    public void switchMetricFragment() {
        // Metrics are listed only for the chosen sensor type, so both a device and a sensor must
        // be set.
        if(device != null && sensor != null){
            ((NotificationFilterDialogActivity)context).switchMetricFilter(getRealMetric(),metric);
        }
    }

    /**
     * get the metric with the same sensor type
     * @return
     */
    private ArrayList<Sensors> getRealMetric(){
        ArrayList<Sensors> realMetricArray = new ArrayList<>();
        // Keeps the cached sensors whose type equals the chosen sensor; each kept entry is one
        // metric of that type.
        for(Sensors sensors : sensorArrayList){
            if(sensors.getSensorType().equals(sensor))
                realMetricArray.add(sensors);
        }
        return realMetricArray;
    }

    /**
     * get metric id
     * @return
     */
    private String getMetricID(){
        if(sensor != null && metric != null){
            // Returns the slash-prefixed id of the first cached sensor that matches both type and
            // metric. Otherwise it returns an empty string, which leaves the path part out.
            for(Sensors sensors : sensorArrayList) {
                if (sensors.getSensorType().equals(sensor) && sensors.getMetric().equals(metric))
                    return "/" + sensors.getSensorsID();
            }
        }
        return "";
    }

    /**
     * get period list
     * @return
     */
    private ArrayList<String> getPeriodList(){
        // The order matters: setPeriod relies on custom being at index 5, and getStartTime maps
        // the first four strings to DateUtils keys.
        ArrayList<String> periodList = new ArrayList<>();
        periodList.add(context.getString(R.string.one_day));
        periodList.add(context.getString(R.string.one_week));
        periodList.add(context.getString(R.string.one_month));
        periodList.add(context.getString(R.string.six_months));
        periodList.add(context.getString(R.string.one_year));
        periodList.add(context.getString(R.string.custom));
        return periodList;
    }

    /**
     * get current time
     * @return
     */
    private String getCurrentTime(){
        // Uses the device clock at the time of the call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /**
     * get start time of the selected period
     * @return
     */
    private String getStartTime(){
        DateUtils.DateModel dateModel;
        // Any period that matches none of the first four strings falls through to the one-year
        // range.
        if(period.equals(context.getString(R.string.one_day)))
            dateModel = DateUtils.getStartAndEndTime("oneDay");
        else if(period.equals(context.getString(R.string.one_week)))
            dateModel = DateUtils.getStartAndEndTime("oneWeek");
        else if(period.equals(context.getString(R.string.one_month)))
            dateModel = DateUtils.getStartAndEndTime("oneMonth");
        else if(period.equals(context.getString(R.string.six_months)))
            dateModel = DateUtils.getStartAndEndTime("sixMonth");
        else
            dateModel = DateUtils.getStartAndEndTime("oneYear");
        return dateModel.getStartDateTime();
    }
}
