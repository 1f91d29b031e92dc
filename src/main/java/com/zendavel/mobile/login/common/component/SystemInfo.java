/*
 * Stores a NAS's system settings, one field per value, with plain getters and setters and no
 * parsing or range checks. Flags are kept as ints or strings rather than booleans, so callers
 * compare numbers or text. Any field never set keeps its starting value.
 */
package com.zendavel.mobile.login.common.component;

/**
 * The NAS system settings read by SystemController (get_sys_setting); unset fields keep 0 or "".
 */
public class SystemInfo {
    private int cloud_link_enable = 0;
    private int SSL = 0;
    private int SSLForce = 0;
    private int rtt_support = 0;
    private int show_qsync = 0;
    /**
     * Version text is stored exactly as given; any ordering or parsing of versions is left to the
     * caller.
     */
    private String qsync_version = "";
    /**
     * Unlike the int flags beside it, this is a String, so it holds whatever text was set.
     */
    private String qsirch_enable = "";
    private int transcode_server_status = 0;
    private int videoEnable = 0;
    private String videoVersion = "";
    /**
     * Held as a long so that masks above bit 31 fit; testing single bits is left to callers.
     */
    private long funcBits = 0;

    public void setCloud_link_enable(int cloud_link_enable) {
        this.cloud_link_enable = cloud_link_enable;
    }

    public void setSSL(int SSL) {
        this.SSL = SSL;
    }

    public void setSSLForce(int SSLForce) {
        this.SSLForce = SSLForce;
    }

    public void setRtt_support(int rtt_support) {
        this.rtt_support = rtt_support;
    }

    public int getShow_qsync() {
        return show_qsync;
    }

    public void setShow_qsync(int show_qsync) {
        this.show_qsync = show_qsync;
    }

    public String getQsync_version() {
        return qsync_version;
    }

    public void setQsync_version(String qsync_version) {
        this.qsync_version = qsync_version;
    }

    public void setQsirch_enable(String qsirch_enable) {
        this.qsirch_enable = qsirch_enable;
    }

    public int getTranscode_server_status() {
        return transcode_server_status;
    }

    public void setTranscode_server_status(int transcode_server_status) {
        this.transcode_server_status = transcode_server_status;
    }

    public void setVideoEnable(int videoEnable) {
        this.videoEnable = videoEnable;
    }

    public void setVideoVersion(String videoVersion) {
        this.videoVersion = videoVersion;
    }

    public long getFuncBits() {
        return funcBits;
    }

    public void setFuncBits(long funcBits) {
        this.funcBits = funcBits;
    }
}
