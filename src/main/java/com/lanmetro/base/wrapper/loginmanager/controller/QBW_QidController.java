/*
 * Keeps signed-in QIDs with their access and refresh tokens, and each QID's cloud devices, in two
 * tables of the default database, and binds a saved server to the stored device it resembles most.
 * writeCloudDeviceIntoDB saves the QID row first and then adds one device row per device.
 * updateSimilarCloudDeviceToServer reads every device row back through fromCursor and scores each
 * against the server with calculateSimilarScore. maxScoreIndex picks the winner. The winner's
 * fields and its QID's tokens, read with getQidInfoFromDB, are then copied onto the server. Device
 * address lists are stored as ";"-joined text and split back on reading.
 */
package com.lanmetro.base.wrapper.loginmanager.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabase;
import com.lanmetro.common.library.database.QCL_CloudDeviceListDatabaseManager;
import com.lanmetro.common.library.database.QCL_QidInfoDatabase;
import com.lanmetro.common.library.database.QCL_QidInfoDatabaseManager;
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The signed-in QIDs (cloud accounts) with their tokens, the cloud devices of each QID, and the
 * matching of a saved server with a cloud device. The similarity score adds up what server and
 * device share: MAC0 100, myQNAPcloud address 50, host being one of the device's addresses 20, a
 * common LAN IP 10, the name 5. A score below MIN_SIMILAR_SCORE is no match.
 */
public class QBW_QidController {
    /**
     * maxScoreIndex accepts only scores of at least this value. A name match alone (5) never binds
     * a device, but one shared LAN IP alone (10) does.
     */
    public static final int MIN_SIMILAR_SCORE = 10;

    /**
     * Both managers are opened with the same default database name and version, so QID rows and
     * device rows are reached through the same database.
     */
    private final QCL_QidInfoDatabaseManager mQidDatabase;
    private final QCL_CloudDeviceListDatabaseManager mCloudDeviceDatabase;

    public QBW_QidController(Context context) {
        // The application context is used so that the managers keep no reference to the caller's
        // context.
        Context app = context.getApplicationContext();
        String name = QCL_SQLiteDatabaseManager.getDefaultDatabaseName(app);
        int version = QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(app);
        mQidDatabase = new QCL_QidInfoDatabaseManager(app, name, null, version);
        mCloudDeviceDatabase = new QCL_CloudDeviceListDatabaseManager(app, name, null, version);
    }

    /** QIDs, most recently used first. */
    public ArrayList<String> getQidListFromDB() {
        ArrayList<String> list = new ArrayList<>();
        Cursor c = mQidDatabase.query();
        try {
            // The cursor is closed in finally, so it is released even when reading a column
            // throws.
            while (c.moveToNext())
                list.add(c.getString(c.getColumnIndex(QCL_QidInfoDatabase.COLUMNNAME_QID)));
        } finally {
            c.close();
        }
        return list;
    }

    /** Row of the QID (qid, access_token, refresh_token); empty values when it is not signed in. */
    public ContentValues getQidInfoFromDB(String qid) {
        ContentValues values = new ContentValues();
        Cursor c = mQidDatabase.query(qid);
        try {
            // Only the first row is read. With no row the ContentValues stays empty, and
            // getAsString on any of the three keys then returns null.
            if (c.moveToFirst()) {
                for (String column : new String[]{QCL_QidInfoDatabase.COLUMNNAME_QID, QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN,
                        QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN})
                    values.put(column, c.getString(c.getColumnIndex(column)));
            }
        } finally {
            c.close();
        }
        return values;
    }

    public void writeQidInfoIntoDB(String qid, String accessToken, String refreshToken) {
        ContentValues values = new ContentValues();
        values.put(QCL_QidInfoDatabase.COLUMNNAME_QID, qid);
        // Null tokens are stored as "", so this method never writes a null token.
        values.put(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN, accessToken == null ? "" : accessToken);
        values.put(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN, refreshToken == null ? "" : refreshToken);
        // Updating an existing row instead of inserting means this method never adds a second row
        // for a QID that already has one.
        if (mQidDatabase.getCount(qid) > 0)
            mQidDatabase.update(values, qid);
        else
            mQidDatabase.insert(values);
    }

    public void deleteQidInfoFromDB(String qid) {
        mQidDatabase.delete(qid);
    }

