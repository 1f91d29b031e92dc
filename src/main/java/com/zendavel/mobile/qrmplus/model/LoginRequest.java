/*
 * Request body for a login call, holding the user name, password, a qtoken value and optional
 * security-code, security-answer and send-mail fields.
 */
package com.zendavel.mobile.qrmplus.model;

import com.google.gson.annotations.SerializedName;

public class LoginRequest {

    private String user;
    private String pwd;
    private String qtoken;
    /**
     * The annotations map the camel-case fields to snake_case keys; sendMail is a String, not a
     * boolean, so whatever text the caller sets is sent as it is.
     */
    @SerializedName("security_code")
    private String securityCode;
    @SerializedName("security_answer")
    private String securityAnswer;
    @SerializedName("send_mail")
    private  String sendMail;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getQtoken() {
        return qtoken;
    }

    public void setQtoken(String qtoken) {
        this.qtoken = qtoken;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.securityAnswer = securityAnswer;
    }

    public String getSendMail() {
        return sendMail;
    }

    public void setSendMail(String sendMail) {
        this.sendMail = sendMail;
    }
}
