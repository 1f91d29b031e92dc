/*
 * The account is fixed at construction. Ports can be set anywhere, with null turned into "".
 * Address and model name can be set only from this package, which is how
 * QCL_BoxServerUtil.getTASServer fills them.
 */
package com.lanmetro.common.library.boxremoteserver;

/** The NAS inside a TAS box: its address, model, ports and the account the app uses on it. */
public class QCL_BoxServerInfo {

    private final String username;
    private final String password;
    private String address = "";
    private String modelName = "";
    private String port = "";
    private String sslPort = "";

    public QCL_BoxServerInfo(String username, String password) {
        // Null becomes "", so QCL_BoxServerUtil.isSameBoxServer can call equals on these without a
        // null check.
        this.username = username == null ? "" : username;
        this.password = password == null ? "" : password;
    }

    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getAddress() { return address; }
    public String getModelName() { return modelName; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port == null ? "" : port; }
    public String getSslPort() { return sslPort; }
    public void setSslPort(String sslPort) { this.sslPort = sslPort == null ? "" : sslPort; }

    /**
     * Package-private and stored as given, with no null-to-"" conversion, unlike the port setters.
     */
    void setAddress(String address) { this.address = address; }
    void setModelName(String modelName) { this.modelName = modelName; }
}
