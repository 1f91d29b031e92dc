package com.lanmetro.base.wrapper.loginmanager.cloud;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_VlinkInfoConfiguration;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

/**
 * Looks a server up in the cloud device directory: its device ID (searched by the myQNAPcloud
 * device name, or the saved one) and its network info with the CloudLink (vlink) ID. Uses the
 * server's QID access token, or an app token when the server has none.
 */
public class QBW_CloudLinkInfoManager {
    private static final QBW_CloudLinkInfoManager sInstance = new QBW_CloudLinkInfoManager();

    public static QBW_CloudLinkInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Returns the controller holding the device ID, connection info and token, or null when the
     * cloud has no answer for the server. searchDeviceId false reuses the saved device ID.
     */
    public VlinkController1_1 getVlinkInfo(QBW_VlinkInfoConfiguration configuration, QBW_CommandResultController commandResultCtl,
                                           boolean searchDeviceId) {
        QCL_Server server = configuration.getServer();
        if (server == null)
            return null;
        if (configuration.getLoginStatusListener() != null)
            configuration.getLoginStatusListener().notifyConnectionTypeChange("cloudlink");
        VlinkController1_1 vlink = new VlinkController1_1(configuration.getContext());
        String token = server.getAccessToken();
        if (token.isEmpty()) {
            if (!vlink.signInQid("", "client_credentials", "", "", "", ""))
                return null;
            token = vlink.getAccessToken();
        }
        String deviceId = server.getDeviceId();
        if (searchDeviceId || deviceId.isEmpty()) {
            if (!vlink.fetchSearchDeviceId(token, "", QCL_QNAPCommonResource.getVlinkHostName(server)))
                return null;
            deviceId = vlink.getSearchDeviceId();
            token = vlink.getAccessToken();
        }
        if (commandResultCtl != null && commandResultCtl.isCancelled())
            return null;
        if (!vlink.fetchDeviceConnectionInfo(token, "", deviceId)) {
            DebugLog.log("getVlinkInfo: no connection info, code " + vlink.getErrorCode());
            return null;
        }
        if (commandResultCtl != null)
            commandResultCtl.setVlinkController(vlink);
        return vlink;
    }
}
