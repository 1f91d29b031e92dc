/*
 * Single step, initView, that sets up the alert info fragment from a given View.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.view.View;

public interface CreateAlertInfoFragmentPresenter {

    void initView(View view);
}
