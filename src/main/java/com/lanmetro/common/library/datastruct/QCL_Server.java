/*
 * Holds one saved NAS profile: connection settings, discovered ports, cloud account binding and
 * login bookkeeping. The state is grouped into 41 strings, 9 ints, 14 booleans, the long
 * functionBit, two string maps and one string list. writeToParcel sends them in that order and
 * readFromParcel unpacks them by position, so both must change together. Every text setter passes
 * through text(), which turns null into "". alreadyTryList gathers tried ip:port pairs.
 * cleanLoginRelatedList, resetLastConnectionInfo and resetQIDInfo put their parts of the profile
 * back to starting values. Builder fills a private profile and hands out copies of it.
 */
package com.lanmetro.common.library.datastruct;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * A saved NAS profile. Flags kept as text ("1"/"0") are SSL and remember-password; ports are text
 * (system and web ports "-1" until known), except the discovered ones (-1 = unknown). The copy constructor and the Parcel form carry every
 * field, so a copy or an intent extra gives the same profile back.
 */
public class QCL_Server implements Parcelable {

    private String name = "";
    private String host = "";
    private String port = "";
    /**
     * Ports in text form start as "-1"; the getters hand back that text unparsed.
     */
    private String systemPort = "-1";
    private String systemSSLPort = "-1";
    private String webPort = "-1";
    private String webSSLPort = "-1";
    private String webDavPort = "";
    private String username = "";
    private String password = "";
    private String rememberPassword = "0";
    /**
     * isSSL treats only the exact text "1" as SSL, so "", "true" or " 1" all read as no SSL.
     */
    private String ssl = "0";
    private String uniqueID = "";
    private String nasUid = "";
    private String fwVersion = "";
    private String mac0 = "";
    private String preamble = "";
    private String modelName = "";
    private String internalModelName = "";
    private String displayModelName = "";
    private String mycloudnas = "";
    private String ddns = "";
    private String externalIP = "";
    private String loginRefresh = "";
    private String photoAutoUploadPath = "";
    private String photoAutoUploadDisplayPath = "";
    private String lastConnectAddr = "";
    private String lastConnectPort = "";
    private String qtoken = "";
    private String qid = "";
    private String deviceId = "";
    private String accessToken = "";
    private String refreshToken = "";
    private String vlinkId = "";
    private String cuid = "";
    private String userInputInternalPort = "";
    private String userInputExternalPort = "";
    /**
     * Stays "" until updateModifiedTime runs. "" compares lower than any stamped time, so an
     * unstamped profile sorts as the oldest.
     */
    private String modifiedTime = "";
    private String qsyncVersion = "";
    private String fileStationAppVersion = "";
    private String platform = "";
    /**
     * Unlike the text port fields these are ints. Their setters store any value unchecked, and -1
     * is the starting value.
     */
    private int internalHttpPort = -1;
    private int internalHttpsPort = -1;
    private int externalHttpPort = -1;
    private int externalHttpsPort = -1;
    /**
     * -1 is also what resetLastConnectionInfo puts back, so after a reset this reads as on a new
     * profile.
     */
    private int lastConnectType = -1;
    private int hostUseInputPortMode = 0;
    private int cloudDeviceBelongType = -1;
    /**
     * Starts at 0, not -1 like the other port ints.
     */
    private int mappedLocalPort = 0;
    private int battery = 0;
    /**
     * Sent as its own long right after the boolean array, not as part of numbers().
     */
    private long functionBit = 0;
    private boolean configured;
    private boolean secureWebEnable;
    private boolean secureAdminEnable;
    private boolean enableAutoUpload;
    private boolean qGenie;
    private boolean guestLogin;
    private boolean tvRemoteServer;
    /**
     * Starts true, as does useAutoPort below; every other flag starts false.
     */
    private boolean unknownDomainIP = true;
    private boolean useAutoPort = true;
    private boolean sameNasConfirmSuccess;
    private boolean sslCertificatePass;
    private boolean hasSSLLoginPass;
    private boolean qsyncFolderEnable;
    private boolean charging;
    /**
     * setLocalIPstring stores each IP as both key and value, while getFirstLocalIP reads only the
     * values. A map passed to setLocalIP is therefore read by its values.
     */
    private HashMap<String, String> localIP = new HashMap<String, String>();
    /**
     * Keyed "ip:port" with the ip as value; see addAlreadyTryAddress.
     */
    private HashMap<String, String> alreadyTryList = new HashMap<String, String>();
    private ArrayList<String> connectList = new ArrayList<String>();

