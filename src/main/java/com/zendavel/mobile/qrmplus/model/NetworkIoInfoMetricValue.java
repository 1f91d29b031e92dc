/*
 * Gson target for one interface's name and its total sent and received byte counts.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

/**
 * Byte counters of one network interface.
 */
public class NetworkIoInfoMetricValue {

    @SerializedName("name")
    private String name;
    /**
     * long holds counts past 2^31; a missing key leaves 0.
     */
    @SerializedName("bytes_sent")
    private long bytesSent;
    @SerializedName("bytes_recv")
    private long bytesRecv;

    public String getName() {
        return name;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public long getBytesRecv() {
        return bytesRecv;
    }
}
