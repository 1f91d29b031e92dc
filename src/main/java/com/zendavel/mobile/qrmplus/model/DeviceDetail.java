/*
 * Wraps a device's detail reply: Gson reads the info key into one DeviceDetailInfo and the network
 * key into a list of DeviceDetailNetwork, one entry per array element.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DeviceDetail implements Serializable {

    @SerializedName("info")
    private DeviceDetailInfo info;

    /**
     * Left null if the JSON has no network key.
     */
    @SerializedName("network")
    private List<DeviceDetailNetwork> network;

    public DeviceDetailInfo getInfo() {
        return info;
    }

    public void setInfo(DeviceDetailInfo info) {
        this.info = info;
    }

    public List<DeviceDetailNetwork> getNetwork() {
        return network;
    }

    public void setNetwork(List<DeviceDetailNetwork> network) {
        this.network = network;
    }
}
