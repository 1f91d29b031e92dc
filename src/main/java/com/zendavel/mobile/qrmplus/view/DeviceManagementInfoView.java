/*
 * Single-method contract that adds a given Android View into an info display.
 */
package com.zendavel.mobile.qrmplus.view;

import android.view.View;

public interface DeviceManagementInfoView {
    void addToView(View view);
}
