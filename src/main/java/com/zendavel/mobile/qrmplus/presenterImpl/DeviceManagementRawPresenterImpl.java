/*
 * Prepares a remote session to a device (VNC, RDP, SSH or IPMI KVM, chosen by the type string) and
 * runs the on-screen keyboard and disconnect buttons for it. getDeviceInfo() finds the logged-in
 * server, fills a request map from the device, the session type and the login info, and writes the
 * server's address and port into loginInfo. The interactor then calls getDeviceInfoSuccess, which
 * opens the session with those loginInfo entries, or getDeviceInfoFail, which hides the loading
 * indicator. The keyboard button and the visibility listener share the isSoftKeyboardShow flag and
 * the softKeyboard image.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementRawActivity;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.interactor.DeviceManagementRawInteractor;
import com.zendavel.mobile.qrmplus.interactorImpl.DeviceManagementRawInteractorImpl;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.DeviceInfo;
import com.zendavel.mobile.qrmplus.model.DeviceKvmData;
import com.zendavel.mobile.qrmplus.presenter.DeviceManagementRawPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.DeviceManagementRawView;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.HashMap;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class DeviceManagementRawPresenterImpl implements  AppConstants, DeviceManagementRawPresenter {

    private Context context;
    private int orientation;
    private DeviceManagementRawView deviceManagementRawView;
    private Device device;
    private DeviceKvmData[] kvmDataList;
    /**
     * Matching KVM entry for this device, picked once in the constructor; it stays null when no
     * list is passed and is read only for the IPMI KVM type.
     */
    private DeviceKvmData kvmData;
    private DeviceManagementRawInteractor deviceManagementRawInteractor;
    private String type;
    /**
     * Holds username and password on entry; getDeviceInfo() adds "ip" and "port", which
     * getDeviceInfoSuccess reads, so that callback relies on getDeviceInfo() having run first.
     */
    private HashMap<String, String> loginInfo;
    /**
     * Request map kept across calls; each getDeviceInfo() overwrites the keys it sets.
     */
    private HashMap<String, String> data;
    private ImageView softKeyboard;
    /**
     * Whether the keyboard button last showed the keyboard; the visibility listener clears it when
     * the keyboard closes.
     */
    private boolean isSoftKeyboardShow = false;
    private InputMethodManager imm;

    public DeviceManagementRawPresenterImpl(DeviceManagementRawView deviceManagementRawView, Context context, int orientation, Device device, DeviceKvmData[] kvmDataList,String type, HashMap<String, String> loginInfo) {
        this.deviceManagementRawView = deviceManagementRawView;
        this.context = context;
        this.orientation = orientation;
        this.device = device;
        this.kvmDataList = kvmDataList;
        this.type = type;
        this.loginInfo = loginInfo;
        if (kvmDataList != null) {
            kvmData = getKvmData(kvmDataList);
        }
        data = new HashMap<>();
        imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        deviceManagementRawInteractor = new DeviceManagementRawInteractorImpl(this);
    }

    @Override
    public void getDeviceInfo() {
        QCL_Server nowQclServer = new QCL_Server();
        ArrayList<QCL_Server> qclServers = ServerRuntimeDataManager.getServerController().getServerList();
        String qclServerID = (String) ApplicationController.getInstance().getStoreMap().get("now_login_qcl_server");

        //找出現在登入的 QCLServer
        for (QCL_Server qclServer : qclServers) {
            // If several servers share the ID the last one wins; if none matches, the empty
            // QCL_Server created above is used.
            if( qclServer.getUniqueID().equals( qclServerID ) ){
                nowQclServer = qclServer;
            }
        }
        data.put("device_id", String.valueOf(device.getDeviceID()));
        data.put("device_mark", device.getDeviceMark());
        data.put("device_type", device.getDeviceType());

        // Every type other than IPMI KVM sends the device IP, the hostname and the password
        // Base64-encoded without line breaks; IPMI KVM sends only the KVM VNC URL as ip.
        if (!type.equals(context.getString(R.string.ipmi_kvm))) {
            data.put("ip", device.getDeviceIP());
            data.put("hostname", device.getHostname());
            String passwordEncoder = Base64.encodeToString(loginInfo.get("password").getBytes(), Base64.NO_WRAP);
            data.put("password", passwordEncoder);
        } else {
            data.put("ip", kvmData.getVncUrl());
        }

        // Windows with VNC gives windowsvnc and Windows with RDP gives windowsnla; any other OS
        // with VNC gives linuxvnc and with SSH gives linuxssh; other pairs set no os.
        if (device.getOs().contains("Windows")) {
            if (type.equals(context.getString(R.string.vnc))) {
                data.put("os", "windowsvnc");
            } else if (type.equals(context.getString(R.string.rdp))) {
                data.put("os", "windowsnla");
            }
        } else {
            if (type.equals(context.getString(R.string.vnc))) {
                data.put("os", "linuxvnc");
            } else if (type.equals(context.getString(R.string.ssh))) {
                data.put("os", "linuxssh");
            }
        }
        data.put("port", nowQclServer.getPort().toString());
        // secure_enable is "1" or "0" from isSSL().
        data.put("secure_enable", nowQclServer.isSSL() ? "1" : "0");
        if (loginInfo.get("username") != null) {
            data.put("username", loginInfo.get("username"));
        }
        String qMgrIPHost = "";
        if (nowQclServer.getSSL().equals("0")) {
            qMgrIPHost = "http://";
        } else {
            qMgrIPHost = "https://";
        }
        qMgrIPHost = qMgrIPHost + nowQclServer.getLastConnectAddr();
        loginInfo.put("ip", qMgrIPHost);
        loginInfo.put("port", nowQclServer.getPort().toString());
        deviceManagementRawInteractor.getDeviceInfo(data);
    }

    @Override
    public void getDeviceInfoSuccess(DeviceInfo data) {
        // Opens the session with the server address and port stored in loginInfo by
        // getDeviceInfo() and the device_info returned by the request.
        deviceManagementRawView.openUrl(loginInfo.get("ip"), loginInfo.get("port"), data.getDevice_info());
    }

    @Override
    public void getDeviceInfoFail(String message) {
        deviceManagementRawView.hideLoading();
    }

    @Override
    public void setShowSoftKeyboard(ImageView softKeyboard, WebView webView) {
        this.softKeyboard = softKeyboard;
        this.softKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing focuses the WebView first so forced keyboard input goes to it, then
                // switches the icon on; hiding uses the clicked view's window token.
                if (!isSoftKeyboardShow) {
                    webView.requestFocus(View.FOCUS_DOWN);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    softKeyboard.setImageResource(R.drawable.btn_keyboard_on);
                    isSoftKeyboardShow = true;
                } else {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    softKeyboard.setImageResource(R.drawable.btn_keyboard);
                    isSoftKeyboardShow = false;
                }
            }
        });
    }

    @Override
    public void hideSoftKeyboard(WebView webView) {
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }

    @Override
    public void setDisconnect(TextView disconnect) {
        // Disconnect leaves through the activity's back handling, so context must be a
        // DeviceManagementRawActivity.
        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DeviceManagementRawActivity)context).onBackPressed();
            }
        });
    }

    @Override
    public KeyboardVisibilityEventListener keyboardListener() {
        return new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean b) {
                // Only the hidden case is handled, resetting the icon and flag when the keyboard
                // closes by other means; softKeyboard must already be set by setShowSoftKeyboard.
                if (!b) {
                    softKeyboard.setImageResource(R.drawable.btn_keyboard);
                    isSoftKeyboardShow = false;
                }
            }
        };
    }

    /**
     * Returns the entry whose device ID equals this device's (the last one if several match) or a
     * new empty DeviceKvmData if none does; device must be assigned before the constructor calls
     * this.
     */
    private DeviceKvmData getKvmData(DeviceKvmData[] kvmDataList) {
        DeviceKvmData result = new DeviceKvmData();
        for (DeviceKvmData deviceKvmData : kvmDataList) {
            if (device.getDeviceID() == deviceKvmData.getDeviceID()) {
                result = deviceKvmData;
            }
        }
        return result;
    }
}
