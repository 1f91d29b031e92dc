/*
 * Shows one dashboard widget's view full-size on a details page, and can switch into a log mode
 * where a metric-and-period chooser sits above a reduced chart and reloads logs. The widget view
 * comes from ApplicationController. It is detached from any old parent, styled for detail by
 * resetWidgetSettings, and reset by onDetailsDestroy when the view is destroyed. Menu actions,
 * chooser callbacks and device picks go to a WidgetDetailsPresenter, which calls back through
 * WidgetDetailsView methods such as switchDevice and intentLogRawDataActivity. Layout changes are
 * height transitions on the title row, chooser and container, computed from the container's
 * current height, with isChooserExpand tracking whether the chooser is open.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.LogRawDataActivity;
import com.zendavel.mobile.qrmplus.activity.ScreenShotActivity;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.WidgetDetailsPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.WidgetDetailsPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.DateUtils;
import com.zendavel.mobile.qrmplus.utils.FunctionUtil;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.WidgetDetailsView;
import com.zendavel.mobile.qrmplus.widget.BaseChart;
import com.zendavel.mobile.qrmplus.widget.CustomType;
import com.zendavel.mobile.qrmplus.widget.GridType;
import com.zendavel.mobile.qrmplus.widget.MetricAndPeriodChooser;
import com.zendavel.mobile.qrmplus.widget.QRMBarChart;
import com.zendavel.mobile.qrmplus.widget.QRMGaugeMainView;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;
import com.zendavel.mobile.qrmplus.widget.QRMPieChart;

import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The screenshot action needs storage permission; WidgetDetailsFragmentPermissionsDispatcher
 * performs the check and calls back into saveChartToStorage, onDeniedStorage or onNeverAskStorage.
 */
@RuntimePermissions
public class WidgetDetailsFragment extends BasePageFragment implements WidgetDetailsView, AppConstants {

    @BindView(R.id.widget_details_container)
    FrameLayout widgetContainer;
    @BindView(R.id.widget_details_metric_period_chooser)
    MetricAndPeriodChooser metricAndPeriodChooser;
    @BindView(R.id.metric_period_divider)
    View divider;
    @BindView(R.id.widget_details_title_layout)
    RelativeLayout widgetTitleLayout;
    @BindView(R.id.expand_image)
    ImageView expandImage;
    @BindView(R.id.widget_details_title)
    TextView widgetTitle;
    @BindView(R.id.title_layout)
    ConstraintLayout titleLayout;
    private Unbinder unbinder;

    /**
     * Inflated only once per fragment instance and returned again on later onCreateView calls,
     * with the bound views rebound to it each time.
     */
    private View baseView;
    /**
     * The chart this page treats as its widget; exitLogMode with the back animation replaces it
     * with the view then held by ApplicationController.
     */
    private View widgetView;
    private Context context;
    private Widget widget;
    /**
     * Set by switchLogs and null until then; while isLogNow is true it is used instead of widget
     * for alerts, and switchDeviceForLog copies it.
     */
    private Widget logsWidget;
    WidgetDetailsPresenter widgetDetailsPresenter;
    /**
     * Set to true by startLogMode through setLogNow.
     */
    boolean isLogNow = false;
    boolean isChooserExpand = false;

