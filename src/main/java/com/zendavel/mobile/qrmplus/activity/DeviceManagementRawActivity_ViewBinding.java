/*
 * Looks up the raw-view activity's web view container, progress bar, keyboard icon and disconnect
 * label by id and assigns them to its fields, and unbind sets those four fields back to null. No
 * listeners are attached here; the activity passes the icon and label on to its presenter instead.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class DeviceManagementRawActivity_ViewBinding implements Unbinder {
  private DeviceManagementRawActivity target;

  @UiThread
  public DeviceManagementRawActivity_ViewBinding(DeviceManagementRawActivity target) {
    // Searches from the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceManagementRawActivity_ViewBinding(DeviceManagementRawActivity target, View source) {
    this.target = target;

    target.webViewLinearLatout = Utils.findRequiredViewAsType(source, R.id.webview_layout, "field 'webViewLinearLatout'", LinearLayout.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
    target.showSoftKeyboard = Utils.findRequiredViewAsType(source, R.id.device_management_raw_keyboard, "field 'showSoftKeyboard'", ImageView.class);
    target.disconnect = Utils.findRequiredViewAsType(source, R.id.device_management_raw_disconnect, "field 'disconnect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceManagementRawActivity target = this.target;
    // A second unbind throws, because target is already null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webViewLinearLatout = null;
    target.loadingProgressBar = null;
    target.showSoftKeyboard = null;
    target.disconnect = null;
  }
}
