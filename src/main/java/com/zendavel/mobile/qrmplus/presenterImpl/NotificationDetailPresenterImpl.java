/*
 * Builds the label/value rows for a notification's detail screen and hands them to the view. It
 * also runs two interactor requests. One fetches a device by serial number so the view can switch
 * to log mode. The other fetches alert settings, shows a loading indicator until the reply
 * arrives, and then opens an edit dialog for the alert matching the notification. Results come
 * back through the onGetDevice and getAlertSetting success and fail callbacks.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.interactorImpl.NotificationDetailInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationData;
import com.zendavel.mobile.qrmplus.model.NotificationDetail;
import com.zendavel.mobile.qrmplus.presenter.NotificationDetailPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.StringUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.NotificationDetailView;

import java.util.ArrayList;

public class NotificationDetailPresenterImpl implements NotificationDetailPresenter,AppConstants {

    private NotificationDetailView notificationDetailView;
    /**
     * Used only for the edit dialog. getDetailData uses the view's context through a local
     * variable of the same name.
     */
    private Context context;
    private NotificationDetailInteractorImpl notificationDetailInteractor;

    public NotificationDetailPresenterImpl(Context context,NotificationDetailView notificationDetailView){
        this.context=context;
        this.notificationDetailView=notificationDetailView;
        notificationDetailInteractor=new NotificationDetailInteractorImpl(this);
    }

    @Override
    public void getDetailData(NotificationData notificationData) {
        Context context=notificationDetailView.getContext();
        // Rows are added in a fixed order. TextUtils.isEmpty is true for both null and "", so
        // missing fields produce no row.
        ArrayList<NotificationDetail> notificationDetails=new ArrayList<NotificationDetail>();
        if(!TextUtils.isEmpty(notificationData.getAlertSettingID()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.alert_number),notificationData.getAlertSettingID()));
        if(!TextUtils.isEmpty(notificationData.getDeviceIP()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.ip_address),notificationData.getDeviceIP()));
        if(!TextUtils.isEmpty(notificationData.getDeviceTag()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.device_tag),notificationData.getDeviceTag()));
        if(!TextUtils.isEmpty(notificationData.getSensorType()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.sensor_type),notificationData.getSensorType()));
        if(!TextUtils.isEmpty(notificationData.getMetric()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.metric_name),notificationData.getMetric()));
        if(!TextUtils.isEmpty(notificationData.getDateTime()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.nas_time),notificationData.getDateTime()));
        if(!TextUtils.isEmpty(notificationData.getTimeStamp()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.event_time),notificationData.getTimeStamp()));
        // The description is passed through StringUtils.getNotificationStatue only when an alert
        // setting ID exists; otherwise it is shown raw.
        if(!TextUtils.isEmpty(notificationData.getDescription()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.description),!TextUtils.isEmpty(notificationData.getAlertSettingID())?
                    StringUtils.getNotificationStatue(context,notificationData.getDescription()):notificationData.getDescription()));
        // Only "1" shows as enabled; any other non-empty value shows as disabled.
        if(!TextUtils.isEmpty(notificationData.getAlertStatus()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.alert_status),notificationData.getAlertStatus().equals("1")?
                    context.getString(R.string.enabled):context.getString(R.string.disabled)));
        if(!TextUtils.isEmpty(notificationData.getOnTime()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.on_time),notificationData.getOnTime()));
        if(!TextUtils.isEmpty(notificationData.getOffTime()))
            notificationDetails.add(new NotificationDetail(context.getString(R.string.off_time),notificationData.getOffTime()));
        notificationDetailView.setDetailList(notificationDetails);

    }

    @Override
    public void getDeviceBeforeViewLog(String serialNumber) {
        notificationDetailInteractor.callGetSingleDeviceApi(serialNumber);
    }

    @Override
    public void onGetDeviceSuccess(Device device) {
        notificationDetailView.switchLogMode(device);
    }

    @Override
    public void onGetDeviceFail(String message) {
        notificationDetailView.onGetDeviceFail(message);
    }

    @Override
    public void getAlertSetting(NotificationData notificationData) {
        // The loading indicator is shown before the request, and both the success and failure
        // callbacks hide it.
        notificationDetailView.showLoading(View.VISIBLE);
        notificationDetailInteractor.callGetAlertSetting(notificationData);
    }

    @Override
    public void getAlertSettingSuccess(NotificationData notificationData,Alerts alerts) {
        notificationDetailView.showLoading(View.GONE);
        ArrayList<Alert> alertArrayList=alerts.getDatas();
        // Starts as an empty Alert, so the dialog still opens if no ID matches. The loop stops at
        // the first match, comparing the notification's string ID against String.valueOf of each
        // alert's ID.
        Alert selectedAlert=new Alert();
        for(Alert alert:alertArrayList){
            if(notificationData.getAlertSettingID().equals(String.valueOf(alert.getAlertSettingID()))){
                selectedAlert=alert;
                break;
            }
        }
        UiUtils.showEditAlert(context,selectedAlert,FROM_NOTIFICATIONS_DETAIL);
    }

    @Override
    public void getAlertSettingFail(String message) {
        notificationDetailView.showLoading(View.GONE);
        // An alert-setting failure is reported through the same view method used when the device
        // fetch fails.
        notificationDetailView.onGetDeviceFail(message);
    }
}
