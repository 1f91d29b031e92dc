/*
 * Holds one server's copy/move, upload and download policy numbers together with its unique id.
 * Every field starts at 0 or "" until a caller fills it, and values are stored without checks.
 */
package com.zendavel.mobile.login.common.component;

/**
 * Per-server policies kept in the server extra info table.
 */
public class ServerExtraInfo {
    private String serverUniqueId = "";
    /**
     * What each policy number means is up to its readers; 0 is the value when none was set.
     */
    private int copymovePolicy = 0;
    private int uploadPolicy = 0;
    private int downloadPolicy = 0;

    public void setServerUniqueId(String serverUniqueId) {
        this.serverUniqueId = serverUniqueId;
    }

    public int getCopymovePolicy() {
        return copymovePolicy;
    }

    public void setCopymovePolicy(int copymovePolicy) {
        this.copymovePolicy = copymovePolicy;
    }

    public int getUploadPolicy() {
        return uploadPolicy;
    }

    public void setUploadPolicy(int uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    public int getDownloadPolicy() {
        return downloadPolicy;
    }

    public void setDownloadPolicy(int downloadPolicy) {
        this.downloadPolicy = downloadPolicy;
    }
}
