/*
 * Contract for the settings screen: show the cache size as a string, toggle a progress dialog, and
 * list QID accounts.
 */
package com.zendavel.mobile.qrmplus.view;

import android.content.Context;

import java.util.ArrayList;

public interface SettingView {
    Context getContext();
    void setCacheSize(String size);
    void showProgressDialog(boolean isShow);
    void setQIDAccount(ArrayList<String> accountList);
}
