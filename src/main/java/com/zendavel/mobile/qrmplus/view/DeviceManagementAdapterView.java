/*
 * Lets an adapter obtain an android.app.AlertDialog, named for login, from its host.
 */
package com.zendavel.mobile.qrmplus.view;

import android.app.AlertDialog;

public interface DeviceManagementAdapterView {
    AlertDialog getLoginDialog();
}
