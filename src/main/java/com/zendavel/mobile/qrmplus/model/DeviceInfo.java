package com.zendavel.mobile.qrmplus.model;

/**
 * <h1>DeviceInfo</h1>
 * The DeviceInfo class is a model class that gets the device models from the server.
 * <br> This class only has the <b>device_info</b> member variable, which contains the device models.
 */
public class DeviceInfo {
    /**
     * With no annotation, Gson reads the key "device_info". There is no setter.
     */
    String device_info;

    public String getDevice_info() {
        return device_info;
    }
}
