/*
 * A screen calls build once, then activityOnPause when it leaves the foreground and
 * activityOnResume when it returns. After the resume, isClipboardChanged tells whether new
 * non-empty text appeared, and getClipboardText returns that text. Only the first item of the
 * primary clip is ever read.
 */
package com.zendavel.mobile.login.controller;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Notices a security code copied (e.g. from an authenticator app) while the login screen was in
 * the background: the clipboard text is remembered in activityOnPause and compared in
 * activityOnResume.
 */
public class GoogleAuthenticatorAutoPasteCtrl {
    private ClipboardManager mClipboardManager = null;
    private CharSequence mTextOnPause = null;
    private CharSequence mClipboardText = null;
    private boolean mClipboardChanged = false;

    public static GoogleAuthenticatorAutoPasteCtrl build(Context context) {
        GoogleAuthenticatorAutoPasteCtrl ctrl = new GoogleAuthenticatorAutoPasteCtrl();
        ctrl.mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return ctrl;
    }

    /**
     * Returns null when there is no clipboard service, no primary clip, or a clip with no items;
     * getText can also be null for a clip that holds no text.
     */
    private CharSequence readClipboard() {
        if (mClipboardManager == null || !mClipboardManager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = mClipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        return clip.getItemAt(0).getText();
    }

    public void activityOnPause() {
        mTextOnPause = readClipboard();
        // Reset here so that a flag from an earlier resume cannot linger while the screen is away.
        mClipboardChanged = false;
    }

    public void activityOnResume() {
        mClipboardText = readClipboard();
        // With "123456" at pause and "654321" at resume the result is true; the same "123456" both
        // times gives false.
        mClipboardChanged = mClipboardText != null && mClipboardText.length() > 0
                && (mTextOnPause == null || !mClipboardText.toString().equals(mTextOnPause.toString()));
    }

    public boolean isClipboardChanged() {
        return mClipboardChanged;
    }

    public CharSequence getClipboardText() {
        return mClipboardText;
    }
}
