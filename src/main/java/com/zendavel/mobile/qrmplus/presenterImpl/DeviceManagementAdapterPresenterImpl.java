/*
 * Builds the management tool list for one device and runs the login dialog that opens a remote
 * session. getListData walks the parallel icon and name arrays and keeps, drops or disables tools
 * by device type, OS and power status; KVM availability depends on the KVM record picked once in
 * the constructor and on a stored platform preference. loginDialog creates the dialog and stores
 * its username and password fields in this object, and the listener from loginDialogOnShowListener
 * reads them later, so loginDialog must run first and the view's getLoginDialog must return the
 * dialog it built. On valid input the dialog starts DeviceManagementRawActivity with the device,
 * the credentials and the session type.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementRawActivity;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.model.DeviceManagementModel;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementAdapterPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.qrmplus.view.DeviceManagementAdapterView;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagementAdapterPresenterImpl implements DeviceManagementAdapterPresenter, AppConstants {
    DeviceManagementAdapterView deviceManagementAdapterView;
    Context context;
    Device device;
    /**
     * KVM records for any number of devices; may be null or empty.
     */
    DeviceKvmData[] kvmDataList;
    /**
     * Set by loginDialog and read by the positive-button handler; null until loginDialog has run.
     */
    EditText username;
    EditText password;
    /**
     * Record from kvmDataList for this device, or a fresh DeviceKvmData when none matches.
     */
    DeviceKvmData kvmData;
    public DeviceManagementAdapterPresenterImpl(DeviceManagementAdapterView deviceManagementAdapterView, Context context, Device device, DeviceKvmData[] kvmDataList) {
        this.context = context;
        this.device = device;
        this.kvmDataList = kvmDataList;
        this.deviceManagementAdapterView = deviceManagementAdapterView;
        // Must run after device and kvmDataList are assigned, because getKVMData reads both.
        kvmData = getKVMData();
    }

    @Override
    public List<DeviceManagementModel> getListData() {
        // Type is matched by substring, and "qagent" is tested first, so a type containing both
        // strings is handled as qagent; a type containing neither yields an empty list.
        String type = device.getDeviceType();
        String os = device.getOs();
        List<DeviceManagementModel> deviceManagementModelList = new ArrayList<>();
        if (type.contains("qagent")){
            // Status 1 is the powered-on case; since this branch requires it, the power entry
            // always gets 1 inside it.
            if (device.getStatus() == 1) {
                // Windows is detected only through "Windows" or "windows". Online Windows agents
                // drop SSH and KVM, and other online agents drop RDP and KVM.
                if (os.contains("Windows") || os.contains("windows")) {
                    // deviceManagementIcon and deviceManagementString are read with the same
                    // index, so the name array must be at least as long and in the same order.
                    for (int i = 0; i < deviceManagementIcon.length; i++) {
                        DeviceManagementModel deviceManagementModel = new DeviceManagementModel();
                        if (deviceManagementIcon[i] == R.drawable.ic_tool_ssh || deviceManagementIcon[i] == R.drawable.ic_tool_kvm ) {
                            continue;
                        }
                        deviceManagementModel.setIcon(deviceManagementIcon[i]);
                        deviceManagementModel.setName(deviceManagementString[i]);
                        if (deviceManagementIcon[i] == R.drawable.ic_tool_power) {
                            if (device.getStatus() == 1) {
                                deviceManagementModel.setPower(1);
                            } else {
                                deviceManagementModel.setPower(2);
                            }
                        }
                        deviceManagementModelList.add(deviceManagementModel);
                    }
                } else {
                    for (int i = 0; i < deviceManagementIcon.length; i++) {
                        DeviceManagementModel deviceManagementModel = new DeviceManagementModel();
                        if (deviceManagementIcon[i] == R.drawable.ic_tool_rdp || deviceManagementIcon[i] == R.drawable.ic_tool_kvm ) {
                            continue;
                        }
                        deviceManagementModel.setIcon(deviceManagementIcon[i]);
                        deviceManagementModel.setName(deviceManagementString[i]);
                        if (deviceManagementIcon[i] == R.drawable.ic_tool_power) {
                            if (device.getStatus() == 1) {
                                deviceManagementModel.setPower(1);
                            } else {
                                deviceManagementModel.setPower(2);
                            }
                        }
                        deviceManagementModelList.add(deviceManagementModel);
                    }
                }
            } else {
                // Offline agents get the same tool set as Windows (no SSH or KVM) whatever the OS,
                // and every tool except info and dashboard is marked unavailable, power included.
                for (int i = 0; i < deviceManagementIcon.length; i++) {
                    DeviceManagementModel deviceManagementModel = new DeviceManagementModel();
                    if (deviceManagementIcon[i] == R.drawable.ic_tool_ssh || deviceManagementIcon[i] == R.drawable.ic_tool_kvm ) {
                        continue;
                    }
                    deviceManagementModel.setIcon(deviceManagementIcon[i]);
                    deviceManagementModel.setName(deviceManagementString[i]);
                    deviceManagementModel.setAvailable(false);
                    if (deviceManagementIcon[i] == R.drawable.ic_tool_power) {
                        // Status is never 1 in this branch, so power is always set to 2.
                        if (device.getStatus() == 1) {
                            deviceManagementModel.setPower(1);
                        } else {
                            deviceManagementModel.setPower(2);
                        }
                    }
                    if (deviceManagementIcon[i] == R.drawable.ic_tool_info || deviceManagementIcon[i] == R.drawable.ic_tool_dashboard) {
                        deviceManagementModel.setAvailable(true);
                    }
                    deviceManagementModelList.add(deviceManagementModel);
                }
            }
        }
        else if (type.contains("ipmi")) {
            for (int i = 0; i < deviceManagementIcon.length; i++) {
                DeviceManagementModel deviceManagementModel = new DeviceManagementModel();
                // IPMI devices keep only info, dashboard, KVM and power, in the arrays' order.
                if (deviceManagementIcon[i] != R.drawable.ic_tool_info && deviceManagementIcon[i] != R.drawable.ic_tool_dashboard &&
                        deviceManagementIcon[i] != R.drawable.ic_tool_kvm && deviceManagementIcon[i] != R.drawable.ic_tool_power) {
                    continue;
                }
                deviceManagementModel.setIcon(deviceManagementIcon[i]);
                deviceManagementModel.setName(deviceManagementString[i]);
                if (deviceManagementIcon[i] == R.drawable.ic_tool_power) {
                    if (device.getStatus() == 1) {
                        deviceManagementModel.setPower(1);
                    } else {
                        deviceManagementModel.setPower(2);
                    }
                }
                if (deviceManagementIcon[i] == R.drawable.ic_tool_kvm) {
                    final String platform = AppPreferences.getAppPreferences(context).getString("platform", "");
                    // KVM is disabled when the matched record has no VNC URL or the stored
                    // "platform" contains "arm" in any case; a missing preference reads as "" and
                    // does not disable it. Otherwise availability keeps the model's default.
                    if (kvmData.getVncUrl() == null || platform.toLowerCase().contains("arm")) {
                        deviceManagementModel.setAvailable(false);
                    }
                }
                deviceManagementModelList.add(deviceManagementModel);
            }
        }
        return deviceManagementModelList;
    }

    @Override
    public AlertDialog loginDialog(final String type) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.login_dialog, null);
        username = promptsView
                .findViewById(R.id.username);
        // For VNC the username field is hidden, and the positive handler also skips the username
        // check.
        if (type.equals(context.getString(R.string.vnc))) {
            username.setVisibility(View.GONE);
        }

        password = promptsView.findViewById(R.id.password);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle(R.string.vnc_login_security);
        // The builder's positive listener does nothing; loginDialogOnShowListener replaces the
        // button's click handler, so a failed check leaves the dialog open instead of closing it.
        alertDialogBuilder
                .setPositiveButton(R.string.apply,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deviceManagementAdapterView.getLoginDialog().cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

    @Override
    public DialogInterface.OnShowListener loginDialogOnShowListener(final String type) {
        return new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog has been shown, which is why
                // the handler is installed from onShow.
                deviceManagementAdapterView.getLoginDialog().getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Username is checked first, so with both fields empty only the username
                        // error shows; e.g. RDP with an empty username flags the username, and VNC
                        // with an empty password flags the password.
                        if (TextUtils.isEmpty(username.getText()) && !type.equals(context.getString(R.string.vnc))) {
                            username.setError(context.getString(R.string.require_username));
                        } else if (TextUtils.isEmpty(password.getText())) {
                            password.setError(context.getString(R.string.require_password));
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("device",device);
                            // Credentials are added only when non-empty; the password always is at
                            // this point.
                            if (!TextUtils.isEmpty(username.getText())) {
                                intent.putExtra("username", username.getText().toString());
                            }
                            if (!TextUtils.isEmpty(password.getText())) {
                                intent.putExtra("password", password.getText().toString());
                            }
                            // A type other than VNC, RDP or SSH gets no "type" extra, and the
                            // activity is still started.
                            if (type.equals(context.getString(R.string.vnc))) {
                                intent.putExtra("type", context.getString(R.string.vnc));
                            } else if (type.equals(context.getString(R.string.rdp))) {
                                intent.putExtra("type", context.getString(R.string.rdp));
                            } else if (type.equals(context.getString(R.string.ssh))) {
                                intent.putExtra("type", context.getString(R.string.ssh));
                            }
                            intent.setClass(context, DeviceManagementRawActivity.class);
                            context.startActivity(intent);
                            deviceManagementAdapterView.getLoginDialog().dismiss();
                        }
                    }
                });
            }
        };
    }

    private DeviceKvmData getKVMData() {
        DeviceKvmData deviceKvmData = new DeviceKvmData();

        // The loop does not stop at a match, so if several records share the device ID the last
        // one wins. With no match, or a null or empty array, the fresh record is returned.
        if (kvmDataList != null && kvmDataList.length != 0) {
            for (DeviceKvmData data : kvmDataList) {
                if (device.getDeviceID() == data.getDeviceID()) {
                    deviceKvmData = data;
                }
            }
        }
        return deviceKvmData;
    }
}
