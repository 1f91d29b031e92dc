/*
 * Moves the saved monitor-server rows from an older database schema into the current one during a
 * version upgrade, in two passes. beforeUpgradeVersion makes sure the MonitorServer table and its
 * view exist, then reads every row into a list of column-name maps, newest time_used first. It
 * passes each stored password through passwordDecode using the security version read from
 * globalvalue, and then drops the table. afterUpgradeVersion recreates the table with the current
 * columns and inserts one row per map, filling a default for any key that is absent or null and
 * re-encoding the password with security version 1. The caller must pass the list filled by the
 * first call to the second call, because after the drop the rows exist only in that list.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Overrides the two upgrade hooks of QCL_ServerListDatabase for the MonitorServer table; it
 * declares no instance fields, so the two hooks share state only through the list argument and the
 * database itself.
 */
public class QCL_MonitorServerDatabase extends QCL_ServerListDatabase{
    /**
     * Name of the table that both hooks create, and that beforeUpgradeVersion reads and drops and
     * afterUpgradeVersion fills.
     */
    public static final String TABLENAME = "MonitorServer";
    /**
     * Name given to the joined view that CREATE_VIEW_MONITERSERVER_SQL defines.
     */
    public static final String TABLENAME_VIEW = "view_monitorServer";

    /**
     * The "if not exists" clause lets both hooks run this statement without failing when the table
     * is already there, but it also leaves an existing older table's columns unchanged; that is
     * why beforeUpgradeVersion checks each column before reading it. Most columns are "not null",
     * so an insert must supply every one of them, which is why afterUpgradeVersion gives each key
     * a default. Among the BOOLEAN columns, only tv_remote_devices may hold NULL. Many port-like
     * values are text columns and are carried as strings throughout.
     */
    public static final String  CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME + " ("
            + "_id INTEGER primary key autoincrement, "
            + "unique_id text not null, "
            + "pair_id text, "
            + "name text not null, "
            + "hostip text not null, "
            + "internetip text, "
            + "localip text, "
            + "mycloudnas text, "
            + "ddns text, "
            + "login_id text, "
            + "login_password text, "
            + "remember_password BOOLEAN not null,"
            + "ssl_login BOOLEAN not null,"
            + "port INTEGER not null,"
            + "system_port INTEGER not null,"
            + "system_ssl_port INTEGER not null,"
            + "web_port INTEGER not null,"
            + "web_ssl_port INTEGER not null,"
            + "time_used DATETIME not null,"
            + "webdav_port text, "
            + "login_refresh text, "
            + "song_cache_number text, "
            + "photo_auto_upload_path text, "
            + "nas_uid text, "
            + "fw_version text, "
            + "mac0 text, "
            + "mac_list text, "
            + "internal_http_port text, "
            + "internal_https_port text, "
            + "external_http_port text, "
            + "external_https_port text, "
            + "last_connect_address text, "
            + "last_connect_port text, "
            + "already_try_address_list text, "
            + "connect_list text, "
            + "last_connect_type text, "
            + "remember_login_first_priority text, "
            + "use_auto_port BOOLEAN not null,"
            + "user_input_internal_port text, "
            + "user_input_external_port text, "
            + "user_input_port_mode INTEGER not null,"
            + "model_name text, "
            + "internal_model_name text, "
            + "display_model_name text, "
            + "is_qgenie BOOLEAN not null,"
            + "is_guest_login BOOLEAN not null,"
            + "login_first_priority text, "
            + "unknown_domainip BOOLEAN not null, "
            + "system_cmd_process_failed BOOLEAN not null, "
            + "user_home BOOLEAN not null, "
            + "qsync BOOLEAN not null, "
            + "qsync_folder BOOLEAN not null, "
            + "qsync_ver text, "
            + "ssl_certificate_stored BOOLEAN not null, "
            + "pair_status INTEGER not null, "
            + "unpair_status INTEGER not null, "
            + "need_to_update_pair_at_next_login BOOLEAN not null, "
            + "qtoken text, "
            + "group_uid text,"
            + "tv_remote_devices BOOLEAN, "
            + "is_openin_nas BOOLEAN not null, "
            + "openin_upload_path text, "
            + "has_ssl_login_pass BOOLEAN not null, "
            + "NasUserUid text, "
            + "is_newserver BOOLEAN not null, "
            + "is_support_sleep_mode BOOLEAN not null, "
            + "is_monitorfolder_nas BOOLEAN not null, "
            + "monitorfolder_upload_path text, "
            + "monitorfolder_upload_displaypath text, "
            + "photo_auto_upload_displaypath text, "
            + "openin_upload_displaypath text"
            + " );";

    /**
     * Formats to a view named view_monitorServer that selects every column of MonitorServer
     * inner-joined with serverlist where MonitorServer.unique_id equals serverlist.unique_id.
     * Because the join is inner, a server that appears in only one of the two tables is not in the
     * view.
     */
    public static final String CREATE_VIEW_MONITERSERVER_SQL = String.format("CREATE VIEW if not exists %s AS SELECT * FROM %s INNER JOIN %s ON %s.%s = %s.%s"
            ,TABLENAME_VIEW, TABLENAME, "serverlist", TABLENAME, "unique_id" ,"serverlist", "unique_id"
    );

