/*
 * Holds the ways one cloud device can be reached. The address and DDNS lists are created empty and
 * exposed by reference for callers to fill. The ports start at -1 (unknown), and the CloudLink id
 * starts empty and never becomes null.
 */
package com.zendavel.tutkcontroller.definevalue;

import java.util.ArrayList;

/**
 * How a cloud device can be reached (the directory's network resources): LAN/WAN addresses, DDNS
 * names, the HTTP/HTTPS ports inside and outside the LAN (-1 when unknown) and the CloudLink id.
 */
public class CloudDeviceConnectionInfo {

    /**
     * These lists are final, have no setters, and are returned as the live list, so callers fill
     * them in place and every reader sees the same contents.
     */
    private final ArrayList<String> lanIpV4List = new ArrayList<String>();
    private final ArrayList<String> lanIpV6List = new ArrayList<String>();
    private final ArrayList<String> wanIpV4List = new ArrayList<String>();
    private final ArrayList<String> wanIpV6List = new ArrayList<String>();
    private final ArrayList<String> ddnsList = new ArrayList<String>();
    /**
     * -1 marks a port that was not given.
     */
    private int internalPort = -1;
    private int internalSslPort = -1;
    private int externalPort = -1;
    private int externalSslPort = -1;
    private String vlinkId = "";

    public ArrayList<String> getLanIpV4List() { return lanIpV4List; }
    public ArrayList<String> getLanIpV6List() { return lanIpV6List; }
    public ArrayList<String> getWanIpV4List() { return wanIpV4List; }
    public ArrayList<String> getWanIpV6List() { return wanIpV6List; }
    public ArrayList<String> getDdnsList() { return ddnsList; }
    public int getInternalPort() { return internalPort; }
    public void setInternalPort(int port) { this.internalPort = port; }
    public int getInternalSslPort() { return internalSslPort; }
    public void setInternalSslPort(int port) { this.internalSslPort = port; }
    public int getExternalPort() { return externalPort; }
    public void setExternalPort(int port) { this.externalPort = port; }
    public int getExternalSslPort() { return externalSslPort; }
    public void setExternalSslPort(int port) { this.externalSslPort = port; }
    public String getVlinkId() { return vlinkId; }
    /**
     * Null is stored as "", so getVlinkId never returns null.
     */
    public void setVlinkId(String vlinkId) { this.vlinkId = vlinkId == null ? "" : vlinkId; }
}
