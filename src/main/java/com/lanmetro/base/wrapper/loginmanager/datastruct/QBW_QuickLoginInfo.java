package com.lanmetro.base.wrapper.loginmanager.datastruct;

/**
 * Result of probing one address (QBW_LoginHelper.checkUrlIsExist): the firmware the NAS reported
 * ("" = no usable answer), its cuid and whether it matched the saved one (1 match, 2 not checked
 * or different), and the https target when the NAS redirected.
 */
public class QBW_QuickLoginInfo {
    private String mNasFirmware = "";
    private String mCuid = "";
    private int mCheckCuidStatus = 0;
    private String mRedirectIpAddress = "";
    private String mRedirectPort = "";

    public String getNasFirmware() { return mNasFirmware; }
    public void setNasFirmware(String firmware) { mNasFirmware = firmware == null ? "" : firmware; }
    public String getCuid() { return mCuid; }
    public void setCuid(String cuid) { mCuid = cuid == null ? "" : cuid; }
    public int getCheckCuidStatus() { return mCheckCuidStatus; }
    public void setCheckCuidStatus(int status) { mCheckCuidStatus = status; }
    public String getRedirectIpAddress() { return mRedirectIpAddress; }
    public void setRedirectIpAddress(String ip) { mRedirectIpAddress = ip == null ? "" : ip; }
    public String getRedirectPort() { return mRedirectPort; }
    public void setRedirectPort(String port) { mRedirectPort = port == null ? "" : port; }
}
