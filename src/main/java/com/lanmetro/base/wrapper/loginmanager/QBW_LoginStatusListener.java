package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * Progress and result of a NAS login. loginFinished gets one of the QBW_NASLoginHandler.STATUS_*
 * values; with STATUS_FINISHED the login succeeded when the session's sid is not empty.
 */
public interface QBW_LoginStatusListener {
    void loginFinished(int status, QCL_Session session, QBW_CommandResultController commandResultCtl);

    void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipInfo);

    void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfo);

    void notifyConnectionTypeChange(String connectionType);

    void notifyBatteryInfo(String battery, String charging);

    void notifyTwoStepVerification(boolean show);

    void sendInformation(String information);

    void updateServerAsForceSSL(QCL_Server server);
}
