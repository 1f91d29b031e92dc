/*
 * Shows a widget's monitoring readings as a pager of pie-chart gauges, with a title, a progress
 * bar, a no-data label and a dot indicator for the pages. The constructor inflates the layout and
 * builds one QRMGauge per configured IPMI metric, or three for other device types. It then lays
 * the gauges into a ViewPager through GaugePagerAdapter and posts a runnable that asks the
 * presenter for data. The presenter answers through the post* callbacks, which fill each gauge's
 * chart and call back into setGaugeData and rotateIndicator. The reVisible and isDetailsMode flags
 * decide whether the pager is rebuilt on reattach or rotation.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.hrskrs.instadotlib.InstaDotView;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.GaugePagerAdapter;
import com.zendavel.mobile.qrmplus.model.IpmiMonitor;
import com.zendavel.mobile.qrmplus.model.IpmiMonitorMetrics;
import com.zendavel.mobile.qrmplus.model.MultiMonitor;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.GaugeViewPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.GaugeViewPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.GaugeView;

import java.util.ArrayList;

/**
 * The constructor needs a Widget and device ID besides the Context, so the view cannot be inflated
 * from XML, and the annotation silences that lint check.
 */
@SuppressLint("ViewConstructor")
public class QRMGaugeMainView extends ConstraintLayout implements GaugeView,AppConstants {
    Context context;
    LayoutInflater layoutInflater;
    View rootView;
    ConstraintLayout gaugeMainLayout;
    ProgressBar progressBar;
    TextView gaugeMainTitle, noDataText;
    ViewPager viewPager;
    InstaDotView instaDotView;
    /**
     * One shared list is handed to the presenter for every gauge and then passed back into
     * rotateIndicator as the colours for the data set.
     */
    ArrayList<Integer> defaultGaugeColors;
    /**
     * The position of a gauge in this list is also the data index it shows: CPU, memory or disk
     * for agents, or the i-th matched metric for IPMI.
     */
    ArrayList<QRMGauge> qrmGaugeList;
    Widget widget;
    GaugePagerAdapter gaugePagerAdapter;
    GaugeViewPresenter gaugeViewPresenter;
    IpmiMonitor ipmiMonitor;
    String deviceID;
    /**
     * Holds the last type passed to resetGaugePagerAdapter, which getNowGaugeType reports.
     */
    int nowGaugeViewType;
    /**
     * reVisible turns false on detach so the next attach rebuilds the pager. isDetailsMode blocks
     * every rebuild in initViewPagerByOrientation.
     */
    boolean reVisible=true,isDetailsMode=false;


