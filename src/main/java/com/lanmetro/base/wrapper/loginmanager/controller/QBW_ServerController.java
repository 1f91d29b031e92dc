/*
 * Stores saved servers as rows of one table and reads them back as QCL_Server objects. Every read
 * goes through query(), which orders rows by last-used time and then by insert order, and
 * fromCursor(), whose column readers turn absent or NULL columns into defaults. Every write builds
 * its row with toValues(). Its touch flag decides whether the last-used time is set to now, which
 * moves the server to the top of later reads. The auto-login choice lives in a separate one-row
 * table, and getServerList moves the matching server to the front.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lanmetro.common.library.database.QCL_AutoLoginServerDatabase;
import com.lanmetro.common.library.database.QCL_AutoLoginServerDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.database.QCL_ServerListDatabase;
import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * The saved NAS list (table "serverlist"), most recently used first, with the server marked for
 * auto-login (table "AutoLogin") in front. Passwords are stored encoded (security version 1, as
 * the table's upgrade writes them). The database is opened (created or upgraded) on a background
 * thread when the controller is made; isIniting() is true until that is done. It stays open, as the
 * list is read and written from the UI and worker threads alike.
 */
public class QBW_ServerController {
    private static final String TABLE = QCL_ServerListDatabase.TABLENAME_SERVERTABLE;
    /**
     * The same version is passed to both passwordEncode and passwordDecode, so a stored password
     * is decoded the way it was encoded.
     */
    private static final int SECURITY_VERSION = 1;

    private final ServerListDatabaseManager mDatabase;
    private final QCL_AutoLoginServerDatabaseManager mAutoLoginDatabase;
    /**
     * The field is volatile because the worker thread clears it while other threads read it
     * through isIniting().
     */
    private volatile boolean mIniting = true;
    /**
     * This value is held in memory only. It is "" until newServer runs on this controller
     * instance.
     */
    private String mLatestServerUniqueID = "";

    /**
     * This subclass opens the default database name and version for the server list table.
     */
    private static class ServerListDatabaseManager extends QCL_SQLiteDatabaseManager {
        ServerListDatabaseManager(Context context) {
            super(context, getDefaultDatabaseName(context), null, getDefaultDatabaseVersion(context));
        }
    }

