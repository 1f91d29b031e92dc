/*
 * Connects and disconnects the settings screen's view fields. The constructor finds each view id
 * in the given root, casts it to the field's type and assigns it to the target activity. unbind
 * later sets every one of those fields back to null.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit root, the lookup searches the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type. The quoted
    // field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.autoLoginView = Utils.findRequiredViewAsType(source, R.id.auto_login, "field 'autoLoginView'", LinearLayout.class);
    target.crashSettingView = Utils.findRequiredViewAsType(source, R.id.crash_setting, "field 'crashSettingView'", RelativeLayout.class);
    target.passwordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'passwordView'", LinearLayout.class);
    target.qidView = Utils.findRequiredViewAsType(source, R.id.qid_view, "field 'qidView'", LinearLayout.class);
    target.regionView = Utils.findRequiredViewAsType(source, R.id.region_view, "field 'regionView'", LinearLayout.class);
    target.autoLoginSwitch = Utils.findRequiredViewAsType(source, R.id.auto_login_switch, "field 'autoLoginSwitch'", SwitchCompat.class);
    target.passcodeSwitch = Utils.findRequiredViewAsType(source, R.id.passcode_switch, "field 'passcodeSwitch'", SwitchCompat.class);
    target.crashSwitch = Utils.findRequiredViewAsType(source, R.id.crash_switch, "field 'crashSwitch'", SwitchCompat.class);
    target.cacheSizeText = Utils.findRequiredViewAsType(source, R.id.cache_size, "field 'cacheSizeText'", TextView.class);
    target.signQidText = Utils.findRequiredViewAsType(source, R.id.sign_qid_text, "field 'signQidText'", TextView.class);
    target.regionText = Utils.findRequiredViewAsType(source, R.id.region_text, "field 'regionText'", TextView.class);
    target.clearCacheBtn = Utils.findRequiredViewAsType(source, R.id.clear_cache_btn, "field 'clearCacheBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the references to the views. After this, SettingActivity code that runs late sees
    // these fields as null.
    target.toolbar = null;
    target.autoLoginView = null;
    target.crashSettingView = null;
    target.passwordView = null;
    target.qidView = null;
    target.regionView = null;
    target.autoLoginSwitch = null;
    target.passcodeSwitch = null;
    target.crashSwitch = null;
    target.cacheSizeText = null;
    target.signQidText = null;
    target.regionText = null;
    target.clearCacheBtn = null;
  }
}
