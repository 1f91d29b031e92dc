/*
 * Contract for a notification detail screen: it receives a detail list, a loading request with an
 * int flag, a device fetch failure message, and a switch into log mode for a device.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.NotificationDetail;

import java.util.ArrayList;

public interface NotificationDetailView {
    Context getContext();
    void onGetDeviceFail(String message);
    void showLoading(int isResume);
    void setDetailList(ArrayList<NotificationDetail> list);
    void switchLogMode(Device device);
}
