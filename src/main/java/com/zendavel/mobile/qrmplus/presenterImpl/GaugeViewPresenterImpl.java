/*
 * Presenter for gauge widgets. It requests performance and IPMI monitor data through an interactor
 * and normalises IPMI thresholds before passing them to the view. It also turns thresholds into
 * pie segments and highlight colours, and listens for socket broadcasts that patch the view's
 * current IPMI monitor. Each prepareGaugeColorData overload appends colours to the caller's list
 * in the same order as its pie entries. The matching prepareIndicatorRotateColor then copies that
 * list and highlights one index, so the two overloads of each pair must be used together. Socket
 * updates re-enter onGetIpmiMonitorSuccess, so live data goes through the same normalisation as
 * fetched data.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;

import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.interactor.GaugeViewInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.GaugeViewInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.presenter.GaugeViewPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.GaugeView;
import com.zendavel.mobile.qrmplus.widget.QRMGauge;

import java.util.ArrayList;

public class GaugeViewPresenterImpl implements GaugeViewPresenter, AppConstants {

    private GaugeView gaugeView;
    private GaugeViewInteractor gaugeViewInteractor;

    public GaugeViewPresenterImpl(GaugeView gaugeView) {
        this.gaugeView = gaugeView;
        this.gaugeViewInteractor = new GaugeViewInteractorImpl(this);
    }

    @Override
    public void registerSocketBroadcastReceiver() {
        // Only the first device of the widget is used, with one receiver per metric, each
        // filtering on the action "QRM_socket_action:<metric>,<deviceID>".
        for (Object metric : ((Device) gaugeView.getWidget().getDevices().get(0)).getMetricsArray()) {
            IntentFilter intentFilter = new IntentFilter(String.format("QRM_socket_action:%s,%s", metric, gaugeView.getDeviceID()));
            SocketBroadcastReceiver tempBroadcastReceiver = new SocketBroadcastReceiver();
            gaugeView.getWidgetContext().registerReceiver(tempBroadcastReceiver, intentFilter);
            // Each receiver is also added to the activity's broadcastReceiverList, so the activity
            // holds every receiver registered here.
            gaugeView.getActivity().broadcastReceiverList.add(tempBroadcastReceiver);
        }
    }

    @Override
    public void getPerformanceMonitor(String deviceID) {
        gaugeViewInteractor.callPerformanceMonitorApi(deviceID);
    }

    @Override
    public void onGetPerformanceMonitorSuccess(MultiMonitor[] myMultiMonitor) {
        gaugeView.postGetPerformanceMonitorSuccess(myMultiMonitor);
    }

    @Override
    public void onGetPerformanceMonitorFail(String errorMessage) {
        gaugeView.postGetPerformanceMonitorFail(errorMessage);
    }

    @Override
    public void getIpmiMonitor(String deviceID) {
        gaugeViewInteractor.callIpmiMonitorApi(deviceID);
    }

    @Override
    public void onGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitor) {
        // Null or "na" thresholds and values are replaced in place with "0", so the later
        // Float.valueOf calls get a number; for example, an upperCritical of "na" becomes "0".
        for (IpmiMonitorMetrics metrics : ipmiMonitor.getIpmiMonitorMetrics()) {
            if (metrics.getLowerCritical() == null || metrics.getLowerCritical().equals("na")) {
                metrics.setLowerCritical("0");
            }
            if (metrics.getLowerNonCritical() == null || metrics.getLowerNonCritical().equals("na")) {
                metrics.setLowerNonCritical("0");
            }
            if (metrics.getLowerNonRecoverable() == null || metrics.getLowerNonRecoverable().equals("na")) {
                metrics.setLowerNonRecoverable("0");
            }
            if (metrics.getUpperCritical() == null || metrics.getUpperCritical().equals("na")) {
                metrics.setUpperCritical("0");
            }
            if (metrics.getUpperNonCritical() == null || metrics.getUpperNonCritical().equals("na")) {
                metrics.setUpperNonCritical("0");
            }
            if (metrics.getUpperNonRecoverable() == null || metrics.getUpperNonRecoverable().equals("na")) {
                metrics.setUpperNonRecoverable("0");
            }
            if (metrics.getValue() == null || metrics.getValue().equals("na")) {
                metrics.setValue("0");
            }
        }
        gaugeView.postGetIpmiMonitorSuccess(ipmiMonitor);
    }

    @Override
    public void onGetIpmiMonitorFail(String errorMessage) {
        gaugeView.postGetIpmiMonitorFail(errorMessage);
    }

    @Override
    public void prepareGaugeColorData(QRMGauge gaugeHost, ArrayList<Integer> gaugeColor) {
        Context context = gaugeView.getWidgetContext();
        // Colours are appended green, yellow, red to the caller's list, so indices 0, 1 and 2 line
        // up with the three pie entries below.
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_green));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_yellow));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_red));

        ArrayList<PieEntry> entries = new ArrayList<>();
        // The weights 3:1:1 give the segments 60%, 20% and 20% of the gauge.
        entries.add(new PieEntry((float) 3, "green"));
        entries.add(new PieEntry((float) 1, "yellow"));
        entries.add(new PieEntry((float) 1, "red"));
        gaugeView.setGaugeData(gaugeHost, entries);
    }

    @Override
    public void prepareIndicatorRotateColor(QRMGauge gaugeHost, ConstraintLayout indicatorLayout, ArrayList<Integer> gaugeColor, int value) {
        Context context = gaugeView.getWidgetContext();
        // A copy is highlighted so the base colour list stays unchanged between calls. For
        // example, value 30 is neither below 27 nor at or above 81, so index 1 (yellow) is
        // highlighted.
        ArrayList<Integer> usageColors = new ArrayList<Integer>(gaugeColor);
        if (value < 27) {
            usageColors.set(0, context.getResources().getColor(R.color.color_widget_gauge_green_highlight));
        } else if (value >= 27 && value < 81) {
            usageColors.set(1, context.getResources().getColor(R.color.color_widget_gauge_yellow_highlight));
        } else {
            usageColors.set(2, context.getResources().getColor(R.color.color_widget_gauge_red_highlight));
        }
        gaugeView.rotateIndicator(gaugeHost, indicatorLayout, usageColors, value);
    }


    @Override
    public void prepareGaugeColorData(QRMGauge gaugeHost, ArrayList<Integer> gaugeColor, String lowerCritical, String lowerNonCritical, String upperNonCritical, String upperCritical, String lowerNonRecoverable, String upperNonRecoverable) {
        // Each segment length is the gap between adjacent thresholds. For example, non-recoverable
        // 0/100, critical 5/90 and non-critical 10/80 give 5, 5, 70, 10, 10. Thresholds must
        // ascend for the lengths to stay non-negative.
        float lowerCriticalLength = Float.valueOf(lowerCritical) - Float.valueOf(lowerNonRecoverable);
        float lowerNonCriticalLength = Float.valueOf(lowerNonCritical) - Float.valueOf(lowerCritical);
        float normalLength = Float.valueOf(upperNonCritical) - Float.valueOf(lowerNonCritical);
        float upperCriticalLength = Float.valueOf(upperNonRecoverable) - Float.valueOf(upperCritical);
        float upperNonCriticalLength = Float.valueOf(upperCritical) - Float.valueOf(upperNonCritical);


        ArrayList<PieEntry> entries = new ArrayList<>();
        Context context = gaugeView.getWidgetContext();
        // The colours are appended red, yellow, green, yellow, red, matching the entry order; the
        // highlight method below relies on indices 0 to 4 meaning exactly these segments.
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_red));
        entries.add(new PieEntry(lowerCriticalLength, "red"));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_yellow));
        entries.add(new PieEntry(lowerNonCriticalLength, "yellow"));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_green));
        entries.add(new PieEntry(normalLength, "green"));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_yellow));
        entries.add(new PieEntry(upperNonCriticalLength, "yellow"));
        gaugeColor.add(context.getResources().getColor(R.color.color_widget_gauge_red));
        entries.add(new PieEntry(upperCriticalLength, "red"));
        gaugeView.setGaugeData(gaugeHost, entries);
    }

    @Override
    public void prepareIndicatorRotateColor(QRMGauge gaugeHost, ConstraintLayout indicatorLayout, ArrayList<Integer> gaugeColor, int value, String lowerCritical, String lowerNonCritical, String upperNonCritical, String upperCritical, String lowerNonRecoverable, String upperNonRecoverable) {
        float lowerNonRecoverableDegree = Float.valueOf(lowerNonRecoverable);
        float upperNonRecoverableDegree = Float.valueOf(upperNonRecoverable);
        // Threshold positions become degree offsets from the middle of the range. For 0..100,
        // startDegree is 50 and unitDegree is 100/270 ≈ 0.37. That gives lowerCritical 5 → -121.5,
        // lowerNonCritical 10 → -108, upperNonCritical 80 → 81 and upperCritical 90 → 108.
        float startDegree = (upperNonRecoverableDegree + lowerNonRecoverableDegree) / 2;
        float totalLength = upperNonRecoverableDegree - lowerNonRecoverableDegree;
        // the gauge spans 270 degrees, centred on the middle of the range
        float unitDegree = totalLength / 270.0F;

        float lowerCriticalDegree = (Float.valueOf(lowerCritical) - startDegree) / unitDegree;
        float lowerNonCriticalDegree = (Float.valueOf(lowerNonCritical) - startDegree) / unitDegree;
        float upperNonCriticalDegree = (Float.valueOf(upperNonCritical) - startDegree) / unitDegree;
        float upperCriticalDegree = (Float.valueOf(upperCritical) - startDegree) / unitDegree;

        // The value is compared directly with these degree offsets. With the example above, value
        // 90 lies between 81 and 108, so index 3 (upper yellow) is highlighted.
        ArrayList<Integer> usageColors = new ArrayList<Integer>(gaugeColor);
        Context context = gaugeView.getWidgetContext();
        // This check must come first: with totalLength 0, unitDegree is 0 and the offsets above
        // are infinite or NaN.
        if (totalLength == 0) {
            // no usable range between the non-recoverable thresholds, so no segment is highlighted
        } else if (value < lowerCriticalDegree) {
            usageColors.set(0, context.getResources().getColor(R.color.color_widget_gauge_red_highlight));
        } else if (value >= lowerCriticalDegree && value < lowerNonCriticalDegree) {
            usageColors.set(1, context.getResources().getColor(R.color.color_widget_gauge_yellow_highlight));
        } else if (value >= lowerNonCriticalDegree && value < upperNonCriticalDegree) {
            usageColors.set(2, context.getResources().getColor(R.color.color_widget_gauge_green_highlight));
        } else if (value >= upperNonCriticalDegree && value < upperCriticalDegree) {
            usageColors.set(3, context.getResources().getColor(R.color.color_widget_gauge_yellow_highlight));
        } else {
            usageColors.set(4, context.getResources().getColor(R.color.color_widget_gauge_red_highlight));
        }

        gaugeView.rotateIndicator(gaugeHost, indicatorLayout, usageColors, value);
    }

    /**
     * Receives live metric updates for one device and merges them into the monitor the view
     * already holds.
     */
    public class SocketBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String ipmiMonitorString = intent.getStringExtra("event_broadcast_data");
            String ipmiMonitorMetric = intent.getStringExtra("event_broadcast_metric");
            // Broadcasts without an action are ignored. Otherwise the payload is parsed as an
            // IpmiMonitor, and only its first metric is used.
            if (!TextUtils.isEmpty(intent.getAction())) {
                Gson gson = new Gson();
                IpmiMonitor socketMonitor = gson.fromJson(ipmiMonitorString, IpmiMonitor.class);
                IpmiMonitor myIpmiMonitor = gaugeView.getIpmiMonitor();
                // If the view holds no monitor yet, the update is dropped rather than creating a
                // new monitor.
                if (myIpmiMonitor != null) {
                    ArrayList<IpmiMonitorMetrics> myIpmiMonitorMetrics = myIpmiMonitor.getIpmiMonitorMetrics();
                    for (int j = 0; j < myIpmiMonitorMetrics.size(); j++) {
                        // Every entry whose metric name matches is replaced by the same incoming
                        // metric object.
                        if (ipmiMonitorMetric.equals(myIpmiMonitorMetrics.get(j).getMetric())) {
                            myIpmiMonitorMetrics.set(j, socketMonitor.getIpmiMonitorMetrics().get(0));
                        }
                    }
                    // Re-running the success path normalises "na" values in the merged data and
                    // pushes it to the view.
                    onGetIpmiMonitorSuccess(myIpmiMonitor);
                }
            }
        }
    }
}