    public QBW_ServerController(Context context) {
        mDatabase = new ServerListDatabaseManager(context.getApplicationContext());
        mAutoLoginDatabase = new QCL_AutoLoginServerDatabaseManager(context.getApplicationContext());
        // Asking for the writable database makes the create or upgrade happen on this thread
        // rather than on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDatabase.getWritableDatabase();
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                // The flag is cleared even after a failure, so false means the open attempt ended,
                // not that it succeeded.
                mIniting = false;
            }
        }).start();
    }

    public boolean isIniting() {
        return mIniting;
    }

    public ArrayList<QCL_Server> getServerList() {
        ArrayList<QCL_Server> list = query(null, null);
        String autoLoginID = getAutoLoginServerID();
        // The loop starts at 1 because a match at index 0 is already first. remove followed by
        // add(0) moves only that server and keeps the others in recency order.
        for (int i = 1; i < list.size(); i++) {
            if (list.get(i).getUniqueID().equals(autoLoginID)) {
                list.add(0, list.remove(i));
                break;
            }
        }
        return list;
    }

    /** Servers bound to this QID. */
    public ArrayList<QCL_Server> getServerList(String qid) {
        // This list is in recency order only, with no auto-login reordering.
        return query(QCL_ServerListDatabase.COLUMNNAME_CLOUD_QID + "=?", new String[]{qid});
    }

    public QCL_Server getServer(String uniqueID) {
        return getServerByUniqueID(uniqueID);
    }

    /** Null when no saved server has this unique ID. */
    public QCL_Server getServerByUniqueID(String uniqueID) {
        // A null ID returns null without querying.
        if (uniqueID == null)
            return null;
        ArrayList<QCL_Server> list = query(QCL_ServerListDatabase.COLUMNNAME_SERVERUNIQUEID + "=?", new String[]{uniqueID});
        // If several rows share the ID, the most recently used one is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /** Unique ID of the server added last by newServer (or, before any, the most recently used). */
    public String getLatestServerUniqueID() {
        // With no server added on this instance, the answer is the first row of the recency order,
        // or "" when the table is empty.
        if (mLatestServerUniqueID.isEmpty()) {
            ArrayList<QCL_Server> list = query(null, null);
            return list.isEmpty() ? "" : list.get(0).getUniqueID();
        }
        return mLatestServerUniqueID;
    }

    /** The device's own TV box entry, if saved. */
    public QCL_Server getTVRemoteServer() {
        // The first match in recency order wins, so with several flagged rows the most recently
        // used one is returned.
        for (QCL_Server server : query(null, null)) {
            if (server.isTVRemoteByAuto())
                return server;
        }
        return null;
    }

    /** The server photos are uploaded to (an upload path is set), not counting QGenie devices. */
    public QCL_Server getQsyncServer() {
        return getAutoUploadServer(false);
    }

    public QCL_Server getQGenieAutoUploadServer() {
        return getAutoUploadServer(true);
    }

    private QCL_Server getAutoUploadServer(boolean qgenie) {
        for (QCL_Server server : query(null, null)) {
            // Only the first server by recency that has an upload path and the requested QGenie
            // flag is returned.
            if (!server.getPhotoAutoUploadPath().isEmpty() && server.isQGenie() == qgenie)
                return server;
        }
        return null;
    }

    /** Saves a new server; an empty unique ID gets a new one (written back to the server). */
    public void newServer(QCL_Server server) {
        // The ID is set on the object before the insert, so the row and the caller's object hold
        // the same ID.
        if (server.getUniqueID().isEmpty())
            server.setUniqueID(UUID.randomUUID().toString());
        // touch is true, so the last-used time is now and the new server sorts first. The insert's
        // return value is not checked.
        mDatabase.getWritableDatabase().insert(TABLE, null, toValues(server, true));
        mLatestServerUniqueID = server.getUniqueID();
    }

    /** Saves the server under uniqueID and marks it most recently used; false when there is no such server. */
    public boolean updateServer(String uniqueID, QCL_Server server) {
        return update(uniqueID, server, true);
    }

    public void updateServerNoChangeOrderToDB(String uniqueID, QCL_Server server) {
        update(uniqueID, server, false);
    }

    private boolean update(String uniqueID, QCL_Server server, boolean touch) {
        // A null or empty ID returns false without touching the database.
        if (uniqueID == null || uniqueID.isEmpty())
            return false;
        // The values include server.getUniqueID(), so the row takes the object's ID even when that
        // differs from uniqueID. With touch false, the last-used column is absent from the values
        // and keeps its old time. The result is true when at least one row changed.
        return mDatabase.getWritableDatabase().update(TABLE, toValues(server, touch),
                QCL_ServerListDatabase.COLUMNNAME_SERVERUNIQUEID + "=?", new String[]{uniqueID}) > 0;
    }

    public boolean deleteServer(String uniqueID) {
        // Only the server row is deleted; the auto-login table is left as it is. getServerList
        // then finds no row to move to the front.
        return mDatabase.getWritableDatabase().delete(TABLE, QCL_ServerListDatabase.COLUMNNAME_SERVERUNIQUEID + "=?",
                new String[]{uniqueID}) > 0;
    }

    /** Deletes every server bound to this QID. */
    public boolean deleteServerByQid(String qid) {
        return mDatabase.getWritableDatabase().delete(TABLE, QCL_ServerListDatabase.COLUMNNAME_CLOUD_QID + "=?",
                new String[]{qid}) > 0;
    }

    /** Marks this server as the one to log in to automatically (listed first). */
    public void setAutoLoginServerByServerID(String uniqueID) {
        // All rows are deleted first, so after this call the table holds only this ID.
        mAutoLoginDatabase.deleteAll();
        ContentValues values = new ContentValues();
        values.put(QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID, uniqueID);
        mAutoLoginDatabase.insert(values);
    }

    private String getAutoLoginServerID() {
        String id = "";
        Cursor c = mAutoLoginDatabase.query();
        try {
            // The cursor may be null here, and a NULL column value is returned as "".
            if (c != null && c.moveToFirst())
                id = c.getString(c.getColumnIndex(QCL_AutoLoginServerDatabase.COLUMNNAME_AUTOLOGINID));
        } finally {
            if (c != null)
                c.close();
        }
        return id == null ? "" : id;
    }

    private ArrayList<QCL_Server> query(String selection, String[] args) {
        ArrayList<QCL_Server> list = new ArrayList<>();
        // A null selection reads every row. The time column sorts as text, and its "yyyy-MM-dd
        // HH:mm:ss.SSS" format makes text order match time order. Equal times fall back to the
        // higher _id, which is the later insert. In SQLite, NULL times come last in DESC order.
        Cursor c = mDatabase.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                QCL_ServerListDatabase.COLUMNNAME_TIMEUSED + " DESC, " + QCL_ServerListDatabase.COLUMNNAME_ID + " DESC");
        try {
            while (c.moveToNext())
                list.add(fromCursor(c));
        } finally {
            c.close();
        }
        return list;
    }

    private static String columnString(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A column absent from the cursor, or a NULL value, reads as "", so the readers below need
        // no null checks.
        return index < 0 || c.isNull(index) ? "" : c.getString(index);
    }

    /**
     * Examples: "8080" gives 8080, while "" and "abc" both give def.
     */
    private static int columnInt(Cursor c, String column, int def) {
        String value = columnString(c, column);
        try {
            return value.isEmpty() ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean columnFlag(Cursor c, String column) {
        // Only the value 1 counts as true; 0, 2 and unparsable text are false.
        return columnInt(c, column, 0) == 1;
    }

    private static QCL_Server fromCursor(Cursor c) {
        QCL_Server server = new QCL_Server();
        HashMap<String, String> localIP = new HashMap<>();
        // The stored text is split on ";" and empty pieces are skipped, so "" gives an empty map
        // and "a;;b" gives a and b. Each IP is both key and value.
        for (String ip : columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERLOCALIP).split(";")) {
            if (!ip.isEmpty())
                localIP.put(ip, ip);
        }
        // Flag columns are turned back into the "1"/"0" strings this setter takes, the password is
        // decoded, and missing ports default to -1. The false and the two nulls are fixed
        // arguments, not read from the row.
        server.setServerInfo(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERNAME), columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERHOSTIP),
                columnString(c, QCL_ServerListDatabase.COLUMNNAME_LOGINID),
                QCL_DatabaseUtil.passwordDecode(columnString(c, QCL_ServerListDatabase.COLUMNNAME_LOGINPASSWORD), SECURITY_VERSION),
                columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_REMEMBERPASSWORD) ? "1" : "0", columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERPORT),
                columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_SSLLOGIN) ? "1" : "0", localIP,
                columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERMYCLOUDNAS), columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERDDNS),
                columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERINTERNETIP), columnString(c, QCL_ServerListDatabase.COLUMNNAME_LOGINREFRESH),
                false, columnString(c, QCL_ServerListDatabase.COLUMNNAME_PHOTOAUTOUPLOADPATH), columnString(c, QCL_ServerListDatabase.COLUMNNAME_NASUID),
                columnString(c, QCL_ServerListDatabase.COLUMNNAME_FWVERSION), columnString(c, QCL_ServerListDatabase.COLUMNNAME_MAC0),
                columnInt(c, QCL_ServerListDatabase.COLUMNNAME_INTERNALHTTPPORT, -1), columnInt(c, QCL_ServerListDatabase.COLUMNNAME_INTERNALHTTPSPORT, -1),
                columnInt(c, QCL_ServerListDatabase.COLUMNNAME_EXTERNALHTTPPORT, -1), columnInt(c, QCL_ServerListDatabase.COLUMNNAME_EXTERNALHTTPSPORT, -1),
                columnString(c, QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTADDRESS), columnString(c, QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTPORT),
                null, null, columnInt(c, QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTTYPE, -1));
        // Fields that setServerInfo does not take are set one by one. Missing text reads as "",
        // flags as false and the port mode as 0.
        server.setUniqueID(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERUNIQUEID));
        server.setSystemPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERSYSTEMPORT));
        server.setSystemSSLPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERSYSTEMSSLPORT));
        server.setWebPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERWEBPORT));
        server.setWebSSLPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_SERVERWEBSSLPORT));
        server.setUseAutoPort(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_USEAUTOPORT));
        server.setUserInputInternalPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_USERINPUTINTERNALPORT));
        server.setUserInputExternalPort(columnString(c, QCL_ServerListDatabase.COLUMNNAME_USERINPUTEXTERNALPORT));
        server.setHostUseInputPortMode(columnInt(c, QCL_ServerListDatabase.COLUMNNAME_USERINPUTPORTMODE, 0));
        server.setModelName(columnString(c, QCL_ServerListDatabase.COLUMNNAME_MODELNAME));
        server.setInternalModelName(columnString(c, QCL_ServerListDatabase.COLUMNNAME_INTERNALMODELNAME));
        server.setDisplayModelName(columnString(c, QCL_ServerListDatabase.COLUMNNAME_DISPLAYMODELNAME));
        server.setIsQGenie(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_ISQGENIE));
        server.setIsGuestLogin(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_ISGUESTLOGIN));
        server.setUnknownDomainIP(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_UNKNOWNDOMAINIP_VERSION));
        server.setQsyncFolderEnable(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_QSYNC_FOLDER));
        server.setQsyncVersion(columnString(c, QCL_ServerListDatabase.COLUMNNAME_QSYNC_VER));
        server.setSslCertificatePass(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_IS_SSL_CERTIFICATE_STOERD));
        server.setQtoken(columnString(c, QCL_ServerListDatabase.COLUMNNAME_QTOKEN));
        server.setTVRemoteServer(columnFlag(c, QCL_ServerListDatabase.COLUMNNAME_IS_TV_REMOTE_SERVER));
        server.setQid(columnString(c, QCL_ServerListDatabase.COLUMNNAME_CLOUD_QID));
        server.setDeviceId(columnString(c, QCL_ServerListDatabase.COLUMNNAME_CLOUD_DEVICE_ID));
        // A missing or unparsable belong type reads as -1.
        server.setCloudDeviceBelongType(columnInt(c, QCL_ServerListDatabase.COLUMNNAME_CLOUD_DEVICE_TYPE, -1));
        server.setAccessToken(columnString(c, QCL_ServerListDatabase.COLUMNNAME_CLOUD_ACCESS_TOKEN));
        server.setCuid(columnString(c, QCL_ServerListDatabase.COLUMNNAME_CUID));
        return server;
    }

    private static ContentValues toValues(QCL_Server server, boolean touch) {
        ContentValues v = new ContentValues();
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERUNIQUEID, server.getUniqueID());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERNAME, server.getName());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERHOSTIP, server.getHost());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERINTERNETIP, server.getExternalIP());
        // Only the map's keys are written, joined with ";", which is the form fromCursor splits
        // back into a map.
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERLOCALIP, TextUtils.join(";", server.getLocalIP().keySet()));
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERMYCLOUDNAS, server.getMycloudnas());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERDDNS, server.getDDNS());
        v.put(QCL_ServerListDatabase.COLUMNNAME_LOGINID, server.getUsername());
        // The password is encoded with SECURITY_VERSION before it reaches the table.
        v.put(QCL_ServerListDatabase.COLUMNNAME_LOGINPASSWORD, QCL_DatabaseUtil.passwordEncode(server.getPassword(), SECURITY_VERSION));
        v.put(QCL_ServerListDatabase.COLUMNNAME_REMEMBERPASSWORD, "1".equals(server.getDoRememberPassword()) ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_SSLLOGIN, server.isSSL() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERPORT, server.getPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERSYSTEMPORT, server.getSystemPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERSYSTEMSSLPORT, server.getSystemSSLPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERWEBPORT, server.getWebPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_SERVERWEBSSLPORT, server.getWebSSLPort());
        // Locale.US keeps the digits in ASCII whatever the device locale, so the text keeps
        // sorting in time order in query().
        if (touch)
            v.put(QCL_ServerListDatabase.COLUMNNAME_TIMEUSED,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        v.put(QCL_ServerListDatabase.COLUMNNAME_LOGINREFRESH, server.getLoginRefresh());
        v.put(QCL_ServerListDatabase.COLUMNNAME_PHOTOAUTOUPLOADPATH, server.getPhotoAutoUploadPath());
        v.put(QCL_ServerListDatabase.COLUMNNAME_NASUID, server.getNASUid());
        v.put(QCL_ServerListDatabase.COLUMNNAME_FWVERSION, server.getFWversion());
        v.put(QCL_ServerListDatabase.COLUMNNAME_MAC0, server.getMAC0());
        v.put(QCL_ServerListDatabase.COLUMNNAME_INTERNALHTTPPORT, server.getInternalHttpPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_INTERNALHTTPSPORT, server.getInternalHttpsPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_EXTERNALHTTPPORT, server.getExternalHttpPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_EXTERNALHTTPSPORT, server.getExternalHttpsPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTADDRESS, server.getLastConnectAddr());
        v.put(QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTPORT, server.getLastConnectPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_LASTCONNECTTYPE, server.getLastConnectType());
        v.put(QCL_ServerListDatabase.COLUMNNAME_USEAUTOPORT, server.isUseAutoPort() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_USERINPUTINTERNALPORT, server.getUserInputInternalPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_USERINPUTEXTERNALPORT, server.getUserInputExternalPort());
        v.put(QCL_ServerListDatabase.COLUMNNAME_USERINPUTPORTMODE, server.getHostUseInputPortMode());
        v.put(QCL_ServerListDatabase.COLUMNNAME_MODELNAME, server.getModelName());
        v.put(QCL_ServerListDatabase.COLUMNNAME_INTERNALMODELNAME, server.getInternalModelName());
        v.put(QCL_ServerListDatabase.COLUMNNAME_DISPLAYMODELNAME, server.getDisplayModelName());
        v.put(QCL_ServerListDatabase.COLUMNNAME_ISQGENIE, server.isQGenie() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_ISGUESTLOGIN, server.isGuestLogin() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_UNKNOWNDOMAINIP_VERSION, server.isUnknownDomainIP() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_QSYNC_FOLDER, server.isQsyncFolderEnable() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_QSYNC_VER, server.getQsyncVersion());
        v.put(QCL_ServerListDatabase.COLUMNNAME_IS_SSL_CERTIFICATE_STOERD, server.isSslCertificatePass() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_QTOKEN, server.getQtoken());
        v.put(QCL_ServerListDatabase.COLUMNNAME_IS_TV_REMOTE_SERVER, server.isTVRemoteByAuto() ? 1 : 0);
        v.put(QCL_ServerListDatabase.COLUMNNAME_CLOUD_QID, server.getQid());
        v.put(QCL_ServerListDatabase.COLUMNNAME_CLOUD_DEVICE_ID, server.getDeviceId());
        v.put(QCL_ServerListDatabase.COLUMNNAME_CLOUD_DEVICE_TYPE, server.getCloudDeviceBelongType());
        v.put(QCL_ServerListDatabase.COLUMNNAME_CLOUD_ACCESS_TOKEN, server.getAccessToken());
        v.put(QCL_ServerListDatabase.COLUMNNAME_CUID, server.getCuid());
        // Columns of features this app does not have; the table requires a value
        String[] unused = {QCL_ServerListDatabase.COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED, QCL_ServerListDatabase.COLUMNNAME_USER_HOME,
                QCL_ServerListDatabase.COLUMNNAME_QSYNC, QCL_ServerListDatabase.COLUMNNAME_PAIR_STATUS,
                QCL_ServerListDatabase.COLUMNNAME_UNPAIR_STATUS, QCL_ServerListDatabase.COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN,
                QCL_ServerListDatabase.COLUMNNAME_ISOPENINNAS, QCL_ServerListDatabase.COLUMNNAME_HAS_SSL_LOGIN_PASS,
                QCL_ServerListDatabase.COLUMNNAME_IS_NEWSERVER, QCL_ServerListDatabase.COLUMNNAME_IS_SUPPORT_SLEEP_MODE,
                QCL_ServerListDatabase.COLUMNNAME_ISMONITORFOLDER_NAS};
        // These columns get 0 on every insert and on every update, so an update also resets any
        // other value in them to 0.
        for (String column : unused)
            v.put(column, 0);
        return v;
    }
}
