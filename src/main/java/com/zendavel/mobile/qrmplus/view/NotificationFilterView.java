/*
 * Receives a start and end day, a query string, an error message and the visibility of a
 * custom-day layout.
 */
package com.zendavel.mobile.qrmplus.view;

public interface NotificationFilterView {
    void setDayInfo(String start, String end);
    void setQueryString(String query);
    void showError(String message);
    void showCustomDayLayout(boolean show);
}
