/*
 * Notified when the single button of a message dialog is pressed.
 */
package com.zendavel.mobile.qrmplus.dialog;

public interface OneBtnDialogCallback {

    void onPositiveButtonClick();
}
