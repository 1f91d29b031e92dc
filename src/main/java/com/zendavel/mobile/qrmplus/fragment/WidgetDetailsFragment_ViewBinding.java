/*
 * Connects the views of a WidgetDetailsFragment to its fields and clears them again. The
 * constructor finds seven views by id inside source and stores each in a field of target. unbind
 * then sets all of those fields to null and drops the target. Both run on the UI thread, and
 * unbind succeeds only once.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.widget.MetricAndPeriodChooser;

public class WidgetDetailsFragment_ViewBinding implements Unbinder {
  private WidgetDetailsFragment target;

  @UiThread
  public WidgetDetailsFragment_ViewBinding(WidgetDetailsFragment target, View source) {
    this.target = target;

    // Each lookup writes straight into a field of target, so those fields cannot be private. The
    // quoted string only names the field in the exception raised when the view is missing or has
    // the wrong type.
    target.widgetTitleLayout = Utils.findRequiredViewAsType(source, R.id.widget_details_title_layout, "field 'widgetTitleLayout'", RelativeLayout.class);
    target.widgetTitle = Utils.findRequiredViewAsType(source, R.id.widget_details_title, "field 'widgetTitle'", TextView.class);
    target.widgetContainer = Utils.findRequiredViewAsType(source, R.id.widget_details_container, "field 'widgetContainer'", FrameLayout.class);
    target.metricAndPeriodChooser = Utils.findRequiredViewAsType(source, R.id.widget_details_metric_period_chooser, "field 'metricAndPeriodChooser'", MetricAndPeriodChooser.class);
    // No type check is made here, so divider holds a plain View.
    target.divider = Utils.findRequiredView(source, R.id.metric_period_divider, "field 'divider'");
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", ConstraintLayout.class);
    target.expandImage = Utils.findRequiredViewAsType(source, R.id.expand_image, "field 'expandImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind throw instead of repeating the
    // work.
    this.target = null;

    target.widgetTitleLayout = null;
    target.widgetTitle = null;
    target.widgetContainer = null;
    target.metricAndPeriodChooser = null;
    target.divider = null;
    target.titleLayout = null;
    target.expandImage = null;
  }
}
