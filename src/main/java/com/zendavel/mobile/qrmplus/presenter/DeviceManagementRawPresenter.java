/*
 * Raw device view presenter contract: showing and hiding the soft keyboard for a WebView, a
 * keyboard visibility listener, fetching device info with result callbacks, and marking a
 * disconnect on a TextView.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.model.DeviceInfo;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public interface DeviceManagementRawPresenter {
    void setShowSoftKeyboard(ImageView connectKeyBoard, WebView webview);

    KeyboardVisibilityEventListener keyboardListener();

    void hideSoftKeyboard(WebView webView);

    void getDeviceInfo();

    void getDeviceInfoSuccess(DeviceInfo deviceInfo);

    void getDeviceInfoFail(String error);

    void setDisconnect(TextView textView);
}
