package com.lanmetro.common.library.datastruct;

/**
 * One candidate address of a login attempt: address and port, how it was found (connect IP type),
 * whether it is tried once only, whether the user-input port is tried too (port type 1 = external
 * port), and the cuid-check state of the probe (0 not checked, 1 checked, cuid = the one it found).
 */
public class QCL_IPInfoItem {

    private String address = "";
    private String port = "";
    private String cuid = "";
    private int connectIPType = -1;
    private int checkCuidStatus = 0;
    private int porttype = 0;
    private boolean oneTry = false;
    private boolean useUserInputPort = false;

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address == null ? "" : address; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port == null ? "" : port; }
    public String getCuid() { return cuid; }
    public void setCuid(String cuid) { this.cuid = cuid == null ? "" : cuid; }
    public int getConnectIPType() { return connectIPType; }
    public void setConnectIPType(int type) { this.connectIPType = type; }
    public int getCheckCuidStatus() { return checkCuidStatus; }
    public void setCheckCuidStatus(int status) { this.checkCuidStatus = status; }
    public int getPorttype() { return porttype; }
    public void setPorttype(int porttype) { this.porttype = porttype; }
    public boolean getOneTry() { return oneTry; }
    public void setOneTry(boolean oneTry) { this.oneTry = oneTry; }
    public boolean isUseUserInputPort() { return useUserInputPort; }
    public void setUseUserInputPort(boolean use) { this.useUserInputPort = use; }
}