    /**
     * A null deviceID falls back to the widget's first device ID. The presenter is created before
     * initView because initView posts the runnable that uses it.
     */
    public QRMGaugeMainView(Context context, Widget widget, String deviceID) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.layoutInflater = LayoutInflater.from(context);
        gaugeViewPresenter = new GaugeViewPresenterImpl(this);
        if (deviceID == null) {
            this.deviceID = widget.getWidgetDeviceID(0);
        } else {
            this.deviceID = deviceID;
        }
        this.initView();
    }

    /**
     * The gauges must be created before initViewPagerByOrientation, because the adapter receives
     * the list and its size at that moment.
     */
    private void initView() {
        rootView = layoutInflater.inflate(R.layout.widget_gauge_main_layout, this, true);
        gaugeMainLayout = rootView.findViewById(R.id.gauge_main_layout);
        gaugeMainTitle = rootView.findViewById(R.id.gauge_title);
        gaugeMainTitle.setText(getHostName());
        viewPager = rootView.findViewById(R.id.gauge_viewpager);
        instaDotView = rootView.findViewById(R.id.gauge_dotview);
        progressBar = rootView.findViewById(R.id.widget_gauge_progressbar);
        noDataText = rootView.findViewById(R.id.widget_gauge_no_data_text);
        defaultGaugeColors = new ArrayList<>();
        qrmGaugeList = new ArrayList<>();
        // For example, an IPMI widget with two configured metrics gets two gauges, and any other
        // device type always gets three.
        for (int i = 0; i < getGaugeCount(widget); i++) {
            qrmGaugeList.add(new QRMGauge(context, widget, this));
        }
        initDotView();
        initViewPagerByOrientation(context.getResources().getConfiguration().orientation);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                instaDotView.onPageChange(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // Posting defers the data request to a later turn of the handler's looper, so it runs
        // after construction has returned.
        testHandler.post(new TestRunnable());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On the first attach reVisible is still true, so this runs only after a detach, and not
        // while details mode is set.
        if (!reVisible&&!isDetailsMode){
            initViewPagerByOrientation(context.getResources().getConfiguration().orientation);
        }
        reVisible = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching also clears details mode, so the next attach rebuilds the normal pager.
        super.onDetachedFromWindow();
        reVisible = false;
        isDetailsMode = false;
    }

    /**
     * Tablets in landscape use adapter type 4. Every other case uses the type from getWidgetType.
     * The dot visibility is set after resetGaugePagerAdapter because that method hides the dots.
     */
    private void initViewPagerByOrientation(int orientation) {
        if (!isDetailsMode) {
            removeAllGaugeParent();
            if (CommonUtils.isTablet(context)) {
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    resetGaugePagerAdapter(4, orientation);
                    instaDotView.setVisibility(GONE);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    resetGaugePagerAdapter(getWidgetType(widget), orientation);
                    instaDotView.setVisibility(VISIBLE);
                }
            } else {
                resetGaugePagerAdapter(getWidgetType(widget), orientation);
                instaDotView.setVisibility(VISIBLE);
            }
        }
    }

    public void setDetailsMode(boolean detailsMode) {
        this.isDetailsMode = detailsMode;
    }

    /**
     * Gauges are detached before the new adapter is made because a view can have only one parent.
     * Otherwise the adapter could not add them again.
     */
    public void resetGaugePagerAdapter(int type, int orientation) {
        removeAllGaugeParent();
        nowGaugeViewType = type;
        gaugePagerAdapter = new GaugePagerAdapter(context, qrmGaugeList, getPagerCount(widget), type, isDetailsMode, orientation);
        viewPager.setAdapter(gaugePagerAdapter);
        instaDotView.setVisibility(GONE);
    }

    /**
     * The cast requires any current parent of a gauge to be a LinearLayout.
     */
    private void removeAllGaugeParent() {
        for (QRMGauge gauge : qrmGaugeList) {
            if (gauge.getParent() != null) {
                ((LinearLayout) gauge.getParent()).removeView(gauge);
            }
        }
    }

    /**
     * With one page the dots are hidden. Otherwise the dot view is set to two pages.
     */
    private void initDotView() {
        if (getPagerCount(widget) == 1) {
            instaDotView.setVisibility(GONE);
        } else {
            instaDotView.setNoOfPages(2);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initViewPagerByOrientation(newConfig.orientation);
        this.setGaugePadding(isDetailsMode);
    }

    @Override
    public Context getWidgetContext() {
        return this.context;
    }

    @Override
    public Widget getWidget() {
        return widget;
    }

    @Override
    public BasePageActivity getActivity() {
        return ((BasePageActivity) context);
    }

    @Override
    public IpmiMonitor getIpmiMonitor() {
        return ipmiMonitor;
    }

    @Override
    public String getDeviceID() {
        return deviceID;
    }

    @Override
    public ArrayList<QRMGauge> getGaugeList() {
        return qrmGaugeList;
    }

    @Override
    public int getNowGaugeType() {
        return nowGaugeViewType;
    }

    @Override
    public int getGaugeIndex(QRMGauge gauge) {
        // Returns -1 for a gauge that is not in the list.
        return qrmGaugeList.indexOf(gauge);
    }

    @Override
    public Chart getChart() {
        return null;
    }

    @Override
    public void preGetData() {
    }

    /**
     * Only the first MultiMonitor is read. An empty array leaves the progress bar showing. Colour
     * data is prepared only while a chart has no data, so later updates only change the centre
     * text and the needle angle.
     */
    @Override
    public void postGetPerformanceMonitorSuccess(MultiMonitor[] multiMonitors) {
        if (multiMonitors.length > 0) {
            MultiMonitor multiMonitor = multiMonitors[0];
            progressBar.setVisibility(GONE);
            for (int i = 0; i < qrmGaugeList.size(); i++) {
                QRMGauge qrmGauge = qrmGaugeList.get(i);
                PieChart pieChart = qrmGauge.getPieChart();
                ConstraintLayout indicator = qrmGauge.getIndicator();
                pieChart.setVisibility(VISIBLE);
                indicator.setVisibility(VISIBLE);
                qrmGauge.setPerformanceMonitorTitle(i);
                if (pieChart.getData() == null) {
                    gaugeViewPresenter.prepareGaugeColorData(qrmGauge, defaultGaugeColors);
                }
                // The reading is parsed with Float.valueOf, so a null or non-numeric value throws
                // here. Gauge 1, for example, takes the memory usage.
                int nowAngle = qrmGauge.valueToAngle(Float.valueOf(getPerformanceMonitorValue(multiMonitor, i)));
                pieChart.setCenterText(qrmGauge.generateCenterSpannableText(getPerformanceMonitorValue(multiMonitor, i), "%", 1));
                // Percentage gauges always label their ends 0 and 100.
                qrmGauge.setInfoText("0", "100");
                // Info padding is applied only while the gauge width still reads zero.
                if (qrmGauge.getGaugeWidth() == 0) {
                    qrmGauge.setInfoPadding(pieChart);
                }
                gaugeViewPresenter.prepareIndicatorRotateColor(qrmGauge, indicator, defaultGaugeColors, nowAngle);
            }
        }
    }

    @Override
    public void postGetPerformanceMonitorFail(String msg) {
        progressBar.setVisibility(GONE);
        noDataText.setVisibility(VISIBLE);
    }

    /**
     * A reported metric is kept when it equals an entry of the first device's metrics array. The
     * order follows the monitor's report, not the configured array. A metric listed twice in the
     * configured array is added twice.
     */
    @Override
    public void postGetIpmiMonitorSuccess(IpmiMonitor ipmiMonitor) {
        progressBar.setVisibility(GONE);
        this.ipmiMonitor = ipmiMonitor;
        ArrayList<IpmiMonitorMetrics> metricsArrayList = new ArrayList<>();
        for (IpmiMonitorMetrics monitorMetrics : ipmiMonitor.getIpmiMonitorMetrics()) {
            for (Object object : widget.getDevices().get(0).getMetricsArray()) {
                if (monitorMetrics.getMetric().equals(object)) {
                    metricsArrayList.add(monitorMetrics);
                }
            }
        }
        // When nothing matches, the progress bar is still hidden but the no-data text is not
        // shown, and the gauges stay as they were.
        if (metricsArrayList.size() != 0) {
            for (int i = 0; i < qrmGaugeList.size() && i < metricsArrayList.size(); i++) {
                // Gauge i takes the i-th matched metric; gauges beyond the matches are left empty.
                IpmiMonitorMetrics metrics = metricsArrayList.get(i);
                QRMGauge qrmGauge = qrmGaugeList.get(i);
                PieChart pieChart = qrmGauge.getPieChart();
                ConstraintLayout indicator = qrmGauge.getIndicator();
                qrmGauge.getPieChart().setVisibility(VISIBLE);
                indicator.setVisibility(VISIBLE);
                qrmGauge.getGaugeViewTitle().setText(metrics.getMetric());
                // The lower and upper non-recoverable limits serve as the gauge ends, both for the
                // labels and for the angle range on the later valueToAngle call.
                qrmGauge.setInfoText(qrmGauge.convertFloatToInt(metrics.getLowerNonRecoverable()), qrmGauge.convertFloatToInt(metrics.getUpperNonRecoverable()));
                pieChart.setCenterText(qrmGauge.generateCenterSpannableText(metrics.getValue(), metrics.getUnit(), 1));
                if (pieChart.getData() == null) {
                    gaugeViewPresenter.prepareGaugeColorData(qrmGauge, defaultGaugeColors, metrics.getLowerCritical(), metrics.getLowerNonCritical(), metrics.getUpperNonCritical(), metrics.getUpperCritical(), metrics.getLowerNonRecoverable(), metrics.getUpperNonRecoverable());
                }
                if (qrmGauge.getGaugeWidth() == 0) {
                    qrmGauge.setInfoPadding(pieChart);
                }
                int nowAngle = qrmGauge.valueToAngle(Float.valueOf(metrics.getValue()), Float.valueOf(metrics.getLowerNonRecoverable()), Float.valueOf(metrics.getUpperNonRecoverable()));
                gaugeViewPresenter.prepareIndicatorRotateColor(qrmGauge, indicator, defaultGaugeColors, nowAngle, metrics.getLowerCritical(), metrics.getLowerNonCritical(), metrics.getUpperNonCritical(), metrics.getUpperCritical(), metrics.getLowerNonRecoverable(), metrics.getUpperNonRecoverable());
            }
        }
    }

    @Override
    public void postGetIpmiMonitorFail(String msg) {
        progressBar.setVisibility(GONE);
        noDataText.setVisibility(VISIBLE);
        instaDotView.setVisibility(GONE);
    }

    /**
     * Wraps the presenter's entries in a single data set with icons, values and highlighting
     * turned off, and replaces the chart's data.
     */
    @Override
    public void setGaugeData(QRMGauge qrmGauge, ArrayList<PieEntry> valuesArray) {
        PieDataSet pieDataSet = new PieDataSet(valuesArray, "");
        pieDataSet.setDrawIcons(false);
        pieDataSet.setSliceSpace(qrmGauge.pieChartSliceSpace);
        pieDataSet.setDrawValues(false);
        pieDataSet.setHighlightEnabled(false);
        PieData pieData = new PieData(pieDataSet);
        pieData.setDrawValues(false);
        qrmGauge.getPieChart().setData(pieData);
        qrmGauge.getPieChart().invalidate();
    }

    @Override
    public void rotateIndicator(QRMGauge qrmGauge, ConstraintLayout indicator, ArrayList<Integer> defaultColors, int nowAngle) {
        PieChart nowChart = qrmGauge.getPieChart();
        PieDataSet nowDataSet = (PieDataSet) nowChart.getData().getDataSet();
        nowDataSet.setColors(defaultColors);
        nowChart.invalidate();
        if (qrmGauge.getNowAngle() != nowAngle) {
            indicator.setRotation(nowAngle);
        }
        qrmGauge.setNowAngle(nowAngle);
    }

    /**
     * Uses 16 dp on every side. Details mode drops the top and bottom padding.
     */
    public void setMainPadding(boolean isDetails) {
        int padding = UiUtils.convertDpToPixels(context, 16);
        if (isDetails) {
            gaugeMainLayout.setPadding(padding, 0, padding, 0);
        } else {
            gaugeMainLayout.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Details mode reapplies the info padding computed from each chart. Otherwise each gauge
     * restores its own padding.
     */
    public void setGaugePadding(boolean isDetails) {
        for (QRMGauge gauge : qrmGaugeList) {
            if (isDetails) {
                gauge.setInfoPadding(gauge.getPieChart());
            } else {
                gauge.resetGaugePadding();
            }
        }
    }

    /**
     * Each gauge is told the mode, and the main layout switches between the details colour and the
     * base widget drawable.
     */
    public void setGaugeViewBackground(boolean isDetails) {
        for (QRMGauge gauge : qrmGaugeList) {
            if (isDetails) {
                gauge.setWidgetBackgroundColor(isDetails);
                gaugeMainLayout.setBackgroundColor(context.getResources().getColor(R.color.color_widget_details_background));
            } else {
                gauge.setWidgetBackgroundColor(isDetails);
                gaugeMainLayout.setBackground(context.getResources().getDrawable(R.drawable.background_widget_base));
            }
        }
    }

    /**
     * Only tablets change sizes: 28/24 sp text with centre factor 2 in details mode, and 14/12 sp
     * with factor 1 otherwise. Phones keep their sizes.
     */
    public void setTextSize(boolean isDetails) {
        if (isDetails) {
            if (CommonUtils.isTablet(context)) {
                for (QRMGauge qrmGauge : qrmGaugeList) {
                    qrmGauge.getGaugeViewTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    qrmGauge.getGaugeViewInfoLower().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    qrmGauge.getGaugeViewInfoUpper().setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    qrmGauge.resizeCenterSpannableText(2);
                }
            }
        } else {
            if (CommonUtils.isTablet(context)) {
                for (QRMGauge qrmGauge : qrmGaugeList) {
                    qrmGauge.getGaugeViewTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    qrmGauge.getGaugeViewInfoLower().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    qrmGauge.getGaugeViewInfoUpper().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    qrmGauge.resizeCenterSpannableText(1);
                }
            }
        }
    }

    /**
     * Returns the first device's hostname, which may itself be null or empty, or "" when the
     * widget has no devices.
     */
    private String getHostName() {
        String hostName = "";
        if (widget.getDevices() != null && widget.getDevices().size() > 0) {
            hostName = widget.getDevices().get(0).getHostname();
            if (!TextUtils.isEmpty(hostName)) {
                return hostName;
            }
        }
        return hostName;
    }

    /**
     * For example, IPMI with two metrics gives one page and with three gives two. Non-IPMI widgets
     * always get two.
     */
    private int getPagerCount(Widget widget) {
        if (widget.getWidgetDeviceType().equals("ipmi") && widget.getDevices().get(0).getMetricsArray().size() < 3) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Reads devices.get(0) unguarded, so an IPMI widget needs at least one device here.
     */
    private int getGaugeCount(Widget widget) {
        if (widget.getWidgetDeviceType().equals("ipmi")) {
            return widget.getDevices().get(0).getMetricsArray().size();
        } else {
            return 3;
        }
    }

    /**
     * IPMI metric counts 0 to 3 map to the same type, and any larger count falls through to
     * default and returns 0. Non-IPMI widgets always use 3.
     */
    private int getWidgetType(Widget widget) {
        if (widget.getWidgetDeviceType().equals("ipmi")) {
            switch (widget.getDevices().get(0).getMetricsArray().size()) {
                default:
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
                case 3:
                    return 3;
            }
        } else {
            return 3;
        }
    }

    /**
     * Index 0 gives CPU, 1 memory and 2 disk usage. Any other index returns "0".
     */
    private String getPerformanceMonitorValue(MultiMonitor multiMonitor, int number) {
        String value = "0";
        if (number == 0) {
            value = multiMonitor.getCpuUsage();
        } else if (number == 1) {
            value = multiMonitor.getMemoryUsage();
        } else if (number == 2) {
            value = multiMonitor.getDiskUsage();
        }
        return value;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * view.
     */
    private Handler testHandler = new Handler();

    /**
     * A qagent device requests performance data. An ipmi device registers the socket receiver
     * before requesting data. Any other type requests nothing, so the progress bar stays.
     */
    private class TestRunnable implements Runnable {
        @Override
        public void run() {
            if (widget.getDeviceType().equals("qagent")) {
                gaugeViewPresenter.getPerformanceMonitor(deviceID);
            } else if (widget.getDeviceType().equals("ipmi")) {
                gaugeViewPresenter.registerSocketBroadcastReceiver();
                gaugeViewPresenter.getIpmiMonitor(deviceID);
            }
        }
    }
}
