/*
 * Wraps a device's IPMI detail reply: Gson fills info, network and fru from keys of the same
 * names, the last two as lists.
 */
package com.zendavel.mobile.qrmplus.model;

import java.io.Serializable;
import java.util.List;

public class DeviceIpmiDetail implements Serializable {

    DeviceIpmiDetailInfo info;

    List<DeviceIpmiDetailnetwork> network;

    List<DeviceIpmiDetailFru> fru;

    public DeviceIpmiDetailInfo getInfo() {
        return info;
    }

    public List<DeviceIpmiDetailnetwork> getNetwork() {
        return network;
    }

    public List<DeviceIpmiDetailFru> getFru() {
        return fru;
    }
}
