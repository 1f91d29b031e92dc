/*
 * Listener for a filter menu that offers separate alert and IPMI choices.
 */
package com.zendavel.mobile.qrmplus.view;

public interface OnFilterMenuClick {
    void onAlertClick();
    void onIpmiClick();
}