    /**
     * Container size in pixels, read once at the first pre-draw after onCreateView.
     */
    int frameLayoutWidth;
    int frameLayoutHeight;
    int oneHeight;
    /**
     * 48dp and 35dp converted to pixels in onCreateView; at density 2.0 they are 96 and 70.
     */
    int chooserHeight;
    int titleHeight;
    /**
     * The only runnable posted to it is the delayed log load from startLogMode, so
     * removeCallbacksAndMessages(null) cancels just that load.
     */
    private Handler logModeHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later resets and dp conversions use this context, so they must run after onCreateView.
        context = getContext();
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_widget_details, null, false);
        }

        setHasOptionsMenu(true);
        widgetDetailsPresenter = new WidgetDetailsPresenterImpl(this);
        unbinder = ButterKnife.bind(WidgetDetailsFragment.this, baseView);
        // The "widget" argument is read right away by setupTitle and preSettingWidget below.
        widget = (Widget) getArguments().getSerializable("widget");

        setupTitle();
        widgetView = ApplicationController.getInstance().getWidgetView();
        // set Fragment Height and Width
        widgetContainer.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    // Implementation of the getViewTreeObserver listener
                    @Override
                    public boolean onPreDraw() {
                        // Removing itself first makes the listener run on one pre-draw only, so
                        // later redraws do not start log mode again.
                        widgetContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                        frameLayoutHeight = widgetContainer.getHeight();
                        frameLayoutWidth = widgetContainer.getWidth();
                        // Log mode sizes the chart from the container, so it starts once the
                        // container is laid out, after the chooser callback below is set.
                        if (getArguments().getBoolean("logMode", false)) {
                            startLogMode();
                        }
                        return true;
                    }
                });
        // preSettingWidget puts the widget view into the container before the toolbar is updated
        // for widget.
        preSettingWidget();
        resetWidgetDetailsToolbar(widget);
        oneHeight = UiUtils.convertDpToPixels(context, 1);
        chooserHeight = UiUtils.convertDpToPixels(context, 48);
        titleHeight = UiUtils.convertDpToPixels(context, 35);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title clicks are ignored for 500 ms after each click, so a quick second tap
                // cannot reach the presenter twice.
                titleLayout.setEnabled(false);
                widgetDetailsPresenter.onMetricChooserTitleClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleLayout.setEnabled(true);
                    }
                }, 500);
            }
        });

        // Applying a metric and changing the date range both reload logs the same way; a title
        // click reported by the chooser itself does nothing here.
        metricAndPeriodChooser.setActivity(getActivity());
        metricAndPeriodChooser.setMetricAndPeriodChooserCallback(new MetricAndPeriodChooser.MetricAndPeriodChooserCallback() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onMetricNameApply(String metric, String startTime, String endTime) {
                switchLogs(metric, startTime, endTime);
            }

            @Override
            public void onDateTimeChange(String metric, String startTime, String endTime) {
                switchLogs(metric, startTime, endTime);
            }
        });
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The chooser and other bound views are used before unbind() releases them, and the
        // pending log load is cancelled before it could touch them.
        metricAndPeriodChooser.setVisibility(View.GONE);
        logModeHandler.removeCallbacksAndMessages(null);
        onDetailsDestroy();
        unbinder.unbind();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Gauges, grids and custom widgets rebuild their layout for the new orientation; other
        // charts are left as they are.
        if (widgetView instanceof QRMGaugeMainView) {
            ((QRMGaugeMainView) widgetView).resetGaugePagerAdapter(4, newConfig.orientation);
        } else if (widgetView instanceof GridType) {
            ((GridType) widgetView).resetGridType();
        } else if (widgetView instanceof CustomType) {
            ((CustomType) widgetView).resetCustomType();
        }

        // An open chooser is closed at once without animation and reopened half a second later
        // with animation, so its 60/40 split is taken again from the container's new height.
        if (metricAndPeriodChooser.getVisibility() == View.VISIBLE && isMetricChooserExpand()) {
            collapseMetricChooser(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandMetricChooser(true);
                }
            }, 500);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again the detail styling and toolbar are reapplied; hiding does
        // nothing.
        if (!hidden) {
            resetWidgetSettings(true);
            resetWidgetDetailsToolbar(widget);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.menu_more);
        // The more menu is shown only for widgets that isGeneralWidget rejects.
        if (isGeneralWidget(widget)) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_widget_details, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // menu_more opens the presenter's menu anchored to the toolbar item's view;
        // menu_screenshot is consumed here, and any other item goes to the superclass.
        if (i != R.id.menu_more) {
            if (i == R.id.menu_screenshot) {
                // From API 21 the screenshot goes through the permission check, which may ask the
                // user first; older versions save at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WidgetDetailsFragmentPermissionsDispatcher.saveChartToStorageWithPermissionCheck(this);
                } else {
                    saveChartToStorage();
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
        View menuItemView = getActivity().findViewById(R.id.menu_more);
        widgetDetailsPresenter.onMenuClick(widget, menuItemView);
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to the dispatcher, which acts only on its own request code 0.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        WidgetDetailsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);

    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void saveChartToStorage() {
        // Captures the whole page, title and chooser included, not just the chart, and stores the
        // bitmap under the "screenshot" cache key before ScreenShotActivity starts.
        Bitmap bmp = UiUtils.createBitmapFromView(baseView);
        ApplicationController.getInstance().getCacheMap().put("screenshot", bmp);
        startScreenshotActivity();
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onDeniedStorage() {
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void onNeverAskStorage() {
    }

    /**
     * Reverses the detail-only state on widgetView: the detail flag on any BaseChart, the pie
     * padding, and the bar granularity for the current orientation.
     */
    private void onDetailsDestroy() {
        if (widgetView instanceof BaseChart) {
            ((BaseChart) widgetView).setDetailNow(false);
        }
        if (widgetView instanceof QRMPieChart) {
            ((QRMPieChart) widgetView).setPaddingSize(false);
        } else if (widgetView instanceof QRMBarChart) {
            ((QRMBarChart) widgetView).setChartGranularity(context.getResources().getConfiguration().orientation);
        }
    }

    private void startScreenshotActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ScreenShotActivity.class);
        startActivity(intent);

    }

    public void setupTitle() {
        // Example: title "CPU" with subtitle "Host A" shows "CPU - Host A", but a "barchart"
        // widget or an empty subtitle shows just "CPU".
        if (TextUtils.isEmpty(widget.getWidgetSubtitle())) {
            widgetTitle.setText(widget.getWidgetTitle(getActivity()));
        } else {
            if (widget.getType().equals("barchart")) {
                widgetTitle.setText(widget.getWidgetTitle(getActivity()));
            } else {
                widgetTitle.setText(String.format("%s - %s", widget.getWidgetTitle(getActivity()), widget.getWidgetSubtitle()));
            }
        }
    }

    /**
     * Does nothing when ApplicationController holds no widget view.
     */
    private void preSettingWidget() {
        if (widgetView != null) {
            // A view can have only one parent, so the old parent is emptied before addView below;
            // this also removes that parent's other children.
            if (widgetView.getParent() != null) {
                ((ViewGroup) widgetView.getParent()).removeAllViews();
            }
            if (widgetView instanceof QRMGaugeMainView) {
                ((QRMGaugeMainView) widgetView).setDetailsMode(true);
                ((QRMGaugeMainView) widgetView).resetGaugePagerAdapter(4, getActivity().getResources().getConfiguration().orientation);
            }
            // Every type except GridType gets bottom padding of the dimen_yellow dimension.
            if (!(widgetView instanceof GridType)) {
                widgetContainer.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.dimen_yellow));
            } else {
                widgetContainer.setPadding(0, 0, 0, 0);
            }

            widgetContainer.addView(widgetView);

            if (widgetView instanceof BaseChart) {
                ((BaseChart) widgetView).setDetailNow(true);
            }
            resetWidgetSettings(true);
        }
    }

    /**
     * Called from the first pre-draw when the "logMode" argument is set, or from the presenter's
     * view-logs action.
     */
    public void startLogMode() {
        setLogNow(true);
        // Phones are locked to portrait while logs are shown; exitLogMode hands orientation back
        // to the sensor.
        if (!CommonUtils.isTablet(context)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        divider.setVisibility(View.VISIBLE);
        metricAndPeriodChooser.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
        metricAndPeriodChooser.initData(widget);
        getBasePageActivity().setToolbarTitle(getString(R.string.logs));
        UiUtils.changeHeightWithTransition(titleLayout, chooserHeight, true);
        // Example: a 1000 px container with a 96 px chooser row animates to 904 px, making room
        // for the row.
        UiUtils.changeHeightWithTransition(widgetContainer, widgetContainer.getHeight() - chooserHeight, true);
        // Runs one second later, after the height transitions have started, and loads one day of
        // logs for the widget's metric; leaving log mode or the screen first cancels it. Device ID
        // 0 of the widget must parse as an integer.
        logModeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBasePageActivity().setSelectDeviceIDinWidgetDetailsLogs(Integer.valueOf(widget.getWidgetDeviceID(0)));
                switchLogs(widget.getMetric(), DateUtils.getStartAndEndTimeForOneDay()[0], DateUtils.getStartAndEndTimeForOneDay()[1]);
            }
        }, 1000);
    }

    public void exitLogMode(boolean isNeedBackAnim) {
        // Cancelling first keeps a log load still in its one-second delay from running after log
        // mode is left.
        logModeHandler.removeCallbacksAndMessages(null);
        if (!CommonUtils.isTablet(context)) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        divider.setVisibility(View.GONE);
        UiUtils.changeHeightWithTransition(widgetTitleLayout, titleHeight, true);
        // The title row and chooser shrink to 1 pixel while the container grows back by the
        // chooser row's height.
        UiUtils.changeHeightWithTransition(titleLayout, 1, true);
        UiUtils.changeHeightWithTransition(metricAndPeriodChooser, 1, true);
        UiUtils.changeHeightWithTransition(widgetContainer, widgetContainer.getHeight() + chooserHeight, true);

        expandImage.setBackground(getResources().getDrawable(R.drawable.ic_tile_down));

        // Only with isNeedBackAnim is the log chart replaced by the widget view now held by
        // ApplicationController, with its title and detail styling restored.
        if (isNeedBackAnim) {
            widgetView = ApplicationController.getInstance().getWidgetView();
            widgetContainer.removeAllViews();
            widgetContainer.addView(widgetView);
            setupTitle();
            resetWidgetSettings(true);
        }
    }

    /**
     * Styles widgetView only, not views that switchDevice adds to the container.
     */
    public void resetWidgetSettings(boolean isZoomOut) {
        resetWidgetSettings(widgetView, isZoomOut);
    }

    public void resetWidgetSettings(View view, boolean isZoomOut) {
        // Dispatch is by the view's type; a view matching none of them is left untouched, and bar
        // charts use isZoomOut only for their background colour.
        if (view instanceof QRMNewAreaChart) {
            ((QRMNewAreaChart) view).resetLineChartUiForDetail(isZoomOut);
        } else if (view instanceof QRMGaugeMainView) {
            ((QRMGaugeMainView) view).setMainPadding(isZoomOut);
            ((QRMGaugeMainView) view).setGaugePadding(isZoomOut);
            ((QRMGaugeMainView) view).setGaugeViewBackground(isZoomOut);
            ((QRMGaugeMainView) view).setTextSize(isZoomOut);
        } else if (view instanceof QRMPieChart) {
            ((QRMPieChart) view).setWidgetBackgroundColor(isZoomOut);
            ((QRMPieChart) view).setWidgetWidth(isZoomOut);
            ((QRMPieChart) view).setTextSize(isZoomOut);
            ((QRMPieChart) view).setPaddingSize(isZoomOut);
        } else if (view instanceof QRMBarChart) {
            ((QRMBarChart) view).setLineChartDescription();
            ((QRMBarChart) view).setWidgetBackgroundColor(isZoomOut);
            ((QRMBarChart) view).setChartGranularity(context.getResources().getConfiguration().orientation);
        } else if (view instanceof GridType) {
            ((GridType) view).setDetail(isZoomOut);
        } else if (view instanceof CustomType) {
            ((CustomType) view).setDetail(isZoomOut);
        }
    }

    public void switchLogs(String metric, String startTime, String endTime) {
        // The presenter gets the cloneObject result, which is kept in logsWidget for later alerts
        // and log device switches.
        logsWidget = FunctionUtil.cloneObject(widget);
        widgetDetailsPresenter.prepareWidgetForSwitchLogs(logsWidget, metric, startTime, endTime);
    }

    public void switchDevice(Device device) {
        Widget cloneWidget = FunctionUtil.cloneObject(widget);
        switchDevice(cloneWidget, device);
        // Only area charts subscribe to live data here, on the topic "deviceID:metric"; device 12
        // with metric "cpu" gives "12:cpu".
        if (widgetView instanceof QRMNewAreaChart) {
            subscribeTopic(String.valueOf(device.getDeviceID()) + ":" + widget.getWidgetMetric());
        }
    }

    public void switchDeviceForLog(Device device) {
        // Relies on logsWidget having been set by an earlier switchLogs.
        Widget cloneLogsWidget = FunctionUtil.cloneObject(logsWidget);
        widgetDetailsPresenter.prepareWidgetForSwitchDeviceForLog(cloneLogsWidget, device);
    }

    /**
     * Fills the emptied container with a new view of the same kind as widgetView, built for the
     * chosen device; an unlisted type leaves it empty. widgetView keeps pointing at the original
     * view, so resetWidgetSettings(false) below applies to that view.
     */
    @Override
    public void switchDevice(Widget cloneWidget, Device device) {
        String deviceIDString = String.valueOf(device.getDeviceID());
        widgetContainer.removeAllViews();
        if (widgetView instanceof QRMNewAreaChart) {
            QRMNewAreaChart chart = new QRMNewAreaChart(context, cloneWidget, deviceIDString);
            resetWidgetSettings(chart, true);
            widgetContainer.addView(chart);
        } else if (widgetView instanceof QRMGaugeMainView) {
            QRMGaugeMainView gaugeMainView = new QRMGaugeMainView(context, cloneWidget, deviceIDString);
            widgetContainer.addView(gaugeMainView);
            gaugeMainView.setDetailsMode(true);
            gaugeMainView.resetGaugePagerAdapter(4, getActivity().getResources().getConfiguration().orientation);
            resetWidgetSettings(gaugeMainView, true);
        } else if (widgetView instanceof CustomType) {
            CustomType customType = new CustomType(context, cloneWidget, deviceIDString);
            widgetContainer.addView(customType);
            resetWidgetSettings(customType, true);
        } else if (widgetView instanceof GridType) {
            // GridType takes no device ID in its constructor, so the first device on the cloned
            // widget is rewritten instead; the widget needs at least one device.
            cloneWidget.getDevices().get(0).setDeviceID(Integer.valueOf(deviceIDString));
            GridType gridType = new GridType(context, cloneWidget);
            widgetContainer.addView(gridType);
            resetWidgetSettings(gridType, true);
        }
        resetWidgetSettings(false);
        // Example: title "CPU" and hostname "web-1" give "CPU - web-1", whatever the widget type.
        widgetTitle.setText(String.format("%s - %s", cloneWidget.getWidgetTitle(getActivity()), device.getHostname()));
    }

    private void intentLogRawDataActivity() {
        widgetDetailsPresenter.prepareRawData();
    }

    public View getWidgetView() {
        return widgetView;
    }

    public Widget getWidget() {
        return widget;
    }

    public boolean isLogNow() {
        return isLogNow;
    }

    public void setLogNow(boolean logNow) {
        isLogNow = logNow;
    }

    @Override
    public FrameLayout getWidgetContainer() {
        return widgetContainer;
    }

    @Override
    public boolean isMetricChooserExpand() {
        return isChooserExpand;
    }

    @Override
    public void setIsMetricChooserExpand(boolean isExpand) {
        isChooserExpand = isExpand;
    }

    @Override
    public void onManageClick() {
        // Management opens for the first device of widget, even in log mode.
        UiUtils.showDeviceManagement(context, widget.getDevices().get(0).getDeviceID());
    }

    @Override
    public void onAddAlertClick() {
        // In log mode the alert is based on logsWidget, otherwise on widget.
        UiUtils.showAddAlert(context, isLogNow() ? logsWidget : widget);
    }

    @Override
    public void onViewLogsClick() {
        startLogMode();
    }

    @Override
    public void onViewRawDataClick() {
        intentLogRawDataActivity();
    }

    /**
     * The raw-data lines come from the presenter after prepareRawData and go to LogRawDataActivity
     * as the "rawData" extra.
     */
    @Override
    public void intentLogRawDataActivity(ArrayList<String> items) {
        Intent intent = new Intent();
        intent.putExtra("rawData", items);
        intent.setClass(getActivity(), LogRawDataActivity.class);
        startActivity(intent);
    }

    /**
     * Example: a 1000 px container and a 96 px chooser row leave 904 px; the chooser gets 542 px,
     * the title layout 96 + 542 = 638 px and the container 361 px, while the widget title row
     * shrinks to 1 px.
     */
    @Override
    public void expandMetricChooser(boolean animation) {
        setIsMetricChooserExpand(true);
        expandImage.setBackground(getResources().getDrawable(R.drawable.ic_tile_up));
        UiUtils.changeHeightWithTransition(widgetTitleLayout, 1, animation);
        UiUtils.changeHeightWithTransition(titleLayout, chooserHeight + (int) ((widgetContainer.getHeight() - chooserHeight) * 0.6), animation);
        UiUtils.changeHeightWithTransition(metricAndPeriodChooser, (int) ((widgetContainer.getHeight() - chooserHeight) * 0.6), animation);
        UiUtils.changeHeightWithTransition(widgetContainer, (int) ((widgetContainer.getHeight() - chooserHeight) * 0.4), animation);
    }

    @Override
    public void collapseMetricChooser(boolean animation) {
        setIsMetricChooserExpand(false);
        expandImage.setBackground(getResources().getDrawable(R.drawable.ic_tile_down));
        UiUtils.changeHeightWithTransition(widgetTitleLayout, titleHeight, animation);
        // The title row also gets a 20dp bottom margin, which the phone-landscape expand sets back
        // to 0.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) widgetTitleLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UiUtils.convertDpToPixels(context, 20));
        widgetTitleLayout.setLayoutParams(layoutParams);
        UiUtils.changeHeightWithTransition(titleLayout, chooserHeight, animation);
        UiUtils.changeHeightWithTransition(metricAndPeriodChooser, 1, animation);
        // The container takes back the chooser's share and the chooser row, which expand took.
        UiUtils.changeHeightWithTransition(widgetContainer, widgetContainer.getHeight() + metricAndPeriodChooser.getHeight() + chooserHeight, animation);
    }

    /**
     * Example: with a 300 px container, a 70 px title and 67dp as 134 px, the title layout jumps
     * to 504 px, the chooser animates to 424 px and the container to 0, so the chooser fills the
     * page.
     */
    @Override
    public void expandMetricChooserForPhoneLandscape() {
        setIsMetricChooserExpand(true);
        expandImage.setBackground(getResources().getDrawable(R.drawable.ic_tile_up));
        UiUtils.changeHeightWithTransition(widgetTitleLayout, 1, true);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) widgetTitleLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        widgetTitleLayout.setLayoutParams(layoutParams);
        int height = widgetContainer.getHeight() + titleHeight + UiUtils.convertDpToPixels(context, 67);
        UiUtils.changeHeightWithTransition(titleLayout, height, false);
        UiUtils.changeHeightWithTransition(metricAndPeriodChooser, height - titleHeight - 10, true);
        UiUtils.changeHeightWithTransition(widgetContainer, 0, true);
    }

    @Override
    public WidgetDetailsFragment getFragment() {
        return this;
    }


}
