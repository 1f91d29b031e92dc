/*
 * Holds the state of one logged-in NAS session and moves it between Android components as a
 * Parcel. The ten-argument constructor turns null text into "" and reshapes the port and SSL flag
 * so the values can be joined into URLs. writeToParcel and readFromParcel share one fixed order: a
 * string array, a boolean array, an int array, a long and the server. The copy constructor reuses
 * that pair instead of copying fields one by one. Text setters also map null to "", so every
 * string field stays non-null.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A logged-in NAS session. URLs are built as getSSL() + getServerHost() + getPort() + path, so
 * getSSL() is the scheme prefix ("http://" or "https://", from the server's "1"/"0" SSL flag) and
 * getPort() carries the leading colon (":8080"); getPortInt() is the bare number.
 */
public class QCL_Session implements Parcelable {

    private static final String SSLON = "https://";
    private static final String SSLOFF = "http://";

    private String serverName = "";
    private String serverHost = "";
    private String username = "";
    private String password = "";
    private boolean admin;
    private String sid = "";
    /**
     * Kept with its leading colon, or "" when no port was given; getPortInt strips the colon
     * again.
     */
    private String port = "";
    private String ssl = SSLOFF;
    private String firmwareVersion = "";
    private String clientIp = "";
    private String qsyncSid = "";
    private String deviceModelName = "";
    private String qWebPort = "";
    private String qWebSSLPort = "";
    private String wfmPort = "";
    private String wfmSSLPort = "";
    private String vlinkId = "";
    private boolean toGoBox;
    /**
     * -1 until setConnectiveType is called, so it can be told apart from any type set later.
     */
    private int connectiveType = -1;
    private int loginMethod;
    private int transcodeServerStatus;
    private long verifiedPeriod;
    private QCL_Server server;

    public QCL_Session() {
    }

    /** port is the bare number; ssl is the server's "1" (SSL) or "0". */
    public QCL_Session(String serverName, String serverHost, String username, String password, boolean admin,
                       String sid, String port, String ssl, String firmwareVersion, String clientIp) {
        this.serverName = text(serverName);
        this.serverHost = text(serverHost);
        this.username = text(username);
        this.password = text(password);
        this.admin = admin;
        this.sid = text(sid);
        // "8080" becomes ":8080", while null or "" stays "", so no bare colon ever reaches a URL.
        this.port = text(port).isEmpty() ? "" : ":" + port;
        // Only the exact text "1" selects https; "0", null or any other value falls back to http.
        this.ssl = "1".equals(ssl) ? SSLON : SSLOFF;
        this.firmwareVersion = text(firmwareVersion);
        this.clientIp = text(clientIp);
    }

    /**
     * Copies by a Parcel round trip, so the copy holds every value writeToParcel writes, including
     * the server.
     */
    public QCL_Session(QCL_Session src) {
        Parcel p = Parcel.obtain();
        src.writeToParcel(p, 0);
        // Writing leaves the position at the end of the data; without this rewind, readFromParcel
        // would start reading past everything just written.
        p.setDataPosition(0);
        readFromParcel(p);
        // Returns the Parcel to Android's pool; it must not be touched after this call.
        p.recycle();
    }

    protected QCL_Session(Parcel in) {
        readFromParcel(in);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The index of each string here must match its index in readFromParcel; a new field has to
        // be added at the same position in both methods.
        dest.writeStringArray(new String[]{serverName, serverHost, username, password, sid, port, ssl,
                firmwareVersion, clientIp, qsyncSid, deviceModelName, qWebPort, qWebSSLPort, wfmPort, wfmSSLPort,
                vlinkId});
        dest.writeBooleanArray(new boolean[]{admin, toGoBox});
        dest.writeIntArray(new int[]{connectiveType, loginMethod, transcodeServerStatus});
        dest.writeLong(verifiedPeriod);
        dest.writeParcelable(server, flags);
    }

    private void readFromParcel(Parcel in) {
        String[] s = in.createStringArray();
        // Indices follow the order of the array in writeToParcel; changing one side alone mixes up
        // the fields.
        serverName = s[0]; serverHost = s[1]; username = s[2]; password = s[3]; sid = s[4]; port = s[5];
        ssl = s[6]; firmwareVersion = s[7]; clientIp = s[8]; qsyncSid = s[9]; deviceModelName = s[10];
        qWebPort = s[11]; qWebSSLPort = s[12]; wfmPort = s[13]; wfmSSLPort = s[14]; vlinkId = s[15];
        boolean[] b = in.createBooleanArray();
        admin = b[0];
        toGoBox = b[1];
        int[] n = in.createIntArray();
        connectiveType = n[0];
        loginMethod = n[1];
        transcodeServerStatus = n[2];
        // The long and the server are read last because they were written last.
        verifiedPeriod = in.readLong();
        // QCL_Server's class loader is passed so its Parcelable class can be found when
        // unparceling; a null server written earlier reads back as null.
        server = in.readParcelable(QCL_Server.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild sessions from a Parcel, through the protected constructor.
     */
    public static final Creator<QCL_Session> CREATOR = new Creator<QCL_Session>() {
        @Override
        public QCL_Session createFromParcel(Parcel in) {
            return new QCL_Session(in);
        }

        @Override
        public QCL_Session[] newArray(int size) {
            return new QCL_Session[size];
        }
    };

    public String getServerName() { return serverName; }
    /** The address actually used (127.0.0.1 through a CloudLink tunnel). */
    public String getServerHost() { return serverHost; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public boolean isAdmin() { return admin; }
    public void setAdmin(boolean admin) { this.admin = admin; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = text(sid); }
    /** ":port", or "" when no port is set. */
    public String getPort() { return port; }

    public int getPortInt() {
        try {
            // ":8080" gives 8080; when no port is set, "" fails to parse and -1 is returned.
            return Integer.parseInt(port.replace(":", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "https://" or "http://". */
    public String getSSL() { return ssl; }
    public String getFirmwareVersion() { return firmwareVersion; }
    public String getQsyncSid() { return qsyncSid; }
    public void setQsyncSid(String qsyncSid) { this.qsyncSid = text(qsyncSid); }
    public void setDeviceModelName(String name) { this.deviceModelName = text(name); }
    public void setQWebPort(String port) { this.qWebPort = text(port); }
    public void setQWebSSLPort(String port) { this.qWebSSLPort = text(port); }
    public void setWfmPort(String port) { this.wfmPort = text(port); }
    public void setWfmSSLPort(String port) { this.wfmSSLPort = text(port); }
    public void setVlinkId(String vlinkId) { this.vlinkId = text(vlinkId); }
    public boolean isToGoBox() { return toGoBox; }
    public void setIsToGoBox(boolean toGoBox) { this.toGoBox = toGoBox; }
    public void setConnectiveType(int type) { this.connectiveType = type; }
    public void setLoginMethod(int method) { this.loginMethod = method; }
    public void setTranscodeServerStatus(int status) { this.transcodeServerStatus = status; }
    public void setVerifiedPeriod(long period) { this.verifiedPeriod = period; }
    public QCL_Server getServer() { return server; }
    public void setServer(QCL_Server server) { this.server = server; }
}
