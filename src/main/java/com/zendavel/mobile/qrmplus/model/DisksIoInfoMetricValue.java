/*
 * Holds one named disk's I/O counters (read and write byte counts, operation counts and times) as
 * Gson reads them from one element of DisksIoInfoMetrics' value list.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

public class DisksIoInfoMetricValue {

    /**
     * No annotation, so it reads the key name.
     */
    private String name;
    /**
     * All counters are int, so a JSON value above 2147483647 or with a fraction cannot be read
     * into them and Gson fails the parse instead of truncating.
     */
    @SerializedName("read_bytes")
    private int readBytes;
    @SerializedName("read_count")
    private int readCount;
    @SerializedName("read_time")
    private int readTime;
    @SerializedName("write_bytes")
    private int writeBytes;
    @SerializedName("write_count")
    private int writeCount;
    @SerializedName("write_time")
    private int writeTime;

    public int getWriteBytes() {
        return writeBytes;
    }

    public void setWriteBytes(int writeBytes) {
        this.writeBytes = writeBytes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getWriteCount() {
        return writeCount;
    }

    public void setWriteCount(int writeCount) {
        this.writeCount = writeCount;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public int getReadBytes() {
        return readBytes;
    }

    public void setReadBytes(int readBytes) {
        this.readBytes = readBytes;
    }

    public int getWriteTime() {
        return writeTime;
    }

    public void setWriteTime(int writeTime) {
        this.writeTime = writeTime;
    }
}
