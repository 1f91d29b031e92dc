/*
 * Listener for menu actions: view logs or raw data, manage, and add, edit or delete an alert.
 */
package com.zendavel.mobile.qrmplus.view;

public interface OnMenuClick {
    void onViewLogsClick();
    void onAddAlertClick();
    void onViewRawDataClick();
    void onManageClick();

    void onDeleteAlertClick();
    void onEditAlertClick();
}
