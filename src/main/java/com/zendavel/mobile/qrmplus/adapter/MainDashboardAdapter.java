/*
 * Feeds a RecyclerView of dashboard widgets where every row is the same card and the card's
 * container holds one chart view chosen by the widget's type string. getItemViewType maps that
 * string to a TYPE_ code. onBindViewHolder fills the title and subtitle, then puts the chart view
 * for that position into the container. Chart views are kept per position in viewTypeMap, filled
 * ahead of time by initAllWidget or on first bind, so a recycled card reuses the existing chart.
 * The expand button hands the shown chart to ApplicationController and opens the details fragment,
 * guarded by the mainDashboardSwitching flag.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.widget.CustomType;
import com.zendavel.mobile.qrmplus.widget.GridType;
import com.zendavel.mobile.qrmplus.widget.QRMBarChart;
import com.zendavel.mobile.qrmplus.widget.QRMGaugeMainView;
import com.zendavel.mobile.qrmplus.widget.QRMNewAreaChart;
import com.zendavel.mobile.qrmplus.widget.QRMPieChart;

import java.util.ArrayList;
import java.util.Arrays;

public class MainDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants {

    /**
     * View type codes returned by getItemViewType. They only select a branch in onBindViewHolder,
     * because onCreateViewHolder inflates the same layout for every code; AREACHART and
     * NEWAREACHART share one branch.
     */
    private static final int TYPE_GRID = 0;
    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_AREACHART = 2;
    private static final int TYPE_NEWAREACHART = 3;
    private static final int TYPE_PIEDOUNT = 4;
    private static final int TYPE_BARCHART = 5;
    private static final int TYPE_GAUGE = 6;
    private ArrayList<Widget> widgets;
    /**
     * Chart view per adapter position, keyed by position rather than by widget. It outlives the
     * view holders, and each view in it is moved into whichever card is bound to that position.
     * getViewTypeMap exposes it.
     */
    private SparseArray<View> viewTypeMap;
    private Context context;

    private boolean shouldResetItem = false;

    /**
     * Set to true by the expand button's click and cleared only from outside through
     * setMainDashboardSwitching; while it is true, further expand clicks are ignored.
     */
    private boolean mainDashboardSwitching = false;

    public MainDashboardAdapter(Context context, ArrayList<Widget> widgets){
        this.context = context;
        this.widgets = widgets;
        // The size is only a capacity hint; entries appear through initAllWidget or
        // onBindViewHolder.
        viewTypeMap = new SparseArray<>(widgets.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_base_widget, parent, false);

        return new BaseWidgetViewHolder(view);
    }

    /**
     * Builds the chart view for every position ahead of binding and overwrites any cached entry at
     * that index. A type string outside the listed cases leaves its position empty, so
     * onBindViewHolder creates that view later. "areachart" gets the same view class as
     * "newareachart". Grid widgets are built whatever their metric, and onBindViewHolder may still
     * leave them out of the card.
     */
    public void initAllWidget(){
        for(int i = 0; i < widgets.size(); i++) {

            switch (widgets.get(i).getType()){
                case "gauge":
                    viewTypeMap.put(i, new QRMGaugeMainView(context,widgets.get(i), null));
                    break;
                case "barchart":
                    viewTypeMap.put(i, new QRMBarChart(context,widgets.get(i)));
                    break;
                case "piedount":
                    viewTypeMap.put(i, new QRMPieChart(context,widgets.get(i)));
                    break;
                case "areachart":
                case "newareachart":
                    viewTypeMap.put(i, new QRMNewAreaChart(context,widgets.get(i), null));
                    break;
                case "custom":
                    viewTypeMap.put(i, new CustomType(context,widgets.get(i), null));
                    break;
                case "grid":
                    viewTypeMap.put(i, new GridType(context,widgets.get(i)));
                    break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only BaseWidgetViewHolder instances.
        BaseWidgetViewHolder baseWidgetViewHolder = (BaseWidgetViewHolder)holder;
        Widget widget = widgets.get(position);

        baseWidgetViewHolder.widgetTitle.setText(widget.getWidgetTitle(context));

        // The subtitle is hidden when it is empty and for every bar chart whatever its text. It is
        // set on every bind because a recycled holder keeps the visibility from its previous
        // position.
        if(!TextUtils.isEmpty(widget.getWidgetSubtitle())){
            if(widget.getType().equals("barchart")){
                baseWidgetViewHolder.widgetSubtitle.setVisibility(View.GONE);
            }else{
                baseWidgetViewHolder.widgetSubtitle.setVisibility(View.VISIBLE);
                baseWidgetViewHolder.widgetSubtitle.setText(widget.getWidgetSubtitle());
            }
        }else {
           baseWidgetViewHolder.widgetSubtitle.setVisibility(View.GONE);
        }

        // Each branch follows one pattern. With no cached view for the position it creates one,
        // clears the container, adds the view and caches it; otherwise it detaches the cached view
        // from the card that held it and adds it here. The detach is needed because Android
        // refuses to add a view that still has a parent, which happens when that view still sits
        // in a card that was recycled for another position.
        switch (holder.getItemViewType()) {
            case TYPE_BARCHART:
                // Example: on the first bind of position 3 with type "barchart", getItemViewType
                // returns 5 and the map has nothing at 3, so a new QRMBarChart is added and stored
                // at 3; a later bind of position 3 takes the else path.
                if(viewTypeMap.get(position) == null){
                    baseWidgetViewHolder.barChart = new QRMBarChart(context,widget);
                    baseWidgetViewHolder.widgetContainer.removeAllViews();
                    baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.barChart);
                    viewTypeMap.put(position, baseWidgetViewHolder.barChart);
                }else {
                    if(viewTypeMap.get(position).getParent() != null)
                        ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                    // Clears the chart of another position that this recycled card may still be
                    // showing.
                    baseWidgetViewHolder.widgetContainer.removeAllViews();

                    baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                }

                break;
            case TYPE_PIEDOUNT:
                if(viewTypeMap.get(position) == null) {
                    baseWidgetViewHolder.pieChart = new QRMPieChart(context,widget);
                    baseWidgetViewHolder.widgetContainer.removeAllViews();
                    baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.pieChart);
                    viewTypeMap.put(position, baseWidgetViewHolder.pieChart);
                }else {
                    if(viewTypeMap.get(position).getParent() != null)
                        ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                    baseWidgetViewHolder.widgetContainer.removeAllViews();

                    baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                }

                break;
            // Both types are shown with QRMNewAreaChart, as in initAllWidget.
            case TYPE_AREACHART:
            case TYPE_NEWAREACHART:
                if(viewTypeMap.get(position) == null) {
                    baseWidgetViewHolder.newAreaChart = new QRMNewAreaChart(context,widget, null);
                    baseWidgetViewHolder.widgetContainer.removeAllViews();
                    baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.newAreaChart);
                    viewTypeMap.put(position, baseWidgetViewHolder.newAreaChart);
                }else {
                    if(viewTypeMap.get(position).getParent() != null)
                        ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                    baseWidgetViewHolder.widgetContainer.removeAllViews();

                    baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                }

                break;
            case TYPE_GAUGE:
                if(viewTypeMap.get(position) == null){
                    baseWidgetViewHolder.gauge = new QRMGaugeMainView(context,widget, null);
                    baseWidgetViewHolder.widgetContainer.removeAllViews();
                    baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.gauge);
                    viewTypeMap.put(position, baseWidgetViewHolder.gauge);
                }else {
                    if(viewTypeMap.get(position).getParent() != null)
                        ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                    baseWidgetViewHolder.widgetContainer.removeAllViews();

                    baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                }
                break;

            case TYPE_CUSTOM:
                // The container is filled only when it does not already show this position's
                // view.
                if(baseWidgetViewHolder.widgetContainer.getChildCount() == 0
                        || baseWidgetViewHolder.widgetContainer.getChildAt(0) != viewTypeMap.get(position)) {
                    // This is also reached when nothing is cached yet, since the container is then
                    // empty or its first child differs from the null map entry.
                    if(viewTypeMap.get(position) == null){
                        baseWidgetViewHolder.customData = new CustomType(context,widget, null);
                        baseWidgetViewHolder.widgetContainer.removeAllViews();
                        // Flags the custom view as holding transient state; Android reports this
                        // up through its parents, so the card itself counts as having transient
                        // state when the RecyclerView handles it.
                        baseWidgetViewHolder.customData.setHasTransientState(true);
                        baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.customData);
                        viewTypeMap.put(position, baseWidgetViewHolder.customData);

                    } else {
                        if(viewTypeMap.get(position).getParent() != null)
                            ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                        baseWidgetViewHolder.widgetContainer.removeAllViews();

                        baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                    }
                }
                break;

            // The allowed values are checked against both the metric and the alarm sub type. Any
            // other grid widget gets an empty container.
            case TYPE_GRID:
                // Only these metrics (or alarm sub types) are rendered as a grid
                String [] topTenArray = new String[]{"cpu_usage", "memory_usage", "disk_usage"
                                     , "volumes_info", "device_state_change_log", "multiple_parameters"
                                     , "shutdown_devices"};

                // Arrays.asList(...).contains compares with equals, so a null metric or sub type
                // simply does not match. For example, a grid widget with metric "cpu_usage" is
                // shown, while one with metric "network" and an unlisted sub type gets an empty
                // container even if a view is cached for it.
                boolean isTopTen = Arrays.asList(topTenArray).contains(widget.getMetric());
                boolean isAlarmTopTen = Arrays.asList(topTenArray).contains(widget.getSubType());

                if(isTopTen || isAlarmTopTen) {

                    if (viewTypeMap.get(position) == null) {
                        baseWidgetViewHolder.gridData = new GridType(context,widget);
                        baseWidgetViewHolder.gridData.setHasTransientState(true);
                        baseWidgetViewHolder.widgetContainer.removeAllViews();
                        baseWidgetViewHolder.widgetContainer.addView(baseWidgetViewHolder.gridData);
                        viewTypeMap.put(position, baseWidgetViewHolder.gridData);
                    }else{
                        if(viewTypeMap.get(position).getParent() != null)
                            ((ViewGroup)viewTypeMap.get(position).getParent()).removeView(viewTypeMap.get(position));

                        baseWidgetViewHolder.widgetContainer.removeAllViews();

                        baseWidgetViewHolder.widgetContainer.addView(viewTypeMap.get(position));
                    }
                } else {
                    // A grid view cached for this position stays in viewTypeMap but is not shown.
                    baseWidgetViewHolder.widgetContainer.removeAllViews();
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        return widgets.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Unlisted type strings fall through the default to TYPE_GRID and are bound in the grid
        // branch, where a metric outside the list leaves the card empty. For example, "piedount"
        // gives 4 and "gauge" gives 6.
        int viewType = TYPE_GRID;
        int widgetViewType = TYPE_GRID;

        switch (widgets.get(position).getType()){
            case "areachart":
                widgetViewType = TYPE_AREACHART;
                break;
            case "newareachart":
                widgetViewType = TYPE_NEWAREACHART;
                break;
            case "piedount":
                widgetViewType = TYPE_PIEDOUNT;
                break;
            case "barchart":
                widgetViewType = TYPE_BARCHART;
                break;
            case "gauge":
                widgetViewType = TYPE_GAUGE;
                break;
            case "custom":
                widgetViewType = TYPE_CUSTOM;
                break;
            case "grid":
            default:
                widgetViewType = TYPE_GRID;
                break;
        }

        viewType = widgetViewType;

        return viewType;
    }


    /**
     * Returns the live map, not a copy, so callers see and can change the cached chart views by
     * position.
     */
    public SparseArray<View> getViewTypeMap(){
        return viewTypeMap;
    }

    public void setMainDashboardSwitching(boolean dashboardSwitching){
        mainDashboardSwitching = dashboardSwitching;
    }

    public class BaseWidgetViewHolder extends RecyclerView.ViewHolder{

        TextView widgetTitle;
        TextView widgetSubtitle;
        FrameLayout widgetContainer;
        ImageView expandButton;

        QRMPieChart pieChart;
        QRMNewAreaChart newAreaChart;
        QRMGaugeMainView gauge;
        View gridData;
        View customData;
        QRMBarChart barChart;

        BaseWidgetViewHolder(View view){
            super(view);

            widgetTitle =  view.findViewById(R.id.widget_title);
            widgetSubtitle = view.findViewById(R.id.widget_subtitle);
            widgetContainer = view.findViewById(R.id.widget_container);
            expandButton = view.findViewById(R.id.btn_expand_widget);
            // The listener reads the adapter's fields when clicked, so it uses the current widgets
            // list and switching flag rather than values from when the holder was made.
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mainDashboardSwitching)
                        return;

                    int adapterPosition = getAdapterPosition();
                    // NO_POSITION is returned while the row is being removed or its position is
                    // not yet laid out, so there is no widget to open.
                    if (adapterPosition == RecyclerView.NO_POSITION)
                        return;

                    // Set before the switch so that a second tap during the fragment change
                    // returns early; nothing in this class clears it except
                    // setMainDashboardSwitching.
                    mainDashboardSwitching = true;

                    // Hands over the chart shown in this card, which is the cached view for this
                    // position, or null if the container is empty. The next line needs context to
                    // be a BasePageActivity for its cast to succeed.
                    ApplicationController.getInstance().setWidgetView(widgetContainer.getChildAt(0));

                    ((BasePageActivity)context).switchWidgetDetailsFragment(widgets.get(adapterPosition), adapterPosition);
                }
            });
        }

        /**
         * Exposes the card's chart container, whose first child is the view the expand button
         * hands over.
         */
        public FrameLayout getWidgetContainer() {
            return widgetContainer;
        }
    }
}