    /**
     * @brief read old monitor server data into the list, then drop the old table
     * */
    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> oldInfoList, int oldVerison, int newVersion) {

        // Returns false before touching the database when either argument is null; oldInfoList is
        // the output of this method and must be supplied by the caller.
        if(null == db || null == oldInfoList)
            return false;
        // Creating the table first means the query below always has a table to read, even on a
        // database that never had one. In that case the cursor is empty, nothing is added to the
        // list, and the table is dropped again.
        db.execSQL(CREATE_TABLE_SQL);
        db.execSQL(CREATE_VIEW_MONITERSERVER_SQL);

        // Declared outside the try block so that the finally block can close it whether the read
        // succeeds or throws.
        Cursor cursor = null;
        try {
            // Reads all columns of every row, ordered by time_used descending. afterUpgradeVersion
            // inserts in list order without supplying _id, so the most recently used server gets
            // the lowest new autoincrement _id.
            cursor = db.query(TABLENAME, null, null, null, null, null, "time_used" + " DESC");

            // moveToFirst returns false on an empty table, so the loop is skipped and the method
            // still drops the table and returns true with the list unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                // A do-while loop fits here because moveToFirst has already positioned the cursor
                // on the first row.
                do {
                    // Each row gets its own map, keyed by the same column names that
                    // afterUpgradeVersion looks up.
                    HashMap<String, Object> oldMap = new HashMap<String, Object>();
                    // The globalvalue table is queried again for every row; the result decides how
                    // login_password is decoded below. If globalvalue does not exist, the query
                    // throws, the outer catch returns false, and the table is not dropped.
                    int securityVersion = this.getSecurityVersion(db);

                    // Starts as an empty string so that the unique_id fallback below still has a
                    // value when the row has no _id column either.
                    String id = "";
                    // getColumnIndex returns -1 for a column that the older schema lacks, so every
                    // column is read only if present. An absent column leaves its key out of the
                    // map, and afterUpgradeVersion then uses its default.
                    if (cursor.getColumnIndex("_id") != -1) {
                        id = cursor.getString(cursor.getColumnIndex("_id"));
                        oldMap.put("_id", id);
                    }
                    // When the old schema has no unique_id column, the row's _id text is used as
                    // its unique_id. For example, a row with _id 7 becomes unique_id "7", and a
                    // row with neither column gets "".
                    if (cursor.getColumnIndex("unique_id") != -1) {
                        oldMap.put("unique_id", cursor.getString(cursor.getColumnIndex("unique_id")));
                    } else {
                        oldMap.put("unique_id", id);
                    }
                    if (cursor.getColumnIndex("pair_id") != -1) {
                        oldMap.put("pair_id", cursor.getString(cursor.getColumnIndex("pair_id")));
                    }
                    if (cursor.getColumnIndex("name") != -1) {
                        oldMap.put("name", cursor.getString(cursor.getColumnIndex("name")));
                    }
                    if (cursor.getColumnIndex("hostip") != -1) {
                        oldMap.put("hostip", cursor.getString(cursor.getColumnIndex("hostip")));
                    }
                    if (cursor.getColumnIndex("internetip") != -1) {
                        oldMap.put("internetip", cursor.getString(cursor.getColumnIndex("internetip")));
                    }
                    if (cursor.getColumnIndex("localip") != -1) {
                        oldMap.put("localip", cursor.getString(cursor.getColumnIndex("localip")));
                    }
                    if (cursor.getColumnIndex("mycloudnas") != -1) {
                        oldMap.put("mycloudnas", cursor.getString(cursor.getColumnIndex("mycloudnas")));
                    }
                    if (cursor.getColumnIndex("ddns") != -1) {
                        oldMap.put("ddns", cursor.getString(cursor.getColumnIndex("ddns")));
                    }
                    if (cursor.getColumnIndex("login_id") != -1) {
                        oldMap.put("login_id", cursor.getString(cursor.getColumnIndex("login_id")));
                    }
                    if (cursor.getColumnIndex("login_password") != -1) {
                        // The stored password is passed through QCL_DatabaseUtil.passwordDecode
                        // together with the security version from globalvalue. The map holds the
                        // result, which afterUpgradeVersion passes to passwordEncode with version
                        // 1.
                        oldMap.put("login_password", QCL_DatabaseUtil.passwordDecode(cursor.getString(cursor.getColumnIndex("login_password")), securityVersion));
                    }
                    if (cursor.getColumnIndex("remember_password") != -1) {
                        // remember_password, ssl_login, port, the four system and web ports,
                        // pair_status and unpair_status are stored as Integer through getInt,
                        // because afterUpgradeVersion casts exactly those keys to Integer. Storing
                        // one of them as a String would make that cast throw and end the insert
                        // loop.
                        oldMap.put("remember_password", cursor.getInt(cursor.getColumnIndex("remember_password")));
                    }
                    if (cursor.getColumnIndex("ssl_login") != -1) {
                        oldMap.put("ssl_login", cursor.getInt(cursor.getColumnIndex("ssl_login")));
                    }
                    if (cursor.getColumnIndex("port") != -1) {
                        oldMap.put("port", cursor.getInt(cursor.getColumnIndex("port")));
                    }
                    if (cursor.getColumnIndex("time_used") != -1) {
                        // Kept as the raw column text so that it can be written back into the
                        // DATETIME column unchanged.
                        oldMap.put("time_used", cursor.getString(cursor.getColumnIndex("time_used")));
                    }
                    if (cursor.getColumnIndex("system_port") != -1) {
                        oldMap.put("system_port", cursor.getInt(cursor.getColumnIndex("system_port")));
                    }
                    if (cursor.getColumnIndex("system_ssl_port") != -1) {
                        oldMap.put("system_ssl_port", cursor.getInt(cursor.getColumnIndex("system_ssl_port")));
                    }
                    if (cursor.getColumnIndex("web_port") != -1) {
                        oldMap.put("web_port", cursor.getInt(cursor.getColumnIndex("web_port")));
                    }
                    if (cursor.getColumnIndex("web_ssl_port") != -1) {
                        oldMap.put("web_ssl_port", cursor.getInt(cursor.getColumnIndex("web_ssl_port")));
                    }
                    // From here on, most columns are read with getString even when their SQL type
                    // is INTEGER or BOOLEAN, and afterUpgradeVersion casts those keys to String.
                    if (cursor.getColumnIndex("webdav_port") != -1) {
                        oldMap.put("webdav_port", cursor.getString(cursor.getColumnIndex("webdav_port")));
                    }
                    if (cursor.getColumnIndex("login_refresh") != -1) {
                        oldMap.put("login_refresh", cursor.getString(cursor.getColumnIndex("login_refresh")));
                    }
                    if (cursor.getColumnIndex("song_cache_number") != -1) {
                        oldMap.put("song_cache_number", cursor.getString(cursor.getColumnIndex("song_cache_number")));
                    }
                    if (cursor.getColumnIndex("photo_auto_upload_path") != -1) {
                        oldMap.put("photo_auto_upload_path", cursor.getString(cursor.getColumnIndex("photo_auto_upload_path")));
                    }
                    if (cursor.getColumnIndex("nas_uid") != -1) {
                        oldMap.put("nas_uid", cursor.getString(cursor.getColumnIndex("nas_uid")));
                    }
                    if (cursor.getColumnIndex("fw_version") != -1) {
                        oldMap.put("fw_version", cursor.getString(cursor.getColumnIndex("fw_version")));
                    }
                    if (cursor.getColumnIndex("mac0") != -1) {
                        oldMap.put("mac0", cursor.getString(cursor.getColumnIndex("mac0")));
                    }
                    if (cursor.getColumnIndex("mac_list") != -1) {
                        oldMap.put("mac_list", cursor.getString(cursor.getColumnIndex("mac_list")));
                    }
                    if (cursor.getColumnIndex("internal_http_port") != -1) {
                        oldMap.put("internal_http_port", cursor.getString(cursor.getColumnIndex("internal_http_port")));
                    }
                    if (cursor.getColumnIndex("internal_https_port") != -1) {
                        oldMap.put("internal_https_port", cursor.getString(cursor.getColumnIndex("internal_https_port")));
                    }
                    if (cursor.getColumnIndex("external_http_port") != -1) {
                        oldMap.put("external_http_port", cursor.getString(cursor.getColumnIndex("external_http_port")));
                    }
                    if (cursor.getColumnIndex("external_https_port") != -1) {
                        oldMap.put("external_https_port", cursor.getString(cursor.getColumnIndex("external_https_port")));
                    }
                    if (cursor.getColumnIndex("last_connect_address") != -1) {
                        oldMap.put("last_connect_address", cursor.getString(cursor.getColumnIndex("last_connect_address")));
                    }
                    if (cursor.getColumnIndex("last_connect_port") != -1) {
                        oldMap.put("last_connect_port", cursor.getString(cursor.getColumnIndex("last_connect_port")));
                    }
                    if (cursor.getColumnIndex("already_try_address_list") != -1) {
                        oldMap.put("already_try_address_list", cursor.getString(cursor.getColumnIndex("already_try_address_list")));
                    }
                    if (cursor.getColumnIndex("connect_list") != -1) {
                        oldMap.put("connect_list", cursor.getString(cursor.getColumnIndex("connect_list")));
                    }
                    if (cursor.getColumnIndex("last_connect_type") != -1) {
                        oldMap.put("last_connect_type", cursor.getString(cursor.getColumnIndex("last_connect_type")));
                    }
                    if (cursor.getColumnIndex("remember_login_first_priority") != -1) {
                        oldMap.put("remember_login_first_priority", cursor.getString(cursor.getColumnIndex("remember_login_first_priority")));
                    }
                    if (cursor.getColumnIndex("use_auto_port") != -1) {
                        // use_auto_port is a BOOLEAN column but is read as text. A true value
                        // written through ContentValues is stored as integer 1, and getString
                        // returns "1" for it, which matches the equals("1") test in
                        // afterUpgradeVersion.
                        oldMap.put("use_auto_port", cursor.getString(cursor.getColumnIndex("use_auto_port")));
                    }
                    if (cursor.getColumnIndex("user_input_internal_port") != -1) {
                        oldMap.put("user_input_internal_port", cursor.getString(cursor.getColumnIndex("user_input_internal_port")));
                    }
                    if (cursor.getColumnIndex("user_input_external_port") != -1) {
                        oldMap.put("user_input_external_port", cursor.getString(cursor.getColumnIndex("user_input_external_port")));
                    }
                    if (cursor.getColumnIndex("user_input_port_mode") != -1) {
                        // This INTEGER column is read as a string, and afterUpgradeVersion turns
                        // it back into a number with Integer.parseInt. For example, a stored 2
                        // becomes "2" here and 2 again there.
                        oldMap.put("user_input_port_mode", cursor.getString(cursor.getColumnIndex("user_input_port_mode")));
                    }
                    if (cursor.getColumnIndex("model_name") != -1) {
                        oldMap.put("model_name", cursor.getString(cursor.getColumnIndex("model_name")));
                    }
                    if (cursor.getColumnIndex("internal_model_name") != -1) {
                        oldMap.put("internal_model_name", cursor.getString(cursor.getColumnIndex("internal_model_name")));
                    }
                    if (cursor.getColumnIndex("display_model_name") != -1) {
                        oldMap.put("display_model_name", cursor.getString(cursor.getColumnIndex("display_model_name")));
                    }
                    // From here on, the BOOLEAN flags are carried as the strings that getString
                    // returns, such as "1" or "0", and each is compared with "1" when it is
                    // written back.
                    if (cursor.getColumnIndex("is_qgenie") != -1) {
                        oldMap.put("is_qgenie", cursor.getString(cursor.getColumnIndex("is_qgenie")));
                    }
                    if (cursor.getColumnIndex("is_guest_login") != -1) {
                        oldMap.put("is_guest_login", cursor.getString(cursor.getColumnIndex("is_guest_login")));
                    }
                    if (cursor.getColumnIndex("login_first_priority") != -1) {
                        oldMap.put("login_first_priority", cursor.getString(cursor.getColumnIndex("login_first_priority")));
                    }
                    if (cursor.getColumnIndex("unknown_domainip") != -1) {
                        oldMap.put("unknown_domainip", cursor.getString(cursor.getColumnIndex("unknown_domainip")));
                    }
                    if (cursor.getColumnIndex("system_cmd_process_failed") != -1) {
                        oldMap.put("system_cmd_process_failed", cursor.getString(cursor.getColumnIndex("system_cmd_process_failed")));
                    }
                    if (cursor.getColumnIndex("user_home") != -1) {
                        oldMap.put("user_home", cursor.getString(cursor.getColumnIndex("user_home")));
                    }
                    if (cursor.getColumnIndex("qsync") != -1) {
                        oldMap.put("qsync", cursor.getString(cursor.getColumnIndex("qsync")));
                    }
                    if (cursor.getColumnIndex("qsync_folder") != -1) {
                        oldMap.put("qsync_folder", cursor.getString(cursor.getColumnIndex("qsync_folder")));
                    }
                    if (cursor.getColumnIndex("qsync_ver") != -1) {
                        oldMap.put("qsync_ver", cursor.getString(cursor.getColumnIndex("qsync_ver")));
                    }
                    if (cursor.getColumnIndex("ssl_certificate_stored") != -1) {
                        oldMap.put("ssl_certificate_stored", cursor.getString(cursor.getColumnIndex("ssl_certificate_stored")));
                    }
                    if (cursor.getColumnIndex("pair_status") != -1) {
                        // pair_status and unpair_status use getInt because afterUpgradeVersion
                        // casts them to Integer.
                        oldMap.put("pair_status", cursor.getInt(cursor.getColumnIndex("pair_status")));
                    }
                    if (cursor.getColumnIndex("unpair_status") != -1) {
                        oldMap.put("unpair_status", cursor.getInt(cursor.getColumnIndex("unpair_status")));
                    }
                    if (cursor.getColumnIndex("need_to_update_pair_at_next_login") != -1) {
                        oldMap.put("need_to_update_pair_at_next_login", cursor.getString(cursor.getColumnIndex("need_to_update_pair_at_next_login")));
                    }
                    if (cursor.getColumnIndex("qtoken") != -1) {
                        oldMap.put("qtoken", cursor.getString(cursor.getColumnIndex("qtoken")));
                    }
                    if (cursor.getColumnIndex("group_uid") != -1) {
                        oldMap.put("group_uid", cursor.getString(cursor.getColumnIndex("group_uid")));
                    }
                    if (cursor.getColumnIndex("tv_remote_devices") != -1) {
                        // tv_remote_devices is the one BOOLEAN column that may be NULL. A NULL
                        // read with getString puts a null value in the map, which
                        // afterUpgradeVersion treats the same as a missing key and writes as
                        // false.
                        oldMap.put("tv_remote_devices", cursor.getString(cursor.getColumnIndex("tv_remote_devices")));
                    }
                    if (cursor.getColumnIndex("is_openin_nas") != -1) {
                        oldMap.put("is_openin_nas", cursor.getString(cursor.getColumnIndex("is_openin_nas")));
                    }
                    if (cursor.getColumnIndex("openin_upload_path") != -1) {
                        oldMap.put("openin_upload_path", cursor.getString(cursor.getColumnIndex("openin_upload_path")));
                    }
                    if (cursor.getColumnIndex("has_ssl_login_pass") != -1) {
                        oldMap.put("has_ssl_login_pass", cursor.getString(cursor.getColumnIndex("has_ssl_login_pass")));
                    }
                    if (cursor.getColumnIndex("NasUserUid") != -1) {
                        oldMap.put("NasUserUid", cursor.getString(cursor.getColumnIndex("NasUserUid")));
                    }
                    if (cursor.getColumnIndex("is_newserver") != -1) {
                        oldMap.put("is_newserver", cursor.getString(cursor.getColumnIndex("is_newserver")));
                    }
                    if (cursor.getColumnIndex("is_support_sleep_mode") != -1) {
                        oldMap.put("is_support_sleep_mode", cursor.getString(cursor.getColumnIndex("is_support_sleep_mode")));
                    }
                    if (cursor.getColumnIndex("is_monitorfolder_nas") != -1) {
                        oldMap.put("is_monitorfolder_nas", cursor.getString(cursor.getColumnIndex("is_monitorfolder_nas")));
                    }
                    if (cursor.getColumnIndex("monitorfolder_upload_path") != -1) {
                        oldMap.put("monitorfolder_upload_path", cursor.getString(cursor.getColumnIndex("monitorfolder_upload_path")));
                    }
                    if (cursor.getColumnIndex("monitorfolder_upload_displaypath") != -1) {
                        oldMap.put("monitorfolder_upload_displaypath", cursor.getString(cursor.getColumnIndex("monitorfolder_upload_displaypath")));
                    }
                    if (cursor.getColumnIndex("photo_auto_upload_displaypath") != -1) {
                        oldMap.put("photo_auto_upload_displaypath", cursor.getString(cursor.getColumnIndex("photo_auto_upload_displaypath")));
                    }
                    if (cursor.getColumnIndex("openin_upload_displaypath") != -1) {
                        oldMap.put("openin_upload_displaypath", cursor.getString(cursor.getColumnIndex("openin_upload_displaypath")));
                    }

                    // The map is appended in cursor order, so the list keeps the time_used
                    // descending order.
                    oldInfoList.add(oldMap);
                    // The loop advances first and then tests isAfterLast, so it stops right after
                    // the last row has been added.
                    cursor.moveToNext();
                } while (!cursor.isAfterLast());
            }
            // Runs only after every row has been copied into the list. An exception during the
            // read jumps to the catch block first, so a failed read leaves the old table in place.
            db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
        } catch (Exception e) {
            // Any exception is logged and reported as false. Maps already added to oldInfoList
            // stay in it.
            DebugLog.log(e);
            return false;
        } finally {
            // Closes the cursor on every path, including the early return from the catch block.
            if (cursor != null)
                cursor.close();
        }
        // True means the rows, possibly none, are in oldInfoList and the old table has been
        // dropped.
        return true;
    }

    /**
     * @brief add server list data to new table
     * */
    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> oldInfoList, int oldVersion, int newVersion) {
        // Same null guard as beforeUpgradeVersion; nothing is created when it fails.
        if(null == db || null == oldInfoList)
            return false;
        // Recreates the table dropped by beforeUpgradeVersion, this time with the full current
        // column list.
        db.execSQL(CREATE_TABLE_SQL);
        // Recreates the view if it is not present, so the joined view can be queried after the
        // upgrade.
        db.execSQL(CREATE_VIEW_MONITERSERVER_SQL);
        try {
            // An empty list skips the loop and falls through to return false, even though no step
            // failed.
            if (null != oldInfoList && oldInfoList.size() > 0) {
                // Index-driven do-while; the size check above guarantees at least one map at index
                // 0.
                int i = 0;
                do {
                    HashMap<String, Object> oldMap = oldInfoList.get(i);

                    // A fresh ContentValues for each row. _id is never put, so SQLite assigns new
                    // autoincrement ids and any old _id values are not reused.
                    ContentValues values = new ContentValues();

                    // The pattern for text columns: start from a default, replace it only when the
                    // map has a non-null value, then put it. A missing key or a null value both
                    // fall back to the default, which keeps the not-null columns satisfied.
                    String unique_id = "";
                    if (null != oldMap.get("unique_id"))
                        unique_id = (String) oldMap.get("unique_id");
                    values.put("unique_id", unique_id);

                    String pair_id = "";
                    if (null != oldMap.get("pair_id"))
                        pair_id = (String) oldMap.get("pair_id");
                    values.put("pair_id", pair_id);

                    String name = "";
                    if (null != oldMap.get("name"))
                        name = (String) oldMap.get("name");
                    values.put("name", name);

                    String hostip = "";
                    if (null != oldMap.get("hostip"))
                        hostip = (String) oldMap.get("hostip");
                    values.put("hostip", hostip);

                    String internetip = "";
                    if (null != oldMap.get("internetip"))
                        internetip = (String) oldMap.get("internetip");
                    values.put("internetip", internetip);

                    String localip = "";
                    if (null != oldMap.get("localip"))
                        localip = (String) oldMap.get("localip");
                    values.put("localip", localip);

                    String mycloudnas = "";
                    if (null != oldMap.get("mycloudnas"))
                        mycloudnas = (String) oldMap.get("mycloudnas");
                    values.put("mycloudnas", mycloudnas);

                    String ddns = "";
                    if (null != oldMap.get("ddns"))
                        ddns = (String) oldMap.get("ddns");
                    values.put("ddns", ddns);

                    String loginid = "";
                    if (null != oldMap.get("login_id"))
                        loginid = (String) oldMap.get("login_id");
                    values.put("login_id", loginid);

                    // Only a non-null password is encoded, and always with security version 1
                    // whatever version it was decoded with; a missing password is stored as ""
                    // without encoding.
                    String loginpassword = "";
                    if (null != oldMap.get("login_password"))
                        loginpassword = QCL_DatabaseUtil.passwordEncode((String) oldMap.get("login_password"), 1);
                    values.put("login_password", loginpassword);

                    // An Integer of 1 gives true and any other number gives false; when the key is
                    // absent the default is true. For example, an old value of 0 is stored as
                    // false, and an old schema with no remember_password column is stored as true.
                    boolean rememberpassword = oldMap.get("remember_password") != null ? ((Integer) oldMap.get("remember_password") == 1 ? true : false) : true;
                    values.put("remember_password", rememberpassword);

                    // Same Integer-to-boolean rule as remember_password, but an absent value
                    // defaults to false.
                    boolean ssllogin = oldMap.get("ssl_login") != null ? ((Integer) oldMap.get("ssl_login") == 1 ? true : false) : false;
                    values.put("ssl_login", ssllogin);

                    // The five numeric port columns default to the literals shown when the old row
                    // had no value: 8080, 8080, 443, 80 and 8081 respectively.
                    int port = oldMap.get("port") != null ? (Integer) oldMap.get("port") : 8080;
                    values.put("port", port);

                    int system_port = oldMap.get("system_port") != null ? (Integer) oldMap.get("system_port") : 8080;
                    values.put("system_port", system_port);

                    int system_ssl_port = oldMap.get("system_ssl_port") != null ? (Integer) oldMap.get("system_ssl_port") : 443;
                    values.put("system_ssl_port", system_ssl_port);

                    int web_port = oldMap.get("web_port") != null ? (Integer) oldMap.get("web_port") : 80;
                    values.put("web_port", web_port);

                    int web_ssl_port = oldMap.get("web_ssl_port") != null ? (Integer) oldMap.get("web_ssl_port") : 8081;
                    values.put("web_ssl_port", web_ssl_port);

                    // Falls back to "" so that the not-null DATETIME column accepts the row.
                    String time_used = "";
                    if (null != oldMap.get("time_used"))
                        time_used = (String) oldMap.get("time_used");
                    values.put("time_used", time_used);

                    // Unlike most text columns, webdav_port defaults to "80" rather than "".
                    String webdav_port = "80";
                    if (null != oldMap.get("webdav_port"))
                        webdav_port = (String) oldMap.get("webdav_port");
                    values.put("webdav_port", webdav_port);

                    String login_refresh = "";
                    if (null != oldMap.get("login_refresh"))
                        login_refresh = (String) oldMap.get("login_refresh");
                    values.put("login_refresh", login_refresh);

                    // song_cache_number defaults to "0" when it is missing.
                    String song_cache_number = "0";
                    if (null != oldMap.get("song_cache_number"))
                        song_cache_number = (String) oldMap.get("song_cache_number");
                    values.put("song_cache_number", song_cache_number);

                    String photo_auto_upload_path = "";
                    if (null != oldMap.get("photo_auto_upload_path"))
                        photo_auto_upload_path = (String) oldMap.get("photo_auto_upload_path");
                    values.put("photo_auto_upload_path", photo_auto_upload_path);

                    String nas_uid = "";
                    if (null != oldMap.get("nas_uid"))
                        nas_uid = (String) oldMap.get("nas_uid");
                    values.put("nas_uid", nas_uid);

                    String fw_version = "";
                    if (null != oldMap.get("fw_version"))
                        fw_version = (String) oldMap.get("fw_version");
                    values.put("fw_version", fw_version);

                    String mac0 = "";
                    if (null != oldMap.get("mac0"))
                        mac0 = (String) oldMap.get("mac0");
                    values.put("mac0", mac0);

                    String mac_list = "";
                    if (null != oldMap.get("mac_list"))
                        mac_list = (String) oldMap.get("mac_list");
                    values.put("mac_list", mac_list);

                    // The four internal and external port columns, like the user-input ports
                    // further down, default to "-1" when missing.
                    String internal_http_port = "-1";
                    if (null != oldMap.get("internal_http_port"))
                        internal_http_port = (String) oldMap.get("internal_http_port");
                    values.put("internal_http_port", internal_http_port);

                    String internal_https_port = "-1";
                    if (null != oldMap.get("internal_https_port"))
                        internal_https_port = (String) oldMap.get("internal_https_port");
                    values.put("internal_https_port", internal_https_port);

                    String external_http_port = "-1";
                    if (null != oldMap.get("external_http_port"))
                        external_http_port = (String) oldMap.get("external_http_port");
                    values.put("external_http_port", external_http_port);

                    String external_https_port = "-1";
                    if (null != oldMap.get("external_https_port"))
                        external_https_port = (String) oldMap.get("external_https_port");
                    values.put("external_https_port", external_https_port);

                    String last_connect_address = "";
                    if (null != oldMap.get("last_connect_address"))
                        last_connect_address = (String) oldMap.get("last_connect_address");
                    values.put("last_connect_address", last_connect_address);

                    String last_connect_port = "";
                    if (null != oldMap.get("last_connect_port"))
                        last_connect_port = (String) oldMap.get("last_connect_port");
                    values.put("last_connect_port", last_connect_port);

                    String already_try_address_list = "";
                    if (null != oldMap.get("already_try_address_list"))
                        already_try_address_list = (String) oldMap.get("already_try_address_list");
                    values.put("already_try_address_list", already_try_address_list);

                    String connect_list = "";
                    if (null != oldMap.get("connect_list"))
                        connect_list = (String) oldMap.get("connect_list");
                    values.put("connect_list", connect_list);

                    // last_connect_type and the two login-priority columns default to "0".
                    String last_connect_type = "0";
                    if (null != oldMap.get("last_connect_type"))
                        last_connect_type = (String) oldMap.get("last_connect_type");
                    values.put("last_connect_type", last_connect_type);

                    String remember_login_first_priority = "0";
                    if (null != oldMap.get("remember_login_first_priority"))
                        remember_login_first_priority = (String) oldMap.get("remember_login_first_priority");
                    values.put("remember_login_first_priority", remember_login_first_priority);

                    // login_first_priority is written after remember_login_first_priority, even
                    // though beforeUpgradeVersion reads it later in the column list; the order of
                    // put calls does not matter to the insert.
                    String login_first_priority = "0";
                    if (null != oldMap.get("login_first_priority"))
                        login_first_priority = (String) oldMap.get("login_first_priority");
                    values.put("login_first_priority", login_first_priority);

                    // Only the exact string "1" gives true. Any other non-null string, such as
                    // "0", gives false, and a missing value gives true.
                    boolean use_auto_port = oldMap.get("use_auto_port") != null ? ((String) oldMap.get("use_auto_port")).equals("1") == true : true;
                    values.put("use_auto_port", use_auto_port);

                    String user_input_internal_port = "-1";
                    if (null != oldMap.get("user_input_internal_port"))
                        user_input_internal_port = (String) oldMap.get("user_input_internal_port");
                    values.put("user_input_internal_port", user_input_internal_port);

                    String user_input_external_port = "-1";
                    if (null != oldMap.get("user_input_external_port"))
                        user_input_external_port = (String) oldMap.get("user_input_external_port");
                    values.put("user_input_external_port", user_input_external_port);

                    // Parses the string stored by beforeUpgradeVersion, defaulting to 0. A
                    // non-numeric value makes parseInt throw NumberFormatException, which ends the
                    // loop at the catch below. Rows already inserted by this call are not removed
                    // here.
                    int user_input_port_mode = oldMap.get("user_input_port_mode") != null ? Integer.parseInt((String) oldMap.get("user_input_port_mode")) : 0;
                    values.put("user_input_port_mode", user_input_port_mode);

                    String model_name = "";
                    if (null != oldMap.get("model_name"))
                        model_name = (String) oldMap.get("model_name");
                    values.put("model_name", model_name);

                    String internal_model_name = "";
                    if (null != oldMap.get("internal_model_name"))
                        internal_model_name = (String) oldMap.get("internal_model_name");
                    values.put("internal_model_name", internal_model_name);

                    String display_model_name = "";
                    if (null != oldMap.get("display_model_name"))
                        display_model_name = (String) oldMap.get("display_model_name");
                    values.put("display_model_name", display_model_name);

                    // The flag columns from here on use the equals("1") rule. A missing value
                    // gives false for most of them; user_home, qsync, qsync_folder and
                    // is_newserver default to true instead.
                    boolean is_qgenie = oldMap.get("is_qgenie") != null ? ((String) oldMap.get("is_qgenie")).equals("1") == true : false;
                    values.put("is_qgenie", is_qgenie);

                    boolean is_guest_login = oldMap.get("is_guest_login") != null ? ((String) oldMap.get("is_guest_login")).equals("1") == true : false;
                    values.put("is_guest_login", is_guest_login);

                    boolean unknown_domainip = oldMap.get("unknown_domainip") != null ? ((String) oldMap.get("unknown_domainip")).equals("1") == true : false;
                    values.put("unknown_domainip", unknown_domainip);

                    boolean system_cmd_process_failed = oldMap.get("system_cmd_process_failed") != null ? ((String) oldMap.get("system_cmd_process_failed")).equals("1") == true : false;
                    values.put("system_cmd_process_failed", system_cmd_process_failed);

                    // Defaults to true when missing, unlike the flags just above.
                    boolean user_home = oldMap.get("user_home") != null ? ((String) oldMap.get("user_home")).equals("1") == true : true;
                    values.put("user_home", user_home);

                    boolean qsync = oldMap.get("qsync") != null ? ((String) oldMap.get("qsync")).equals("1") == true : true;
                    values.put("qsync", qsync);

                    boolean qsync_folder = oldMap.get("qsync_folder") != null ? ((String) oldMap.get("qsync_folder")).equals("1") == true : true;
                    values.put("qsync_folder", qsync_folder);

                    String qsync_ver = "";
                    if (null != oldMap.get("qsync_ver"))
                        qsync_ver = (String) oldMap.get("qsync_ver");
                    values.put("qsync_ver", qsync_ver);

                    boolean ssl_certificate_stored = oldMap.get("ssl_certificate_stored") != null ? ((String) oldMap.get("ssl_certificate_stored")).equals("1") == true : false;
                    values.put("ssl_certificate_stored", ssl_certificate_stored);

                    // pair_status and unpair_status are cast to Integer, matching the getInt reads
                    // in beforeUpgradeVersion, and default to 0.
                    int pair_status = oldMap.get("pair_status") != null ? (Integer) oldMap.get("pair_status") : 0;
                    values.put("pair_status", pair_status);

                    int unpair_status = oldMap.get("unpair_status") != null ? (Integer) oldMap.get("unpair_status") : 0;
                    values.put("unpair_status", unpair_status);

                    // The stored string must be exactly "1" for need_to_update_pair_at_next_login
                    // to become true.
                    boolean updatepairatnextlogin = oldMap.get("need_to_update_pair_at_next_login") != null ? ((String) oldMap.get("need_to_update_pair_at_next_login")).equals("1") == true : false;
                    values.put("need_to_update_pair_at_next_login", updatepairatnextlogin);

                    String qtoken = "";
                    if (null != oldMap.get("qtoken"))
                        qtoken = (String) oldMap.get("qtoken");
                    values.put("qtoken", qtoken);

                    String group_uid = "";
                    if (null != oldMap.get("group_uid"))
                        group_uid = (String) oldMap.get("group_uid");
                    values.put("group_uid", group_uid);

                    // A NULL read from the nullable tv_remote_devices column arrives here as null
                    // and is written as false.
                    boolean tvremotedevices = oldMap.get("tv_remote_devices") != null ? ((String) oldMap.get("tv_remote_devices")).equals("1") == true : false;
                    values.put("tv_remote_devices", tvremotedevices);

                    boolean isopeninnas = oldMap.get("is_openin_nas") != null ? ((String) oldMap.get("is_openin_nas")).equals("1") == true : false;
                    values.put("is_openin_nas", isopeninnas);

                    String open_in_upload_path = "";
                    if (null != oldMap.get("openin_upload_path"))
                        open_in_upload_path = (String) oldMap.get("openin_upload_path");
                    values.put("openin_upload_path", open_in_upload_path);

                    boolean has_ssl_login_pass = oldMap.get("has_ssl_login_pass") != null ? ((String) oldMap.get("has_ssl_login_pass")).equals("1") == true : false;
                    values.put("has_ssl_login_pass", has_ssl_login_pass);

                    // The map key and the column keep the mixed-case name NasUserUid, so both
                    // sides must use that exact spelling.
                    String nas_user_uid = "";
                    if (null != oldMap.get("NasUserUid"))
                        nas_user_uid = (String) oldMap.get("NasUserUid");
                    values.put("NasUserUid", nas_user_uid);

                    // is_newserver defaults to true when the old row had no value.
                    boolean is_newserver = oldMap.get("is_newserver") != null ? ((String) oldMap.get("is_newserver")).equals("1") == true : true;
                    values.put("is_newserver", is_newserver);

                    boolean is_support_sleep_mode = oldMap.get("is_support_sleep_mode") != null ? ((String) oldMap.get("is_support_sleep_mode")).equals("1") == true : false;
                    values.put("is_support_sleep_mode", is_support_sleep_mode);

                    boolean is_monitorfolder_nas = oldMap.get("is_monitorfolder_nas") != null ? ((String) oldMap.get("is_monitorfolder_nas")).equals("1") == true : false;
                    values.put("is_monitorfolder_nas", is_monitorfolder_nas);

                    // The three display-path and upload-path columns at the end default to "" like
                    // the other text columns.
                    String monitorfolder_upload_path = "";
                    if (null != oldMap.get("monitorfolder_upload_path"))
                        monitorfolder_upload_path = (String) oldMap.get("monitorfolder_upload_path");
                    values.put("monitorfolder_upload_path", monitorfolder_upload_path);

                    String monitorfolder_upload_displaypath = "";
                    if (null != oldMap.get("monitorfolder_upload_displaypath"))
                        monitorfolder_upload_displaypath = (String) oldMap.get("monitorfolder_upload_displaypath");
                    values.put("monitorfolder_upload_displaypath", monitorfolder_upload_displaypath);

                    String photo_auto_upload_displaypath = "";
                    if (null != oldMap.get("photo_auto_upload_displaypath"))
                        photo_auto_upload_displaypath = (String) oldMap.get("photo_auto_upload_displaypath");
                    values.put("photo_auto_upload_displaypath", photo_auto_upload_displaypath);

                    String openin_upload_displaypath = "";
                    if (null != oldMap.get("openin_upload_displaypath"))
                        openin_upload_displaypath = (String) oldMap.get("openin_upload_displaypath");
                    values.put("openin_upload_displaypath", openin_upload_displaypath);

                    // On Android, insert reports a failed row by returning -1 rather than by
                    // throwing. That result is not checked, so the loop goes on to the next map
                    // and the method can still return true.
                    db.insert(TABLENAME, null, values);
                    i++;

                } while (i < oldInfoList.size());
                // Reached only after every map in the list has been passed to insert.
                return true;
            }

        } catch (Exception e) {
            // A failed cast or parse in any row is logged here; rows inserted before it stay, and
            // the method returns false.
            DebugLog.log(e);
        }

        // Reached for an empty list or after an exception.
        return false;
    }



    /**
     * Reads the security_version column from the first row of globalvalue and returns 0 when there
     * are no rows or the stored value is -1. For example, a stored 2 is returned as 2, and a
     * stored -1 is returned as 0. The query is outside the try block, so a missing globalvalue
     * table throws to the caller instead of being caught here.
     */
    private int getSecurityVersion(SQLiteDatabase db) {
        int security_version = 0;
        Cursor cursor = db.query("globalvalue", null, null, null, null, null, null);
        if(null != cursor) {
            try {
                if (cursor.moveToFirst()) {
                    // When the column is absent, getColumnIndex returns -1 and getInt throws. The
                    // catch below logs it, and the method returns 0.
                    security_version = cursor.getInt(cursor.getColumnIndex("security_version"));
                }
                // -1 is mapped to 0, so callers never receive -1 from this method.
                if (security_version == -1) {
                    security_version = 0;
                }
            } catch (Exception e){
                DebugLog.log(e);
            }finally{
                // Closes the cursor whether or not reading the value threw.
                cursor.close();
            }
        }
        return security_version;
    }

}
