/*
 * Contract for the widget details screen and its collapsible metric chooser. The expanded flag is
 * set and read separately from the expand and collapse actions, which take an isForce flag, and
 * there is also a phone-landscape variant. It declares device switching, a raw-data log intent
 * that takes a key list, and four menu actions whose names match OnMenuClick even though this
 * interface does not extend it.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.zendavel.mobile.qrmplus.fragment.WidgetDetailsFragment;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;

import java.util.ArrayList;

public interface WidgetDetailsView {
    void setIsMetricChooserExpand(boolean isExpand);
    boolean isMetricChooserExpand();
    /**
     * Because the flag methods are separate from expandMetricChooser and collapseMetricChooser,
     * the implementer must keep isMetricChooserExpand in step with the real state.
     */
    void expandMetricChooser(boolean isForce);
    void collapseMetricChooser(boolean isForce);
    void intentLogRawDataActivity(ArrayList<String> keyList);
    FrameLayout getWidgetContainer();
    WidgetDetailsFragment getFragment();
    Context getContext();
    void expandMetricChooserForPhoneLandscape();
    void onManageClick();
    void switchDevice(Widget queryWidget, Device queryDevice);
    void onViewLogsClick();
    void onAddAlertClick();
    void onViewRawDataClick();
}
