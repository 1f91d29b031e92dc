/*
 * Holds the info part of a device's IPMI detail (version, revisions, device ID and manufacturer),
 * all as strings with getters only, filled by Gson from the keys named in each annotation.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceIpmiDetailInfo implements Serializable {

    @SerializedName("IPMI_Version")
    String IPMIVersion;

    @SerializedName("Device_Available")
    String deviceAvailable;

    @SerializedName("Device_Revision")
    String deviceRevision;

    @SerializedName("Firmware_Revision")
    String firmwareRevision;

    /**
     * This key starts in lower case, ipmi_Device_ID, unlike the others; the annotation must keep
     * that exact case.
     */
    @SerializedName("ipmi_Device_ID")
    String ipmiDeviceID;

    @SerializedName("Manufacturer_ID")
    String manufacturerID;

    @SerializedName("Manufacturer_Name")
    String manufacturerName;

    @SerializedName("Product_ID")
    String productID;

    public String getIPMIVersion() {
        return IPMIVersion;
    }

    public String getIpmiDeviceID() {
        return ipmiDeviceID;
    }

    public String getManufacturerName() {
        return manufacturerName;
    }

    public String getProductID() {
        return productID;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getManufacturerID() {
        return manufacturerID;
    }

    public String getDeviceAvailable() {
        return deviceAvailable;
    }

    public String getDeviceRevision() {
        return deviceRevision;
    }
}
