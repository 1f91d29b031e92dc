/*
 * Receives a page of IPMI notifications with a page count, a failure message, or a signal that
 * everything has loaded.
 */
package com.zendavel.mobile.qrmplus.view;

import com.zendavel.mobile.qrmplus.model.NotificationData;

import java.util.ArrayList;

public interface NotificationIpmiView {
    void getAllListFinish();
    void setIPMIList(ArrayList<NotificationData> list, int countPage);
    void setIPMIListFail(String errorMessage);
}
