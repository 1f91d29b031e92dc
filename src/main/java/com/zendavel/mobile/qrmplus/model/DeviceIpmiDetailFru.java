/*
 * Holds one FRU record of a device's IPMI detail, an element of DeviceIpmiDetail's fru list, with
 * board, chassis and product fields all kept as strings. It has getters only, so its fields are
 * set by Gson or by code in the same package.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceIpmiDetailFru implements Serializable {

    @SerializedName("Board_Mfg")
    String boardMfg;

    /**
     * The date stays a String exactly as the server sent it; nothing here parses it.
     */
    @SerializedName("Board_Mfg_Date")
    String boardMfgDate;

    @SerializedName("Board_Part_Number")
    String boardPartNumber;

    /**
     * The field and getter are spelled broadProduct, yet it reads the Board_Product key, since the
     * annotation, not the field name, decides the key.
     */
    @SerializedName("Board_Product")
    String broadProduct;

    @SerializedName("Board_Serial")
    String boardSerial;

    @SerializedName("Chassis_Part_Number")
    String chassisPartNumber;

    @SerializedName("Chassis_Serial")
    String chassisSerial;

    @SerializedName("Chassis_Type")
    String chassisType;

    /**
     * Kept as a String even where the value looks numeric.
     */
    @SerializedName("FRU_Device_ID")
    String fruDeviceID;

    @SerializedName("Product_Manufacturer")
    String productManufacturer;

    @SerializedName("Product_Name")
    String productName;

    @SerializedName("Product_Part_Number")
    String productPartNumber;

    @SerializedName("Product_Serial")
    String productSerial;

    @SerializedName("Product_Version")
    String productVersion;

    public String getBroadProduct() {
        return broadProduct;
    }

    public String getChassisType() {
        return chassisType;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getBoardPartNumber() {
        return boardPartNumber;
    }

    public String getBoardMfgDate() {
        return boardMfgDate;
    }

    public String getProductManufacturer() {
        return productManufacturer;
    }

    public String getProductPartNumber() {
        return productPartNumber;
    }

    public String getFruDeviceID() {
        return fruDeviceID;
    }

    public String getBoardMfg() {
        return boardMfg;
    }

    public String getProductSerial() {
        return productSerial;
    }

    public String getBoardSerial() {
        return boardSerial;
    }

    public String getChassisSerial() {
        return chassisSerial;
    }

    public String getChassisPartNumber() {
        return chassisPartNumber;
    }

    public String getProductName() {
        return productName;
    }
}