    public QCL_Server() {
    }

    /**
     * Copies by writing src into a scratch Parcel, rewinding to position 0 and reading it back.
     * The copy thus gets its own maps and list from readFromParcel, and changes to either
     * profile's collections don't reach the other. A field missing from writeToParcel would not be
     * copied either.
     */
    public QCL_Server(QCL_Server src) {
        Parcel p = Parcel.obtain();
        src.writeToParcel(p, 0);
        p.setDataPosition(0);
        readFromParcel(p);
        // recycle hands the Parcel back to the pool; it must not be touched after this.
        p.recycle();
    }

    /**
     * CREATOR builds profiles through this constructor; the parcel must sit at data written by
     * writeToParcel.
     */
    protected QCL_Server(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Position here is position on the wire: readFromParcel assigns s[0] to name through s[40] to
     * platform in this same order. A new text field has to be added at the same place in both.
     * platform is read with s[i] and no increment, so it must stay last or get i++.
     */
    private String[] texts() {
        return new String[]{name, host, port, systemPort, systemSSLPort, webPort, webSSLPort, webDavPort,
                username, password, rememberPassword, ssl, uniqueID, nasUid, fwVersion, mac0, preamble,
                modelName, internalModelName, displayModelName, mycloudnas, ddns, externalIP, loginRefresh,
                photoAutoUploadPath, photoAutoUploadDisplayPath, lastConnectAddr, lastConnectPort, qtoken,
                qid, deviceId, accessToken, refreshToken, vlinkId, cuid, userInputInternalPort,
                userInputExternalPort, modifiedTime, qsyncVersion, fileStationAppVersion, platform};
    }

    /**
     * Nine ints, read back as n[0] internalHttpPort through n[8] battery.
     */
    private int[] numbers() {
        return new int[]{internalHttpPort, internalHttpsPort, externalHttpPort, externalHttpsPort,
                lastConnectType, hostUseInputPortMode, cloudDeviceBelongType, mappedLocalPort, battery};
    }

    /**
     * Fourteen booleans, read back as b[0] configured through b[13] charging.
     */
    private boolean[] flags() {
        return new boolean[]{configured, secureWebEnable, secureAdminEnable, enableAutoUpload, qGenie,
                guestLogin, tvRemoteServer, unknownDomainIP, useAutoPort, sameNasConfirmSuccess,
                sslCertificatePass, hasSSLLoginPass, qsyncFolderEnable, charging};
    }

    /**
     * Order is strings, ints, booleans, functionBit, localIP, alreadyTryList, connectList.
     * readFromParcel consumes exactly this sequence, and reading any part out of turn shifts
     * everything after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(texts());
        dest.writeIntArray(numbers());
        dest.writeBooleanArray(flags());
        dest.writeLong(functionBit);
        dest.writeMap(localIP);
        dest.writeMap(alreadyTryList);
        dest.writeStringList(connectList);
    }

    /**
     * Overwrites every field and gives the collections fresh objects, so it both backs the Parcel
     * constructor and completes the copy constructor.
     */
    @SuppressWarnings("unchecked")
    private void readFromParcel(Parcel in) {
        String[] s = in.createStringArray();
        int i = 0;
        // Each i++ reads the next string; s must hold all 41 entries or this throws
        // ArrayIndexOutOfBoundsException.
        name = s[i++]; host = s[i++]; port = s[i++]; systemPort = s[i++]; systemSSLPort = s[i++];
        webPort = s[i++]; webSSLPort = s[i++]; webDavPort = s[i++]; username = s[i++]; password = s[i++];
        rememberPassword = s[i++]; ssl = s[i++]; uniqueID = s[i++]; nasUid = s[i++]; fwVersion = s[i++];
        mac0 = s[i++]; preamble = s[i++]; modelName = s[i++]; internalModelName = s[i++];
        displayModelName = s[i++]; mycloudnas = s[i++]; ddns = s[i++]; externalIP = s[i++];
        loginRefresh = s[i++]; photoAutoUploadPath = s[i++]; photoAutoUploadDisplayPath = s[i++];
        lastConnectAddr = s[i++]; lastConnectPort = s[i++]; qtoken = s[i++]; qid = s[i++]; deviceId = s[i++];
        accessToken = s[i++]; refreshToken = s[i++]; vlinkId = s[i++]; cuid = s[i++];
        userInputInternalPort = s[i++]; userInputExternalPort = s[i++]; modifiedTime = s[i++];
        qsyncVersion = s[i++]; fileStationAppVersion = s[i++]; platform = s[i];
        // The int array is read only after the whole string array, matching writeToParcel.
        int[] n = in.createIntArray();
        // Fixed indices, so the array must hold at least nine ints.
        internalHttpPort = n[0]; internalHttpsPort = n[1]; externalHttpPort = n[2]; externalHttpsPort = n[3];
        lastConnectType = n[4]; hostUseInputPortMode = n[5]; cloudDeviceBelongType = n[6];
        mappedLocalPort = n[7]; battery = n[8];
        boolean[] b = in.createBooleanArray();
        configured = b[0]; secureWebEnable = b[1]; secureAdminEnable = b[2]; enableAutoUpload = b[3];
        qGenie = b[4]; guestLogin = b[5]; tvRemoteServer = b[6]; unknownDomainIP = b[7]; useAutoPort = b[8];
        sameNasConfirmSuccess = b[9]; sslCertificatePass = b[10]; hasSSLLoginPass = b[11];
        qsyncFolderEnable = b[12]; charging = b[13];
        // functionBit follows the boolean array and precedes the maps, as written.
        functionBit = in.readLong();
        // A fresh map is made before readMap fills it, because readMap adds to the map it is
        // given.
        localIP = new HashMap<String, String>();
        // String's class loader suffices because writeMap wrote only String keys and values.
        in.readMap(localIP, String.class.getClassLoader());
        alreadyTryList = new HashMap<String, String>();
        in.readMap(alreadyTryList, String.class.getClassLoader());
        // Replaces connectList with the list read back, which is empty if an empty list was
        // written.
        connectList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QCL_Server> CREATOR = new Creator<QCL_Server>() {
        @Override
        public QCL_Server createFromParcel(Parcel in) {
            return new QCL_Server(in);
        }

        @Override
        public QCL_Server[] newArray(int size) {
            return new QCL_Server[size];
        }
    };

    /**
     * Shared by every text setter and the Builder. Null arguments are therefore stored as "", and
     * text getters return "" rather than null for fields set this way.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /** Fills the fields the edit page collects; the rest of the profile is kept. */
    public void setServerInfo(String name, String host, String username, String password, String rememberPassword,
                              String port, String ssl, HashMap<String, String> localIP, String mycloudnas, String ddns,
                              String externalIP, String loginRefresh, boolean enableAutoUpload,
                              String photoAutoUploadPath, String nasUid, String fwVersion, String mac0,
                              int internalHttpPort, int internalHttpsPort, int externalHttpPort, int externalHttpsPort,
                              String lastConnectAddr, String lastConnectPort, HashMap<String, String> alreadyTryList,
                              ArrayList<String> connectList, int lastConnectType) {
        // Each text argument goes through its setter, so null becomes "" here too.
        setName(name);
        setHost(host);
        setUsername(username);
        setPassword(password);
        setRememberPassword(rememberPassword);
        setPort(port);
        setSSL(ssl);
        // setLocalIP keeps the caller's map itself, so later changes to that map show in this
        // profile; alreadyTryList and connectList below are copied instead. A null map becomes an
        // empty one.
        setLocalIP(localIP);
        setMycloudnas(mycloudnas);
        setDDNS(ddns);
        setExternalIP(externalIP);
        setLoginRefresh(loginRefresh);
        // enableAutoUpload is set directly. Only photoAutoUploadPath goes through text(), and the
        // display path is left as it is.
        this.enableAutoUpload = enableAutoUpload;
        this.photoAutoUploadPath = text(photoAutoUploadPath);
        this.nasUid = text(nasUid);
        this.fwVersion = text(fwVersion);
        setMAC0(mac0);
        // Ports are stored as given, -1 included, with no range check.
        this.internalHttpPort = internalHttpPort;
        this.internalHttpsPort = internalHttpsPort;
        this.externalHttpPort = externalHttpPort;
        this.externalHttpsPort = externalHttpsPort;
        setLastConnectAddr(lastConnectAddr);
        setLastConnectPort(lastConnectPort);
        // New collections, so clearing the caller's list later, or cleanLoginRelatedList here,
        // touches only its own side.
        this.alreadyTryList = alreadyTryList == null ? new HashMap<String, String>() : new HashMap<String, String>(alreadyTryList);
        this.connectList = connectList == null ? new ArrayList<String>() : new ArrayList<String>(connectList);
        // lastConnectType is taken as given; -1 is what resetLastConnectionInfo uses.
        this.lastConnectType = lastConnectType;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = text(name); }
    public String getHost() { return host; }
    public void setHost(String host) { this.host = text(host); }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = text(port); }
    public String getSystemPort() { return systemPort; }
    public void setSystemPort(String systemPort) { this.systemPort = text(systemPort); }
    public String getSystemSSLPort() { return systemSSLPort; }
    public void setSystemSSLPort(String systemSSLPort) { this.systemSSLPort = text(systemSSLPort); }
    public String getWebPort() { return webPort; }
    public void setWebPort(String webPort) { this.webPort = text(webPort); }
    public String getWebSSLPort() { return webSSLPort; }
    public void setWebSSLPort(String webSSLPort) { this.webSSLPort = text(webSSLPort); }
    public String getWebDavPort() { return webDavPort; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = text(username); }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = text(password); }
    /** "1" when the password is kept, else "0". */
    public String getDoRememberPassword() { return rememberPassword; }
    public void setRememberPassword(String rememberPassword) { this.rememberPassword = text(rememberPassword); }
    /** "1" for SSL, else "0". */
    public String getSSL() { return ssl; }
    public void setSSL(String ssl) { this.ssl = text(ssl); }
    public boolean isSSL() { return "1".equals(ssl); }
    public String getUniqueID() { return uniqueID; }
    public void setUniqueID(String uniqueID) { this.uniqueID = text(uniqueID); }
    public String getNASUid() { return nasUid; }
    public String getFWversion() { return fwVersion; }
    public void setFWversoin(String fwVersion) { this.fwVersion = text(fwVersion); }
    public String getMAC0() { return mac0; }
    public void setMAC0(String mac0) { this.mac0 = text(mac0); }
    public String getModelName() { return modelName; }
    public void setModelName(String modelName) { this.modelName = text(modelName); }
    public String getInternalModelName() { return internalModelName; }
    public void setInternalModelName(String internalModelName) { this.internalModelName = text(internalModelName); }
    public String getDisplayModelName() { return displayModelName; }
    public void setDisplayModelName(String displayModelName) { this.displayModelName = text(displayModelName); }
    public String getMycloudnas() { return mycloudnas; }
    public void setMycloudnas(String mycloudnas) { this.mycloudnas = text(mycloudnas); }
    public String getDDNS() { return ddns; }
    public void setDDNS(String ddns) { this.ddns = text(ddns); }
    public String getExternalIP() { return externalIP; }
    public void setExternalIP(String externalIP) { this.externalIP = text(externalIP); }
    public String getLoginRefresh() { return loginRefresh; }
    public void setLoginRefresh(String loginRefresh) { this.loginRefresh = text(loginRefresh); }
    public String getPhotoAutoUploadPath() { return photoAutoUploadPath; }
    public String getPhotoAutoUploadDisplayPath() { return photoAutoUploadDisplayPath; }
    public boolean isEnableAutoUpload() { return enableAutoUpload; }
    public void setEnableAutoUpload(boolean enableAutoUpload) { this.enableAutoUpload = enableAutoUpload; }
    public String getLastConnectAddr() { return lastConnectAddr; }
    public void setLastConnectAddr(String lastConnectAddr) { this.lastConnectAddr = text(lastConnectAddr); }
    public String getLastConnectPort() { return lastConnectPort; }
    public void setLastConnectPort(String lastConnectPort) { this.lastConnectPort = text(lastConnectPort); }
    public int getLastConnectType() { return lastConnectType; }
    public void setLastConnectType(int lastConnectType) { this.lastConnectType = lastConnectType; }
    public String getQtoken() { return qtoken; }
    public void setQtoken(String qtoken) { this.qtoken = text(qtoken); }
    public String getQid() { return qid; }
    public void setQid(String qid) { this.qid = text(qid); }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = text(deviceId); }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = text(accessToken); }
    public void setRefreshToken(String refreshToken) { this.refreshToken = text(refreshToken); }
    public String getVlinkId() { return vlinkId; }
    public void setVlinkId(String vlinkId) { this.vlinkId = text(vlinkId); }
    public String getCuid() { return cuid; }
    public void setCuid(String cuid) { this.cuid = text(cuid); }
    public String getUserInputInternalPort() { return userInputInternalPort; }
    public void setUserInputInternalPort(String port) { this.userInputInternalPort = text(port); }
    public String getUserInputExternalPort() { return userInputExternalPort; }
    public void setUserInputExternalPort(String port) { this.userInputExternalPort = text(port); }
    public int getHostUseInputPortMode() { return hostUseInputPortMode; }
    public void setHostUseInputPortMode(int mode) { this.hostUseInputPortMode = mode; }
    public String getQsyncVersion() { return qsyncVersion; }
    public void setQsyncVersion(String qsyncVersion) { this.qsyncVersion = text(qsyncVersion); }
    public boolean isQsyncFolderEnable() { return qsyncFolderEnable; }
    public void setQsyncFolderEnable(boolean enable) { this.qsyncFolderEnable = enable; }
    public void setFileStationAppVersion(String version) { this.fileStationAppVersion = text(version); }
    public void setFunctionBit(long functionBit) { this.functionBit = functionBit; }
    /** NAS platform as the station reports it; "" until known. */
    public String getPlatform() { return platform; }
    public void setPlatform(String platform) { this.platform = text(platform); }
    public int getInternalHttpPort() { return internalHttpPort; }
    public void setInternalHttpPort(int port) { this.internalHttpPort = port; }
    public int getInternalHttpsPort() { return internalHttpsPort; }
    public void setInternalHttpsPort(int port) { this.internalHttpsPort = port; }
    public int getExternalHttpPort() { return externalHttpPort; }
    public void setExternalHttpPort(int port) { this.externalHttpPort = port; }
    public int getExternalHttpsPort() { return externalHttpsPort; }
    public void setExternalHttpsPort(int port) { this.externalHttpsPort = port; }
    /** -1 when the server comes from no cloud account, 0 own device, 1 shared with the account. */
    public int getCloudDeviceBelongType() { return cloudDeviceBelongType; }
    public void setCloudDeviceBelongType(int type) { this.cloudDeviceBelongType = type; }
    public int getMappedLocalPort() { return mappedLocalPort; }
    public void setMappedLocalPort(int port) { this.mappedLocalPort = port; }
    public void setBattery(int battery) { this.battery = battery; }
    public void setCharging(boolean charging) { this.charging = charging; }
    public boolean isQGenie() { return qGenie; }
    public void setIsQGenie(boolean qGenie) { this.qGenie = qGenie; }
    public boolean isGuestLogin() { return guestLogin; }
    public void setIsGuestLogin(boolean guestLogin) { this.guestLogin = guestLogin; }
    public boolean isTVRemoteByAuto() { return tvRemoteServer; }
    public void setTVRemoteServer(boolean tvRemoteServer) { this.tvRemoteServer = tvRemoteServer; }
    /** True until the NAS's domain list (local IPs, cloud name, DDNS, WAN IP) has been read. */
    public boolean isUnknownDomainIP() { return unknownDomainIP; }
    public void setUnknownDomainIP(boolean unknown) { this.unknownDomainIP = unknown; }
    public boolean isUseAutoPort() { return useAutoPort; }
    public void setUseAutoPort(boolean useAutoPort) { this.useAutoPort = useAutoPort; }
    public boolean isSameNasConfirmSuccess() { return sameNasConfirmSuccess; }
    public void setSameNasConfirmSuccess(boolean success) { this.sameNasConfirmSuccess = success; }
    /** Whether the user accepted this server's certificate. */
    public boolean isSslCertificatePass() { return sslCertificatePass; }
    public void setSslCertificatePass(boolean pass) { this.sslCertificatePass = pass; }
    public void setHasSSLLoginPass(boolean pass) { this.hasSSLLoginPass = pass; }

    /**
     * Returns the live map; changes through it change the profile.
     */
    public HashMap<String, String> getLocalIP() { return localIP; }
    public void setLocalIP(HashMap<String, String> localIP) {
        this.localIP = localIP == null ? new HashMap<String, String>() : localIP;
    }

    /** One of the server's local IPs, or "" when none is known. */
    public String getFirstLocalIP() {
        // HashMap order is not insertion order, so with several IPs the one returned need not be
        // the first one added. Null and empty values are skipped, and an empty map gives "".
        for (String ip : localIP.values()) {
            if (ip != null && !ip.isEmpty())
                return ip;
        }
        return "";
    }

    /** Local IPs as one text, separated by ";" (or ","). */
    public void setLocalIPstring(String ips) {
        // Replaces the whole map. For "a; b,,a" the split gives "a", " b", "" and "a". After trim
        // the empty part is dropped and the repeated a collapses, leaving keys a and b, each
        // mapped to itself. Null input becomes "" and gives an empty map.
        localIP = new HashMap<String, String>();
        for (String ip : text(ips).split("[;,]")) {
            if (!ip.trim().isEmpty())
                localIP.put(ip.trim(), ip.trim());
        }
    }

    /**
     * Both return the live collections, so callers see and make changes in place.
     */
    public HashMap<String, String> getAlreadytryList() { return alreadyTryList; }
    public ArrayList<String> getConnectList() { return connectList; }

    /**
     * True only for the exact ip and port text added; "nas" with "80" and "nas" with "080" are
     * different keys.
     */
    public boolean isAlreadyTry(String ip, String port) {
        // For ip "nas" and port "8080" the key is "nas:8080"; a null ip or port becomes the text
        // "null" in the key.
        return alreadyTryList.containsKey(ip + ":" + port);
    }

    public void addAlreadyTryAddress(String ip, String port) {
        // Adding the same pair again overwrites the one entry, so the list holds each ip:port
        // once.
        alreadyTryList.put(ip + ":" + port, ip);
    }

    /** Forgets the addresses tried by the last login, so the next login tries them all again. */
    public void cleanLoginRelatedList() {
        // Clears in place, so a list fetched earlier through getConnectList or getAlreadytryList
        // is emptied too.
        alreadyTryList.clear();
        connectList.clear();
    }

    public void resetLastConnectionInfo() {
        // Same values a new profile starts with.
        lastConnectAddr = "";
        lastConnectPort = "";
        lastConnectType = -1;
    }

    /** Unbinds the server from its cloud account (QID). */
    public void resetQIDInfo() {
        // qtoken and cuid are left as they are; -1 below is the starting value of
        // cloudDeviceBelongType.
        qid = "";
        deviceId = "";
        accessToken = "";
        refreshToken = "";
        vlinkId = "";
        cloudDeviceBelongType = -1;
    }

    /** Text that sorts in time order: newest is greatest. */
    public String getModifiedTime() { return modifiedTime; }

    public void updateModifiedTime() {
        // Locale.US keeps the digits ASCII whatever the device locale is. Every field is
        // zero-padded to a fixed width, down to milliseconds, which is what lets text order follow
        // time order within one time zone.
        modifiedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * Fills one private profile. Fields with no public setter on QCL_Server (configured, preamble,
     * secureWebEnable, secureAdminEnable) are set here directly.
     */
    public static class Builder {
        /**
         * Created once per Builder and never handed out itself; only copies leave through build.
         */
        private final QCL_Server server = new QCL_Server();

        public Builder setName(String v) { server.setName(v); return this; }
        public Builder setHost(String v) { server.setHost(v); return this; }
        public Builder setConfigured(boolean v) { server.configured = v; return this; }
        public Builder setPort(String v) { server.setPort(v); return this; }
        public Builder setSystemPort(String v) { server.setSystemPort(v); return this; }
        public Builder setSystemSSLPort(String v) { server.setSystemSSLPort(v); return this; }
        public Builder setUsername(String v) { server.setUsername(v); return this; }
        public Builder setPassword(String v) { server.setPassword(v); return this; }
        public Builder setModelName(String v) { server.setModelName(v); return this; }
        public Builder setDoRememberPassword(String v) { server.setRememberPassword(v); return this; }
        public Builder setIsQGenie(boolean v) { server.setIsQGenie(v); return this; }
        public Builder setTVRemoteServer(boolean v) { server.setTVRemoteServer(v); return this; }
        public Builder setWebPort(String v) { server.setWebPort(v); return this; }
        public Builder setWebSSLPort(String v) { server.setWebSSLPort(v); return this; }
        public Builder setMac0(String v) { server.setMAC0(v); return this; }
        /**
         * preamble has no setter on QCL_Server, so the builder applies text() itself.
         */
        public Builder setPreamble(String v) { server.preamble = text(v); return this; }
        public Builder setFirmwareVersion(String v) { server.setFWversoin(v); return this; }
        public Builder setIsSecureWebEnable(boolean v) { server.secureWebEnable = v; return this; }
        public Builder setIsSecureAdminEnable(boolean v) { server.secureAdminEnable = v; return this; }
        public Builder setInternalModelName(String v) { server.setInternalModelName(v); return this; }
        public Builder setDisplayModelName(String v) { server.setDisplayModelName(v); return this; }
        public Builder setMycloudnas(String v) { server.setMycloudnas(v); return this; }

        /**
         * Returns a copy made by the copy constructor. Each build call gives an independent
         * profile, and later builder calls leave earlier results unchanged.
         */
        public QCL_Server build() {
            return new QCL_Server(server);
        }
    }
}
