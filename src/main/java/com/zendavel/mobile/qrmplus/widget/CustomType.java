/*
 * Memory-usage widget: for the "memory_info" metric it fetches memory figures for one device on a
 * background thread through CustomTypePresenterImpl, then renders usage as a circular progress
 * ring with used, free, total and available sizes. The presenter reports back through
 * postGetMemoryInfo or getGetMemoryInfoFailed, and the last result is kept so setDetail can render
 * it again with normal or detail sizing. resetLayoutSize derives every size from screen width, the
 * tablet and large flags, orientation and the detail flag, and uses the views that a successful
 * postGetMemoryInfo has looked up.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.model.MemoryInfo;
import com.zendavel.mobile.qrmplus.model.MemoryInfoMetric;
import com.zendavel.mobile.qrmplus.model.MemoryInfoMetricValue;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.presenter.CustomPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CustomTypePresenterImpl;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.CustomView;

import java.util.ArrayList;

public class CustomType extends ConstraintLayout implements CustomView {
    private Context context;

    private Widget widget;
    private CustomPresenter customPresenter;
    private LayoutInflater customLayoutInflater;
    private ConstraintLayout customWidget;
    private ConstraintLayout customProgress;
    private TextView ip;
    private ProgressBar loadingProgressbar;

    //normal
    private CircularProgressBar progressBarValue;
    private TextView value;
    private ConstraintLayout customValueLayout;
    private TextView noDataText;

    //detail
    private LinearLayout customMemoryUsedLayout;
    private LinearLayout customMemoryFreeLayout;
    private TextView used;
    private TextView free;
    private TextView total;
    private TextView available;

    private View customMemoryInfo;

    private boolean isDetail = false;
    private String deviceID;

    /**
     * Last result from the presenter; null before any result arrives and after a failure.
     * setDetail renders it again.
     */
    private MemoryInfo queryMemoryInfoResult;

    /**
     * Set by the failure callback and cleared by a successful render; while it is set, setDetail
     * does not re-render.
     */
    private boolean noData = false;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Created with the instance, so it can be started at most once; its run() calls the presenter,
     * which must already be assigned when start() runs.
     */
    private final Thread getMemoryInfo = new Thread(new Runnable() {
        @Override
        public void run() {
            customPresenter.getMemoryInfo(deviceID);
            customPresenter.registerSocketBroadcastReceiver(widget.getMetric());
        }
    });

    public CustomType(Context context) {
        super(context);
    }

    public CustomType(Context context, Widget widget, String deviceID) {
        super(context);
        this.widget = widget;
        this.context = context;
        // With no device ID given, the widget's first device is used; a widget with no devices
        // makes get(0) throw.
        if (deviceID == null) {
            this.deviceID = String.valueOf(widget.getDevices().get(0).getDeviceID());
        } else {
            this.deviceID = deviceID;
        }
        // The presenter is created before the thread starts because run() reads customPresenter.
        // Other metrics start no fetch, so nothing is rendered until postGetMemoryInfo is called.
        customPresenter = new CustomTypePresenterImpl(this);
        if (widget.getMetric().equals("memory_info")) {
            getMemoryInfo.start();
        }

    }

    @Override
    public Context getWidgetContext() {
        return context;
    }

    @Override
    public BasePageActivity getActivity() {
        return (BasePageActivity) context;
    }


    @Override
    public void postGetMemoryInfo(MemoryInfo queryMemoryInfoResult) {
        this.queryMemoryInfoResult = queryMemoryInfoResult;
        customLayoutInflater = LayoutInflater.from(context);
        // Empty defaults let a null result, a result with no metrics, or a metric with no values
        // all pass the first-entry lookups without index errors; only the first value of the first
        // metric is shown.
        ArrayList<MemoryInfoMetric> memoryInfoMetrics = new ArrayList<>();
        ArrayList<MemoryInfoMetricValue> memoryInfoMetricValue = new ArrayList<>();
        MemoryInfoMetricValue memoryInfoValue = new MemoryInfoMetricValue();
        if (queryMemoryInfoResult != null) {
            memoryInfoMetrics = queryMemoryInfoResult.getMetric();
        }

        if (memoryInfoMetrics.size() != 0) {
            memoryInfoMetricValue = memoryInfoMetrics.get(0).getValue();
        }

        if (memoryInfoMetricValue.size() != 0) {
            memoryInfoValue = memoryInfoMetricValue.get(0);
        }
        // Inflated once: with attachToRoot true, inflate returns this layout, and later calls from
        // setDetail reuse it instead of adding a second copy of the views.
        if (customMemoryInfo == null) {
            customMemoryInfo = customLayoutInflater.inflate(R.layout.custom_memory_info, this, true);
        }
        ConstraintLayout customData = customMemoryInfo.findViewById(R.id.custom_data);
        noDataText = (TextView) customMemoryInfo.findViewById(R.id.no_data_text);

        if (queryMemoryInfoResult != null) {
            noData = false;
            customWidget = (ConstraintLayout) customMemoryInfo.findViewById(R.id.custom_widget);
            customProgress = (ConstraintLayout) customMemoryInfo.findViewById(R.id.custom_progress);
            loadingProgressbar = (ProgressBar) customMemoryInfo.findViewById(R.id.custom_loading_progressbar);
            ip = (TextView) customMemoryInfo.findViewById(R.id.custom_ip);

            progressBarValue = (CircularProgressBar) findViewById(R.id.custom_memory_value);
            value = (TextView) customMemoryInfo.findViewById(R.id.custom_memory_progress);
            customValueLayout = customMemoryInfo.findViewById(R.id.custom_value);
            customMemoryUsedLayout = (LinearLayout) customMemoryInfo.findViewById(R.id.custom_memory_used_layout);
            customMemoryFreeLayout = (LinearLayout) customMemoryInfo.findViewById(R.id.custom_memory_free_layout);

            used = (TextView) customMemoryInfo.findViewById(R.id.custom_memory_used);
            free = (TextView) customMemoryInfo.findViewById(R.id.custom_memory_free);
            total = (TextView) customMemoryInfo.findViewById(R.id.custom_memory_total);
            available = (TextView) customMemoryInfo.findViewById(R.id.custom_memory_available);

            customData.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);

            loadingProgressbar.setVisibility(View.GONE);
            ip.setText(widget.getWidgetHostName());

            // Usage arrives as text; it is parsed and rounded for the ring, e.g. "63.6" gives 64,
            // while the label shows the text unchanged.
            Float valueUsage = Float.valueOf(memoryInfoValue.getUsage());
            Integer percent = Math.round(valueUsage);

            progressBarValue.setProgress(percent);
            progressBarValue.useRoundedCorners(true);
            progressBarValue.showProgressText(false);
            progressBarValue.setProgressColor(ContextCompat.getColor(context, R.color.color_custom_progress_main));
            progressBarValue.setBackgroundColor(ContextCompat.getColor(context, R.color.color_custom_progress_background));

            int progressValueSize = (int) context.getResources().getDimension(R.dimen.custom_value_progress_value_size);
            int progressBackgroundSize = (int) context.getResources().getDimension(R.dimen.custom_value_progress_background_size);

            progressBarValue.setProgressWidth(progressValueSize);
            progressBarValue.setmBackgroundWidth(progressBackgroundSize);

            value.setText(memoryInfoValue.getUsage());

            // The byte counts are parsed with Long.valueOf, so they must be whole-number text; a
            // decimal or empty string throws NumberFormatException.
            used.setText(CommonUtils.getFileSize((Long.valueOf(memoryInfoValue.getUsed()))));
            free.setText(CommonUtils.getFileSize((Long.valueOf(memoryInfoValue.getFree()))));
            total.setText(CommonUtils.getFileSize((Long.valueOf(memoryInfoValue.getTotal()))));
            available.setText(CommonUtils.getFileSize((Long.valueOf(memoryInfoValue.getAvailable()))));

            // Runs only after every view above has been found, since resetLayoutSize uses all of
            // them.
            resetLayoutSize();
        } else {
            customData.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void getGetMemoryInfoFailed(String errorMessage) {
        // Renders the no-data state, then marks the failure so that setDetail will not re-render.
        postGetMemoryInfo(null);
        noData = true;
    }

    public void resetLayoutSize() {
        float height = 0f;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((BasePageActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        orientation = context.getResources().getConfiguration().orientation;

        // The ring's square side is one eighth of screen width on tablets and one fifth on phones,
        // but at least 140dp: a 1080-pixel-wide phone gives 216 pixels, raised to 420 at a density
        // of 3.
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            height = (float) (width * 0.25 * 0.5);
        } else {
            height = (float) (width * 0.2);
        }
        if (height < UiUtils.convertDpToPixels(context, 140f)) {
            height = UiUtils.convertDpToPixels(context, 140f);
        }

        // getDimension returns pixels, so the sizes below are applied with COMPLEX_UNIT_PX to
        // avoid scaling them a second time.
        float ipTextSize = (float) context.getResources().getDimension(R.dimen.custom_used_size);
        float valueTextSize = (float) context.getResources().getDimension(R.dimen.custom_value_size);

        LayoutParams params = (LayoutParams) customMemoryUsedLayout.getLayoutParams();
        LayoutParams params2 = (LayoutParams) customMemoryFreeLayout.getLayoutParams();

        float memoryUsedSize = (float) context.getResources().getDimension(R.dimen.custom_used_size);
        float memoryFreeValueSize = (float) context.getResources().getDimension(R.dimen.custom_used_value_size);
        float memoryTotalValueSize = (float) context.getResources().getDimension(R.dimen.custom_used_value_size);
        float memoryAvailableValueSize = (float) context.getResources().getDimension(R.dimen.custom_used_value_size);

        // Bottom margins under the used and free rows are 20dp, except 15dp in landscape on
        // screens without the isLarge flag.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (context.getResources().getBoolean(R.bool.isLarge)) {
                params.bottomMargin = UiUtils.convertDpToPixels(context, 20f);
                customMemoryUsedLayout.setLayoutParams(params);

                params2.bottomMargin = UiUtils.convertDpToPixels(context, 20f);
                customMemoryFreeLayout.setLayoutParams(params2);
            } else {
                params.bottomMargin = UiUtils.convertDpToPixels(context, 15f);
                customMemoryUsedLayout.setLayoutParams(params);

                params2.bottomMargin = UiUtils.convertDpToPixels(context, 15f);
                customMemoryFreeLayout.setLayoutParams(params2);
            }
        } else {
            params.bottomMargin = UiUtils.convertDpToPixels(context, 20f);
            customMemoryUsedLayout.setLayoutParams(params);

            params2.bottomMargin = UiUtils.convertDpToPixels(context, 20f);
            customMemoryFreeLayout.setLayoutParams(params2);
        }

        // In detail view on large screens the ring box and all text sizes are doubled; otherwise
        // the base sizes are set again, which undoes an earlier doubling when detail view is left.
        if (isDetail && context.getResources().getBoolean(R.bool.isLarge)) {
            LayoutParams ipParams = (LayoutParams) customProgress.getLayoutParams();
            ipParams.width = (int) (height * 2);
            ipParams.height = (int) (height * 2);
            customProgress.setLayoutParams(ipParams);
            ip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ipTextSize * 2);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize * 2);

            used.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryUsedSize * 2);
            free.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryFreeValueSize * 2);
            total.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryTotalValueSize * 2);
            available.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryAvailableValueSize * 2);
        } else {
            LayoutParams ipParams = (LayoutParams) customProgress.getLayoutParams();
            ipParams.width = (int) (height);
            ipParams.height = (int) (height);
            customProgress.setLayoutParams(ipParams);
            ip.setTextSize(TypedValue.COMPLEX_UNIT_PX, ipTextSize);
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueTextSize);

            used.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryUsedSize);
            free.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryFreeValueSize);
            total.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryTotalValueSize);
            available.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoryAvailableValueSize);
        }

    }

    /**
     * Re-rendering applies the new flag through resetLayoutSize. When noData is false this also
     * inflates the layout if needed and, before any result has arrived, shows the no-data text;
     * when noData is true the failure path has already inflated it. So customMemoryInfo is set in
     * both cases before its background is changed.
     */
    public void setDetail(boolean isDetail) {
        this.isDetail = isDetail;
        if (!noData) {
            postGetMemoryInfo(queryMemoryInfoResult);
        }
        if (isDetail) {
            customMemoryInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.color_widget_details_background));
        } else {
            customMemoryInfo.setBackgroundColor(ContextCompat.getColor(context, R.color.color_widget_content));
        }
    }

    /**
     * Recomputes sizes from the current screen width and orientation; relies on the views found by
     * a successful postGetMemoryInfo.
     */
    public void resetCustomType() {
        resetLayoutSize();
    }
}
