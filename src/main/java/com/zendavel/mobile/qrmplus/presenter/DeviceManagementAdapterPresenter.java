/*
 * Device management adapter's list data and a login dialog for a device id, whose on-show listener
 * is built separately for the same id.
 */
package com.zendavel.mobile.qrmplus.presenter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;

import java.util.List;

public interface DeviceManagementAdapterPresenter {

    List<DeviceManagementModel> getListData();

    AlertDialog loginDialog(String id);

    DialogInterface.OnShowListener loginDialogOnShowListener(String id);
}
