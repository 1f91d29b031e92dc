/*
 * Contract that toggles a loading indicator and pops the back stack.
 */
package com.zendavel.mobile.qrmplus.view;

public interface DeviceManagementSubFragmentView {
    void controlLoadingProcess(boolean isShow);
    void popBackStack();
}
