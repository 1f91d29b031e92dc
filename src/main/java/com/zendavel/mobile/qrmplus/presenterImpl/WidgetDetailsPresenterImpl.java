/*
 * Presenter that turns widget-detail screen events into calls on the WidgetDetailsView it was
 * built with, which is the only state its methods share. It decides which popup-menu entries are
 * enabled and routes each chosen entry back to the view. It toggles the metric chooser open or
 * closed. It rewrites a widget's polling type, metric, time range or device list before asking the
 * view to switch devices. It also turns the chart shown as the first child of the view's widget
 * container into text lines and hands them to the view.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.view.View;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.WidgetDetailsPresenter;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.OnMenuClick;
import com.zendavel.mobile.qrmplus.view.WidgetDetailsView;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;

import java.util.ArrayList;

public class WidgetDetailsPresenterImpl implements WidgetDetailsPresenter {

    private WidgetDetailsView widgetDetailsView;

    /**
     * One raw-data line is the date, three spaces, the value, then the unit with no gap; for
     * example, date "10:00", value 42.0 and unit "%" give "10:00   42.0%".
     */
    String rawDataFormat = "%s   %s%s";
    public WidgetDetailsPresenterImpl(WidgetDetailsView widgetDetailsView) {
        this.widgetDetailsView = widgetDetailsView;
    }
    @Override
    public void onMenuClick(Widget widget, View anchorView) {
        boolean enabledAlert = true;
        boolean enabledManage = true;
        boolean enabledViewLogs = true;
        boolean enabledViewRawData = false;

        // The three checks run in this order, so later ones override earlier ones. In log-now
        // mode, alerts are re-enabled even if a check above disabled them, manage and view-logs
        // are turned off, and raw data is enabled.
        if(widgetDetailsView.getFragment().isHideAddAlertWidget(widget)) {
            enabledAlert = false;
        }
        if(widgetDetailsView.getFragment().isHideAlertAndLogWidget(widget)){
            enabledAlert = false;
            enabledViewLogs = false;
        }
        if(widgetDetailsView.getFragment().isLogNow()){
            enabledViewLogs = false;
            enabledManage = false;
            enabledAlert = true;
            enabledViewRawData = true;
        }

        // The boolean arguments are positional, so their order must match the parameter order of
        // UiUtils.showPopupMenu.
        UiUtils.showPopupMenu(widgetDetailsView.getFragment().getActivity(), anchorView, enabledManage, enabledViewLogs, enabledAlert, false, false,enabledViewRawData, new OnMenuClick() {
            @Override
            public void onManageClick() {
                widgetDetailsView.onManageClick();
            }

            @Override
            public void onViewLogsClick() {
                widgetDetailsView.onViewLogsClick();
            }

            @Override
            public void onAddAlertClick() {
                widgetDetailsView.onAddAlertClick();
            }

            @Override
            public void onEditAlertClick() {

            }

            @Override
            public void onDeleteAlertClick() {

            }

            @Override
            public void onViewRawDataClick() {
                widgetDetailsView.onViewRawDataClick();
            }
        });
    }

    @Override
    public void prepareRawData(){
        // Only a QRMNewAreaChart in the first slot is handled; for any other child the view
        // receives nothing.
        if (widgetDetailsView.getWidgetContainer().getChildAt(0) instanceof QRMNewAreaChart){
            ArrayList<String> rawDataCollection = new ArrayList<>();
            QRMNewAreaChart newAreaChart = (QRMNewAreaChart)widgetDetailsView.getWidgetContainer().getChildAt(0);
            // The blue data entries are indexed with the same i as the dates, so that list must be
            // at least as long as the date list; each line takes the entry's Y value.
            for (int i = 0; i < newAreaChart.getFullDateValves().size(); i++) {
                String date = newAreaChart.getFullDateValves().get(i);
                String value1 = String.valueOf( newAreaChart.getDataEntriesBlue().get(i).getY());
                String unit = newAreaChart.getUnit();
                String rawData = String.format(rawDataFormat,date,value1,unit);
                rawDataCollection.add(rawData);
            }
            widgetDetailsView.intentLogRawDataActivity(rawDataCollection);
        }
    }

    @Override
    public void onMetricChooserTitleClick() {
        if(widgetDetailsView.isMetricChooserExpand()) {
            widgetDetailsView.collapseMetricChooser(true);
        } else {
            widgetDetailsView.expandMetricChooser(true);
        }
    }

    @Override
    public void prepareWidgetForSwitchLogs(Widget widget, String metricName, String startTime, String endTime) {
        if(widget!=null) {
            // The same metric name is set as both metric and sub-metric. The switch then uses the
            // widget's first device, so its device list must not be empty. A null widget makes
            // this a no-op.
            widget.setPollingType("historic");
            widget.setMetric(metricName);
            widget.setSubMetricName(metricName);
            widget.setStartTime(startTime);
            widget.setEndTime(endTime);
            widgetDetailsView.switchDevice(widget, widget.getDevices().get(0));
        }
    }

    @Override
    public void prepareWidgetForSwitchDeviceForLog(Widget widget, Device device) {
        if(widget!=null) {
            // The widget's devices are replaced by a list holding only the chosen device.
            // switchDevice below is still called when the widget is null.
            ArrayList<Device> deviceList = new ArrayList<>();
            deviceList.add(device);
            widget.setDevices(deviceList);
        }
        widgetDetailsView.switchDevice(widget, device);
    }
}
