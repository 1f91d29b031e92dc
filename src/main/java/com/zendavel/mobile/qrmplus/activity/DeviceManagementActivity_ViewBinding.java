/*
 * Binds a DeviceManagementActivity's toolbar, ping button and loading progress bar from a view
 * tree, attaches click handlers to the ping and close buttons, and detaches all of it in unbind.
 * Each lookup throws an exception naming the field or method if its id is absent from the tree.
 * The two clicked views are kept in fields only so that unbind can clear their listeners, and
 * unbind may run only once per binding.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class DeviceManagementActivity_ViewBinding implements Unbinder {
  private DeviceManagementActivity target;

  private View view2131296916;

  private View view2131296444;

  @UiThread
  public DeviceManagementActivity_ViewBinding(DeviceManagementActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManagementActivity_ViewBinding(final DeviceManagementActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the ping field and its click handler.
    view = Utils.findRequiredView(source, R.id.ping_button, "field 'ping' and method 'onClick'");
    target.ping = Utils.castView(view, R.id.ping_button, "field 'ping'", Button.class);
    view2131296916 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseButtonClick'");
    // The close button has no field on the activity; it is stored here only so unbind can remove
    // its listener.
    view2131296444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ping = null;
    target.loadingProgressBar = null;

    view2131296916.setOnClickListener(null);
    view2131296916 = null;
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
  }
}
