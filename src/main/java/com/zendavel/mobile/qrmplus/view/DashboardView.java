/*
 * Contract for the dashboard screen. preGetDashboard is named for the step before a load, and
 * postGetDashboard and getDashboardFailed report the result of the dashboard query. A second
 * success and failure pair delivers a sensor list as Widget objects. The screen also exposes its
 * adapter and host activity, and a scroll-to-top action.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.MainDashboardAdapter;
import com.zendavel.mobile.qrmplus.model.QueryDashboardResult;
import com.zendavel.mobile.qrmplus.model.Widget;

import java.util.ArrayList;

public interface DashboardView {
    void preGetDashboard();
    void postGetDashboard(QueryDashboardResult queryDashboardResult);
    void getDashboardFailed(String errorMessage);
    void postGetSensorList(ArrayList<Widget> widgets);
    void getSensorListFailed(String errorMessage);
    MainDashboardAdapter getAdapter();
    BasePageActivity getBaseActivity();
    void scrollToTop();
}
