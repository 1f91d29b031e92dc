/*
 * Attaches the chip row's name text and remove icon to an InterestViewHolder's fields, and
 * detaches them again later. The constructor looks up each view by id in source and fails if the
 * view is missing or of the wrong type. unbind clears both fields and the stored target.
 */
package com.zendavel.mobile.qrmplus.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class CreateAlertDeviceChipAdapter$InterestViewHolder_ViewBinding implements Unbinder {
  private CreateAlertDeviceChipAdapter.InterestViewHolder target;

  @UiThread
  public CreateAlertDeviceChipAdapter$InterestViewHolder_ViewBinding(CreateAlertDeviceChipAdapter.InterestViewHolder target,
      View source) {
    this.target = target;

    target.chipText = Utils.findRequiredViewAsType(source, R.id.name, "field 'chipText'", TextView.class);
    target.chipRemove = Utils.findRequiredViewAsType(source, R.id.remove, "field 'chipRemove'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateAlertDeviceChipAdapter.InterestViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipText = null;
    target.chipRemove = null;
  }
}
