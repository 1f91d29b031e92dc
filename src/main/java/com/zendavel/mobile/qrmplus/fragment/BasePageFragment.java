/*
 * Base fragment for the app's pages that forwards toolbar, toast and loading-dialog calls to the
 * host activity. The host must be a BasePageActivity, or each of these helpers throws
 * ClassCastException. It also sorts widgets by comparing their localized titles with string
 * resources, and picks the widget-details toolbar from that result and the device type. It reports
 * which page the activity is showing now, and adds a device to the subscription topics.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import org.json.JSONException;

public class BasePageFragment extends Fragment implements AppConstants {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each helper below casts getActivity(), so it can only be called while the fragment is
     * attached to a BasePageActivity.
     */
    public void showLoadingDialog() {
        ((BasePageActivity) getActivity()).showLoadingDialog();
    }

    public void dismissLoadingDialog() {
        ((BasePageActivity) getActivity()).dismissLoadingDialog();
    }

    public void addViewInToolbar(String pageTitle) {
        ((BasePageActivity) getActivity()).addViewInToolbar(pageTitle);
    }

    public void addViewInToolbar(String pageTitle, String IP) {
        ((BasePageActivity) getActivity()).addViewInToolbar(pageTitle, IP);
    }

    public void removeViewInToolbar(String pageTitle) {
        ((BasePageActivity) getActivity()).removeViewInToolbar(pageTitle);
    }

    public void setToolbarSubtitle(String subtitle) {
        ((BasePageActivity) getActivity()).setToolbarSubtitle(subtitle);
    }

    public void showToast(String msg) {
        ((BasePageActivity) getActivity()).showToast(msg);
    }

    public BasePageActivity getBasePageActivity() {
        return (BasePageActivity)getActivity();
    }

    /**
     * Matching is by the title text built with this activity's context, so a widget counts as
     * general only if its title equals one of these ten strings in the current locale.
     */
    public boolean isGeneralWidget(Widget nowWidget) {
        Context context = getActivity();
        String widgetTitle = nowWidget.getWidgetTitle(context);

        if (widgetTitle.equals(context.getString(R.string.server_health_overview))
                || widgetTitle.equals(context.getString(R.string.device_state_change_log))
                || widgetTitle.equals(context.getString(R.string.shutdown_devices))
                || widgetTitle.equals(context.getString(R.string.monitor_multiple_device))
                || widgetTitle.equals(context.getString(R.string.performance_monitor_single_device))
                || widgetTitle.equals(context.getString(R.string.cpu_usage_top10))
                || widgetTitle.equals(context.getString(R.string.memory_usage_top10))
                || widgetTitle.equals(context.getString(R.string.disk_usage_top10))
                || widgetTitle.equals(context.getString(R.string.multiple_parameters))
                || widgetTitle.equals(context.getString(R.string.volumes_info_live))) {
            return true;
        }

        return false;
    }

    //Disk and network I/O widgets
    public boolean isHideAddAlertWidget(Widget nowWidget) {
        // Same localized-title matching as isGeneralWidget, over four titles, live and historic.
        Context context = getActivity();
        String widgetTitle = nowWidget.getWidgetTitle(context);

        if(widgetTitle.equals(context.getString(R.string.disk_io_info_historic))
                || widgetTitle.equals(context.getString(R.string.disk_io_info_live))
                || widgetTitle.equals(context.getString(R.string.network_io_info_historic))
                || widgetTitle.equals(context.getString(R.string.network_io_info_live))) {
            return true;
        }
        return false;
    }

    //IPMI multiple parameter widget
    public boolean isHideAlertAndLogWidget(Widget nowWidget) {
        // Matches a single title, using the same localized comparison.
        Context context = getActivity();
        String widgetTitle = nowWidget.getWidgetTitle(context);

        if(widgetTitle.equals(context.getString(R.string.ipmi_monitor_multiple_parameter_live)))
            return true;

        return false;
    }

    /**
     * General widgets get the plain details title, qagent widgets show their host name beside it
     * and ipmi widgets their device mark. Any other device type leaves the toolbar as it is. The
     * general check runs first, so a general qagent widget shows no host name.
     */
    public void resetWidgetDetailsToolbar(Widget nowWidget) {
        if(isGeneralWidget(nowWidget)) {
            removeViewInToolbar(getString(R.string.nav_widget_details));
        } else if(nowWidget.getDeviceType().equals("qagent")) {
            addViewInToolbar(getString(R.string.nav_widget_details), nowWidget.getWidgetHostName());
        } else if(nowWidget.getDeviceType().equals("ipmi")) {
            addViewInToolbar(getString(R.string.nav_widget_details), nowWidget.getWidgetDeviceMark());
        }
    }

    /**
     * Unlike the checks below, this tests this fragment itself rather than the activity's current
     * fragment.
     */
    public boolean isMainThreeFragment() {
        if(this instanceof DashboardFragment || this instanceof DevicesFragment || this instanceof NotificationsFragment) {
            return true;
        }
        return false;
    }

    /**
     * Each of these asks the host activity which fragment it is showing now, so the answer can
     * differ from the fragment that calls it.
     */
    public boolean isDashboardFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof DashboardFragment)
            return true;
        return false;
    }

    public boolean isWidgetDetailsFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof WidgetDetailsFragment)
            return true;
        return false;
    }

    public boolean isDevicesFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof DevicesFragment)
            return true;
        return false;
    }

    public boolean isNotificationFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof NotificationsFragment)
            return true;
        return false;
    }

    public boolean isNotificationDetailsFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof NotificationDetailFragment)
            return true;
        return false;
    }

    public boolean isAlertFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof AlertFragment)
            return true;
        return false;
    }

    public boolean isAlertDetailFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof AlertDetailFragment)
            return true;
        return false;
    }

    public boolean isNotificationSearchFragment() {
        if(((BasePageActivity)getActivity()).getNowFragment() instanceof NotificationSearchFragment)
            return true;
        return false;
    }

    /**
     * Topics are kept as one semicolon-joined string: current topics "a;b" and mac "c" become
     * "a;b;c", which is passed to subscribe. The check is a substring test, so a mac already
     * contained anywhere in the string is not added again.
     */
    public void subscribeTopic(String deviceMac) {

        String topics = ApplicationController.getInstance().getNowSubscribeTopic();
        try {
            if(!topics.contains(deviceMac)) {
                topics = topics + ";" + deviceMac;
                getBasePageActivity().subscribe(topics);
            }
        } catch(JSONException e) {
            // A JSONException from subscribe is only logged, and the extended string is not stored
            // by this method.
            e.printStackTrace();
        }
    }
}
