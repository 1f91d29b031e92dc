/*
 * Receives a notification page with a page count and an int type, a failure message, a signal that
 * everything has loaded, or a request to scroll to the top.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.NotificationData;

import java.util.ArrayList;

public interface NotificationView {
    void setList(ArrayList<NotificationData> list, int countPage, int type);
    void setListFail(String errorMessage);
    void scrollToTop();
    void getAllListFinish();
}
