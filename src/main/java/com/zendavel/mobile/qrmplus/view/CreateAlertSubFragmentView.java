/*
 * Single-method contract that lets a caller show or hide a search view with a boolean.
 */
package com.zendavel.mobile.qrmplus.view;

public interface CreateAlertSubFragmentView {
    public void setSearchView(boolean visible);
}