    /** Adds the QID's devices (the old ones are removed by deleteCloudDeviceListFromDB). */
    public void writeCloudDeviceIntoDB(String qid, String accessToken, String refreshToken, ArrayList<CloudDeviceInfo> devices) {
        // The QID row with its tokens is written before the devices, so
        // updateSimilarCloudDeviceToServer can later find tokens with getQidInfoFromDB for any
        // device stored here.
        writeQidInfoIntoDB(qid, accessToken, refreshToken);
        // Rows are only inserted. Writing the same list twice without deleteCloudDeviceListFromDB
        // stores each device twice, and then both copies score the same and maxScoreIndex takes
        // the first.
        for (CloudDeviceInfo device : devices) {
            ContentValues v = new ContentValues();
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_QID, qid);
            // A null device ID is stored as "", so the column gets no null from this method.
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_DEVICE_ID, device.getDeviceId() == null ? "" : device.getDeviceId());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_DEVICE_NAME, device.getDeviceName());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_MODEL_NAME, device.getModelName());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_DISPLAY_MODEL_NAME, device.getDisplayModelName());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_MAC0, device.getMac0());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_MYQNAPCLOUD, device.getMyQNAPcloudAddress());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_BELONG_TYPE, device.getBelongType());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_INTERNAL_PORT, device.getInternalPort());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_INTERNAL_SSL_PORT, device.getInternalSslPort());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_EXTERNAL_PORT, device.getExternalPort());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_EXTERNAL_SSL_PORT, device.getExternalSslPort());
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_LAN_IPV4, TextUtils.join(";", device.getLanIpV4List()));
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_LAN_IPV6, TextUtils.join(";", device.getLanIpV6List()));
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_WAN_IPV4, TextUtils.join(";", device.getWanIpV4List()));
            v.put(QCL_CloudDeviceListDatabase.COLUMNNAME_WAN_IPV6, TextUtils.join(";", device.getWanIpV6List()));
            mCloudDeviceDatabase.insert(v);
        }
    }

    public boolean deleteCloudDeviceListFromDB(String qid) {
        mCloudDeviceDatabase.delete(qid);
        // The result is true whatever number of rows the delete removed.
        return true;
    }

    public int getCloudDeviceListCount() {
        // This is the count of rows in the cursor for query(null), the same query that
        // updateSimilarCloudDeviceToServer walks when it scores devices.
        Cursor c = mCloudDeviceDatabase.query(null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** A device without a myQNAPcloud address gets the one its name gives on the cloud site in use. */
    public void checkMyQnapCloudExist(CloudDeviceInfo device) {
        // Nothing is changed when the device already has an address or has no name to build one
        // from.
        if (!TextUtils.isEmpty(device.getMyQNAPcloudAddress()) || TextUtils.isEmpty(device.getDeviceName()))
            return;
        // The address is the device name plus the suffix of whichever site flag is set. When
        // neither flag is set, the address stays empty.
        if (VlinkController1_1.useAlphaSite())
            device.setMyQNAPcloudAddress(device.getDeviceName() + ".alpha-myqnapcloud.com");
        else if (VlinkController1_1.useProductionSite())
            device.setMyQNAPcloudAddress(device.getDeviceName() + ".myqnapcloud.com");
    }

    public int calculateSimilarScore(QCL_Server server, CloudDeviceInfo device) {
        // A null argument gives 0, which is below MIN_SIMILAR_SCORE, so that pair never matches.
        if (server == null || device == null)
            return 0;
        int score = 0;
        // The server's MAC0 must be non-empty, so two empty MACs add nothing. The compare ignores
        // case.
        if (!server.getMAC0().isEmpty() && server.getMAC0().equalsIgnoreCase(device.getMac0()))
            score += 100;
        if (!server.getMycloudnas().isEmpty() && server.getMycloudnas().equalsIgnoreCase(device.getMyQNAPcloudAddress()))
            score += 50;
        // The set holds the device's LAN and WAN IPv4 addresses as stored, plus its cloud address
        // in lower case. IPv6 lists take no part in the score.
        HashSet<String> addresses = new HashSet<>(device.getLanIpV4List());
        addresses.addAll(device.getWanIpV4List());
        if (device.getMyQNAPcloudAddress() != null)
            addresses.add(device.getMyQNAPcloudAddress().toLowerCase());
        // The host is lowercased so that it can equal the lowercased cloud address in the set. IP
        // entries are compared as stored.
        if (addresses.contains(server.getHost().toLowerCase()))
            score += 20;
        // The break caps this criterion at 10, however many of the server's local IPs the device
        // shares.
        for (String ip : server.getLocalIP().keySet()) {
            if (device.getLanIpV4List().contains(ip)) {
                score += 10;
                break;
            }
        }
        if (!server.getName().isEmpty() && server.getName().equalsIgnoreCase(device.getDeviceName()))
            score += 5;
        // The highest possible score is 185. Example: a matching MAC0 plus one shared LAN IP gives
        // 110, while a name match alone gives 5 and is rejected.
        return score;
    }

    /** Index of the highest score (the first one on a tie), or -1 when none reaches MIN_SIMILAR_SCORE. */
    public int maxScoreIndex(ArrayList<Integer> scores) {
        int index = -1;
        // The search starts at MIN_SIMILAR_SCORE - 1, so a score counts only when it is at least
        // MIN_SIMILAR_SCORE, and the strict > keeps the first of equal scores. Example: [5, 30,
        // 30] gives 1; [5, 9] and an empty list give -1.
        int max = MIN_SIMILAR_SCORE - 1;
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i) > max) {
                max = scores.get(i);
                index = i;
            }
        }
        return index;
    }

    /**
     * Binds the server to the saved cloud device it matches best: QID, device, tokens, ports and
     * addresses come from the device. The server is returned unchanged when nothing matches.
     */
    public QCL_Server updateSimilarCloudDeviceToServer(QCL_Server server) {
        // These three lists are filled together, so index i of each refers to the same device row,
        // and the index from maxScoreIndex selects across all three.
        ArrayList<CloudDeviceInfo> devices = new ArrayList<>();
        ArrayList<String> qids = new ArrayList<>();
        ArrayList<Integer> scores = new ArrayList<>();
        Cursor c = mCloudDeviceDatabase.query(null);
        try {
            while (c.moveToNext()) {
                CloudDeviceInfo device = fromCursor(c);
                devices.add(device);
                // The QID is read from the row itself, which ties the device to the account whose
                // tokens are copied below.
                qids.add(c.getString(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_QID)));
                scores.add(calculateSimilarScore(server, device));
            }
        } finally {
            // The device cursor is closed before getQidInfoFromDB opens its own query.
            c.close();
        }
        int index = maxScoreIndex(scores);
        if (index < 0)
            return server;
        CloudDeviceInfo device = devices.get(index);
        // If the QID has no row, the ContentValues is empty and both tokens are set to null on the
        // server.
        ContentValues qidInfo = getQidInfoFromDB(qids.get(index));
        // The passed-in server object is changed and returned. Nothing in this method saves it to
        // the server list.
        server.setQid(qids.get(index));
        server.setDeviceId(device.getDeviceId());
        server.setCloudDeviceBelongType(device.getBelongType());
        server.setAccessToken(qidInfo.getAsString(QCL_QidInfoDatabase.COLUMNNAME_ACCESS_TOKEN));
        server.setRefreshToken(qidInfo.getAsString(QCL_QidInfoDatabase.COLUMNNAME_REFRESH_TOKEN));
        server.setModelName(device.getModelName());
        server.setDisplayModelName(device.getDisplayModelName());
        // MAC0 is filled only when the server has none, and the cloud address is replaced only
        // when the device has one. The other fields below are overwritten unconditionally.
        if (server.getMAC0().isEmpty())
            server.setMAC0(device.getMac0());
        if (!TextUtils.isEmpty(device.getMyQNAPcloudAddress()))
            server.setMycloudnas(device.getMyQNAPcloudAddress());
        server.setInternalHttpPort(device.getInternalPort());
        server.setInternalHttpsPort(device.getInternalSslPort());
        server.setExternalHttpPort(device.getExternalPort());
        server.setExternalHttpsPort(device.getExternalSslPort());
        server.setLocalIPstring(TextUtils.join(";", device.getLanIpV4List()));
        // The first WAN IPv4 address becomes the external IP. With no WAN address, the server
        // keeps its old external IP.
        if (!device.getWanIpV4List().isEmpty())
            server.setExternalIP(device.getWanIpV4List().get(0));
        return server;
    }

    /**
     * This reverses the column mapping of writeCloudDeviceIntoDB. Because text() maps NULL to "",
     * split() never receives null.
     */
    private static CloudDeviceInfo fromCursor(Cursor c) {
        CloudDeviceInfo device = new CloudDeviceInfo();
        device.setDeviceId(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_DEVICE_ID));
        device.setDeviceName(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_DEVICE_NAME));
        device.setModelName(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_MODEL_NAME));
        device.setDisplayModelName(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_DISPLAY_MODEL_NAME));
        device.setMac0(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_MAC0));
        device.setMyQNAPcloudAddress(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_MYQNAPCLOUD));
        device.setBelongType(c.getInt(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_BELONG_TYPE)));
        device.setInternalPort(c.getInt(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_INTERNAL_PORT)));
        device.setInternalSslPort(c.getInt(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_INTERNAL_SSL_PORT)));
        device.setExternalPort(c.getInt(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_EXTERNAL_PORT)));
        device.setExternalSslPort(c.getInt(c.getColumnIndex(QCL_CloudDeviceListDatabase.COLUMNNAME_EXTERNAL_SSL_PORT)));
        split(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_LAN_IPV4), device.getLanIpV4List());
        split(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_LAN_IPV6), device.getLanIpV6List());
        split(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_WAN_IPV4), device.getWanIpV4List());
        split(text(c, QCL_CloudDeviceListDatabase.COLUMNNAME_WAN_IPV6), device.getWanIpV6List());
        return device;
    }

    private static String text(Cursor c, String column) {
        String value = c.getString(c.getColumnIndex(column));
        return value == null ? "" : value;
    }

    private static void split(String joined, ArrayList<String> into) {
        // An empty string adds nothing; "a;b" adds "a" and "b".
        if (!joined.isEmpty())
            into.addAll(Arrays.asList(joined.split(";")));
    }
}
