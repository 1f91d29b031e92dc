/*
 * Contract for a ping panel: enable or disable ping, append or clear text output, and set
 * visibility with an int.
 */
package com.zendavel.mobile.qrmplus.view;

public interface DeviceManagementPingView {
    void setPingEnable(boolean isPing);
    void addToTextView(String text);
    void cleanTextView();
    void setPingVisible(int isVisible);
}
