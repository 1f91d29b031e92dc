/*
 * Binds CreateAlertActivity's toolbar and loading progress bar to the views with those ids, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class CreateAlertActivity_ViewBinding implements Unbinder {
  private CreateAlertActivity target;

  @UiThread
  public CreateAlertActivity_ViewBinding(CreateAlertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateAlertActivity_ViewBinding(CreateAlertActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_loading_progressbar, "field 'loadingProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAlertActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.loadingProgressBar = null;
  }
}
