/*
 * Callback contract reporting whether setting or deleting an alert setting worked, through
 * separate success and failure methods.
 */
package com.zendavel.mobile.qrmplus.view;

public interface AlertSettingView {
    void setAlertSettingSuccess(int nowMode, boolean isTurnOn);
    void deleteAlertSettingSuccess();

    /**
     * A failed set reports oldMode, where a successful set reports nowMode, with the switch state
     * and a message.
     */
    void setAlertSettingFail(int oldMode, boolean isTurnOn, String message);
    void deleteAlertSettingFail(String message);
}
