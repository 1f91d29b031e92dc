/*
 * Fills DashboardFragment's recycler view, empty-state layout and swipe-refresh fields from the
 * given view tree, and sets them back to null on unbind; the constructor must run first, and
 * unbind may run only once.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class DashboardFragment_ViewBinding implements Unbinder {
  private DashboardFragment target;

  @UiThread
  public DashboardFragment_ViewBinding(DashboardFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is missing from
    // source or the view has another type.
    target.mainDashboardRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_dashboard_recyclerView, "field 'mainDashboardRecyclerView'", RecyclerView.class);
    target.noWidgetLayout = Utils.findRequiredViewAsType(source, R.id.no_widget_layout, "field 'noWidgetLayout'", RelativeLayout.class);
    target.mainDashboardSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_dashboard_refresh_layout, "field 'mainDashboardSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardFragment target = this.target;
    // A second unbind throws here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainDashboardRecyclerView = null;
    target.noWidgetLayout = null;
    target.mainDashboardSwipeRefreshLayout = null;
  }
}
