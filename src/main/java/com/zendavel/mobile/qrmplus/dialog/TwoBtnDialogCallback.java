/*
 * Notified of a two-button message dialog's positive or negative press.
 */
package com.zendavel.mobile.qrmplus.dialog;

public interface TwoBtnDialogCallback {

    void onPositiveButtonClick();

    void onNegativeButtonButtonClick();
}
