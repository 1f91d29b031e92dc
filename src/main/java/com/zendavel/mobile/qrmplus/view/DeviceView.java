/*
 * Single-method contract that asks the device screen to scroll back to its top.
 */
package com.zendavel.mobile.qrmplus.view;

public interface DeviceView {
    void scrollToTop();
}
