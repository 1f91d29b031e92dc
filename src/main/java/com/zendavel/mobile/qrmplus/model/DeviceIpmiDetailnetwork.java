/*
 * Holds one network entry of a device's IPMI detail, an element of DeviceIpmiDetail's network
 * list, with address, mask, MAC and SNMP community fields kept as strings and read through getters
 * only.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceIpmiDetailnetwork implements Serializable {

    @SerializedName("IP_Address")
    String ipAddress;

    @SerializedName("IP_Address_Source")
    String ipAddressSource;

    @SerializedName("MAC_Address")
    String macAddress;

    /**
     * Kept as plain text exactly as received.
     */
    @SerializedName("SNMP_Community_String")
    String snmpCommunityString;

    @SerializedName("Subnet_Mask")
    String subnetMask;

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getSnmpCommunityString() {
        return snmpCommunityString;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getIpAddressSource() {
        return ipAddressSource;
    }
}
