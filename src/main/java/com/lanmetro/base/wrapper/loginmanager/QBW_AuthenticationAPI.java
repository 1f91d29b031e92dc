/*
 * QBW_NASLoginHandler calls login, loginTwoStepVerification, getSecurityQuestion,
 * sendSecurityCodeByMail and logout on its worker threads. After each call it reads the error code
 * from the controller to choose the next step, such as a retry, a dialog or the final status.
 */
package com.lanmetro.base.wrapper.loginmanager;

import android.os.Handler;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * NAS authentication calls the login handler and the session manager make. Results and error
 * codes are reported through the QBW_CommandResultController passed in.
 */
public interface QBW_AuthenticationAPI {
    QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultCtl);

    /**
     * method is the handler's VERIFY_BY_ANSWER (0) or VERIFY_BY_CODE (1); the code or answer
     * itself travels in the controller, and authInfo is the one used for the first login.
     */
    QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController commandResultCtl, int method);

    String getSecurityQuestion(QCL_Server server, QBW_CommandResultController commandResultCtl);

    int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController commandResultCtl);

    boolean verify(QCL_Session session, QBW_CommandResultController commandResultCtl);

    boolean logout(QCL_Session session, QBW_CommandResultController commandResultCtl);

    boolean qsyncLogout(QCL_Session session, QBW_CommandResultController commandResultCtl);

    int getQsyncSid(QCL_Session session, QBW_CommandResultController commandResultCtl);

    boolean validateStationStatus(QCL_Session session, QBW_CommandResultController commandResultCtl);

    boolean enableStation(Object station, QBW_CommandResultController commandResultCtl);

    boolean enableWebServer(Object station, QBW_CommandResultController commandResultCtl);

    boolean installStation(Object progress, String volume, QBW_CommandResultController commandResultCtl, Handler handler);

    boolean isInstallStationVolumeSelectable(QBW_CommandResultController commandResultCtl);

    int getStationInstallStatus(QBW_CommandResultController commandResultCtl);

    void updateQDKServerInfo(QCL_Session session);
}
