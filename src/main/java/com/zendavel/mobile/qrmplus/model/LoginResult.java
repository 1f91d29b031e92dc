/*
 * Response of a login call, read by Gson: whether authentication passed, whether the account is a
 * QRM user, the last login time, a quick-start flag, the role, a token and the user name.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

public class LoginResult {
    /**
     * authPassed has no annotation, so the JSON key must be exactly authPassed; a missing boolean
     * key leaves the field at false.
     */
    private boolean authPassed;
    /**
     * The JSON key is_qrm_user fills isQrmUser, whose accessor pair is isQrmUser() and
     * setQrmUser().
     */
    @SerializedName("is_qrm_user")
    private boolean isQrmUser;
    /**
     * Kept as raw text; nothing here parses it into a date or time.
     */
    @SerializedName("last_login_time")
    private String lastLoginTime;
    @SerializedName("quick_start")
    private boolean quickStart;
    private String role;
    private String token;
    private String username;

    public boolean isAuthPassed() {
        return authPassed;
    }

    public void setAuthPassed(boolean authPassed) {
        this.authPassed = authPassed;
    }

    public boolean isQrmUser() {
        return isQrmUser;
    }

    public void setQrmUser(boolean qrmUser) {
        isQrmUser = qrmUser;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public boolean isQuickStart() {
        return quickStart;
    }

    public void setQuickStart(boolean quickStart) {
        this.quickStart = quickStart;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
