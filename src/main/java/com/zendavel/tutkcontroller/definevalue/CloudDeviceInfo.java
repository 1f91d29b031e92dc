/*
 * Plain data holder for one device entry of a cloud account. The string fields start empty but
 * take whatever the setters are given, including null. The ports start at -1 and the belong type
 * starts at 0, and the four address lists are created empty and filled in place through their
 * getters.
 */
package com.zendavel.tutkcontroller.definevalue;

import java.util.ArrayList;

/**
 * A device (NAS) of a cloud account as the directory lists it: name, id, models, MAC, cloud host
 * name, addresses, ports (-1 when unknown) and whether it is the account's own (belong type 0) or
 * shared with it (1).
 */
public class CloudDeviceInfo {

    /**
     * These start as "", but unlike the CloudLink id in CloudDeviceConnectionInfo their setters
     * store null as given, so a null check may still be needed on read.
     */
    private String deviceName = "";
    private String deviceId = "";
    private String modelName = "";
    private String displayModelName = "";
    private String mac0 = "";
    private String myQNAPcloudAddress = "";
    /**
     * 0 is the default, so a device reads as the account's own until a setter says it is shared
     * (1).
     */
    private int belongType = 0;
    /**
     * -1 stays until a setter stores a real port, so readers must check for it before building an
     * address.
     */
    private int internalPort = -1;
    private int internalSslPort = -1;
    private int externalPort = -1;
    private int externalSslPort = -1;
    /**
     * Final and returned by reference: callers add addresses to the list the getter gives, and
     * there is no way to replace a list.
     */
    private final ArrayList<String> lanIpV4List = new ArrayList<String>();
    private final ArrayList<String> lanIpV6List = new ArrayList<String>();
    private final ArrayList<String> wanIpV4List = new ArrayList<String>();
    private final ArrayList<String> wanIpV6List = new ArrayList<String>();

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = modelName; }
    public String getDisplayModelName() { return displayModelName; }
    public void setDisplayModelName(String displayModelName) { this.displayModelName = displayModelName; }
    public String getMac0() { return mac0; }
    public void setMac0(String mac0) { this.mac0 = mac0; }
    public String getMyQNAPcloudAddress() { return myQNAPcloudAddress; }
    public void setMyQNAPcloudAddress(String address) { this.myQNAPcloudAddress = address; }
    public int getBelongType() { return belongType; }
    public void setBelongType(int belongType) { this.belongType = belongType; }
    public int getInternalPort() { return internalPort; }
    public void setInternalPort(int port) { this.internalPort = port; }
    public int getInternalSslPort() { return internalSslPort; }
    public void setInternalSslPort(int port) { this.internalSslPort = port; }
    public int getExternalPort() { return externalPort; }
    public void setExternalPort(int port) { this.externalPort = port; }
    public int getExternalSslPort() { return externalSslPort; }
    public void setExternalSslPort(int port) { this.externalSslPort = port; }
    public ArrayList<String> getLanIpV4List() { return lanIpV4List; }
    public ArrayList<String> getLanIpV6List() { return lanIpV6List; }
    public ArrayList<String> getWanIpV4List() { return wanIpV4List; }
    public ArrayList<String> getWanIpV6List() { return wanIpV6List; }
}
