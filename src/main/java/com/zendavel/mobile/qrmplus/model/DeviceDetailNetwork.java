/*
 * Holds one network interface entry of a device's detail, an element of DeviceDetail's network
 * list, with its IPv4 and IPv6 addresses kept as strings.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceDetailNetwork implements Serializable {

    /**
     * interfacesName and networkInterface come from two different keys, interfaces_name and
     * Network_Interface, and nothing here relates one to the other.
     */
    @SerializedName("interfaces_name")
    String interfacesName;

    @SerializedName("IP4_IPAddress")
    String ip4IPAddress;

    @SerializedName("IP6_IPAddress")
    String ip6IPAddress;

    @SerializedName("Network_Interface")
    String networkInterface;

    public String getIp4IPAddress() {
        return ip4IPAddress;
    }

    public void setIp4IPAddress(String ip4IPAddress) {
        this.ip4IPAddress = ip4IPAddress;
    }

    public String getIp6IPAddress() {
        return ip6IPAddress;
    }

    public void setIp6IPAddress(String ip6IPAddress) {
        this.ip6IPAddress = ip6IPAddress;
    }

    public String getInterfacesName() {
        return interfacesName;
    }

    public void setInterfacesName(String interfacesName) {
        this.interfacesName = interfacesName;
    }

    public String getNetworkInterface() {
        return networkInterface;
    }

    public void setNetworkInterface(String networkInterface) {
        this.networkInterface = networkInterface;
    }
}
