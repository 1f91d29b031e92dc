/*
 * Binds the views of a BasePageActivity's layout into that activity's fields, and clears them
 * again later. The one-argument constructor passes the window's decor view to the two-argument
 * constructor as the root to search. The two-argument constructor finds each view by id and casts
 * it, so a missing or wrongly typed view fails while the binding is built. unbind may run only
 * once, because it drops the stored target before nulling the fields.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.widget.AnimatedExpandableListView;

public class BasePageActivity_ViewBinding implements Unbinder {
  private BasePageActivity target;

  @UiThread
  public BasePageActivity_ViewBinding(BasePageActivity target) {
    // The decor view is the root of the whole window, so a view with any of these ids anywhere in
    // the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePageActivity_ViewBinding(BasePageActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.drawerList = Utils.findRequiredViewAsType(source, R.id.drawer_menu_list, "field 'drawerList'", RecyclerView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer, "field 'navigationView'", NavigationView.class);
    // The header is kept as a plain View, so no type cast is checked for it.
    target.drawerHeaderView = Utils.findRequiredView(source, R.id.drawer_header, "field 'drawerHeaderView'");
    target.nasListView = Utils.findRequiredViewAsType(source, R.id.header_nas_list, "field 'nasListView'", AnimatedExpandableListView.class);
    target.headerAccount = Utils.findRequiredViewAsType(source, R.id.header_server_name, "field 'headerAccount'", TextView.class);
    target.headerIP = Utils.findRequiredViewAsType(source, R.id.header_server_ip, "field 'headerIP'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePageActivity target = this.target;
    // A second unbind call finds target already null and throws here, so unbinding is one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, which marks this binding as used up even
    // if a later step fails.
    this.target = null;

    target.drawer = null;
    target.mToolbar = null;
    target.bottomNavigationView = null;
    target.drawerList = null;
    target.navigationView = null;
    target.drawerHeaderView = null;
    target.nasListView = null;
    target.headerAccount = null;
    target.headerIP = null;
  }
}
