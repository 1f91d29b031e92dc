package com.lanmetro.base.wrapper.loginmanager.controller;

import com.zendavel.tutkcontroller.VlinkController1_1;

import java.net.HttpURLConnection;

/**
 * State of one login run, shared by the login handler and the authentication calls: the error
 * code of the last step, the address that answered, the two-step verification inputs and counters,
 * the http to https redirect target, and the cancel flag. cancel also drops the request in flight.
 */
public class QBW_CommandResultController {
    private volatile boolean mCancelled = false;
    private volatile HttpURLConnection mConnection = null;
    private int mErrorCode = 0;
    private boolean mContinueLogin = false;
    private boolean mBreakFlag = false;
    private String mNewIP = "";
    private String mLastConnectionIP = "";
    private String mLastConnectionPort = "";
    private int mLastConnectIPType = -1;
    private String mRedirectIpAddress = "";
    private String mRedirectPort = "";
    private String mSecurityCode = "";
    private String mSecurityAnswer = "";
    private int mLostPhone = 0;
    private String mEmergencyTryCount = "0";
    private String mEmergencyTryLimit = "0";
    private VlinkController1_1 mVlinkController = null;

    public void cancel() {
        mCancelled = true;
        final HttpURLConnection connection = mConnection;
        if (connection != null) {
            // disconnect may touch the socket, so it stays off the calling (UI) thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect();
                }
            }).start();
        }
    }

    public boolean isCancelled() { return mCancelled; }

    public void setHttpUrlConnection(HttpURLConnection connection) { mConnection = connection; }

    public int getErrorCode() { return mErrorCode; }
    public void setErrorCode(int errorCode) { mErrorCode = errorCode; }

    /** Set when a failed address lets the login go on with the next one. */
    public void setContinueLogin(boolean continueLogin) { mContinueLogin = continueLogin; }

    /** True when only the given address may be tried (a connection the user picked). */
    public boolean getBreakFlag() { return mBreakFlag; }
    public void setBreakFlag(boolean breakFlag) { mBreakFlag = breakFlag; }

    /** Address the user entered for this run, "" when the saved ones are used. */
    public String getNewIP() { return mNewIP; }
    public void setNewIP(String newIP) { mNewIP = newIP == null ? "" : newIP; }

    public String getLastConnectionIP() { return mLastConnectionIP; }
    public void setLastConnectionIP(String ip) { mLastConnectionIP = ip == null ? "" : ip; }
    public String getLastConnectionPort() { return mLastConnectionPort; }
    public void setLastConnectionPort(String port) { mLastConnectionPort = port == null ? "" : port; }
    public int getLastConnectIPType() { return mLastConnectIPType; }
    public void setLastConnectIPType(int type) { mLastConnectIPType = type; }

    public String getRedirectIpAddress() { return mRedirectIpAddress; }
    public void setRedirectIpAddress(String ip) { mRedirectIpAddress = ip == null ? "" : ip; }
    public String getRedirectPort() { return mRedirectPort; }
    public void setRedirectPort(String port) { mRedirectPort = port == null ? "" : port; }

    public String getSecurityCode() { return mSecurityCode; }
    public void setSecurityCode(String code) { mSecurityCode = code == null ? "" : code; }
    public String getSecurityAnswer() { return mSecurityAnswer; }
    public void setSecurityAnswer(String answer) { mSecurityAnswer = answer == null ? "" : answer; }
    public int getLostPhone() { return mLostPhone; }
    public void setLostPhone(int lostPhone) { mLostPhone = lostPhone; }
    /** Emergency (lost phone) verifications used, and allowed. */
    public String getEmergencyTryCount() { return mEmergencyTryCount; }
    public void setEmergencyTryCount(String count) { mEmergencyTryCount = count; }
    public String getEmergencyTryLimit() { return mEmergencyTryLimit; }
    public void setEmergencyTryLimit(String limit) { mEmergencyTryLimit = limit; }

    public VlinkController1_1 getVlinkController() { return mVlinkController; }
    public void setVlinkController(VlinkController1_1 controller) { mVlinkController = controller; }
}
