/*
 * Defines the clouddevicelist table and its version-change steps through QCL_IDatabaseInterface.
 * Before a version change, QCL_DatabaseUtil backs the rows up into backupDataList and drops the
 * table. After the change, it creates the table again from CREATE_TABLE_SQL and restores the rows
 * from that same list, so both calls must get the same list and run in that order. The column
 * names are public so other code can query the table.
 */
package com.lanmetro.common.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cloud devices (NAS) of each signed-in QID, as the device directory lists them. IP lists are kept
 * as text, one address after another separated by ";". belong_type: 0 own device, 1 shared.
 */
public class QCL_CloudDeviceListDatabase implements QCL_IDatabaseInterface {

    public static final String TABLENAME_CLOUDDEVICELISTTABLE = "clouddevicelist";
    /**
     * Autoincrement row key. Nothing in the schema stops the same qid and device_id pair from
     * being stored twice.
     */
    public static final String COLUMNNAME_ID = "_id";
    public static final String COLUMNNAME_QID = "qid";
    public static final String COLUMNNAME_DEVICE_ID = "device_id";
    public static final String COLUMNNAME_DEVICE_NAME = "device_name";
    public static final String COLUMNNAME_MODEL_NAME = "model_name";
    public static final String COLUMNNAME_DISPLAY_MODEL_NAME = "display_model_name";
    public static final String COLUMNNAME_MAC0 = "mac0";
    public static final String COLUMNNAME_MYQNAPCLOUD = "mycloudnas";
    public static final String COLUMNNAME_BELONG_TYPE = "belong_type";
    /**
     * The port columns default to -1 when an insert leaves them out; the text columns default to
     * null.
     */
    public static final String COLUMNNAME_INTERNAL_PORT = "internal_port";
    public static final String COLUMNNAME_INTERNAL_SSL_PORT = "internal_ssl_port";
    public static final String COLUMNNAME_EXTERNAL_PORT = "external_port";
    public static final String COLUMNNAME_EXTERNAL_SSL_PORT = "external_ssl_port";
    public static final String COLUMNNAME_LAN_IPV4 = "lan_ipv4";
    public static final String COLUMNNAME_LAN_IPV6 = "lan_ipv6";
    public static final String COLUMNNAME_WAN_IPV4 = "wan_ipv4";
    public static final String COLUMNNAME_WAN_IPV6 = "wan_ipv6";
    /**
     * time_used is not null and has no default, so every insert must give it.
     */
    public static final String COLUMNNAME_TIMEUSED = "time_used";

    /**
     * "if not exists" lets the table be created again without an error when it is already there.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_CLOUDDEVICELISTTABLE + " ("
            + COLUMNNAME_ID + " INTEGER primary key autoincrement, "
            + COLUMNNAME_QID + " text not null, "
            + COLUMNNAME_DEVICE_ID + " text not null, "
            + COLUMNNAME_DEVICE_NAME + " text, "
            + COLUMNNAME_MODEL_NAME + " text, "
            + COLUMNNAME_DISPLAY_MODEL_NAME + " text, "
            + COLUMNNAME_MAC0 + " text, "
            + COLUMNNAME_MYQNAPCLOUD + " text, "
            + COLUMNNAME_BELONG_TYPE + " INTEGER default 0, "
            + COLUMNNAME_INTERNAL_PORT + " INTEGER default -1, "
            + COLUMNNAME_INTERNAL_SSL_PORT + " INTEGER default -1, "
            + COLUMNNAME_EXTERNAL_PORT + " INTEGER default -1, "
            + COLUMNNAME_EXTERNAL_SSL_PORT + " INTEGER default -1, "
            + COLUMNNAME_LAN_IPV4 + " text, "
            + COLUMNNAME_LAN_IPV6 + " text, "
            + COLUMNNAME_WAN_IPV4 + " text, "
            + COLUMNNAME_WAN_IPV6 + " text, "
            + COLUMNNAME_TIMEUSED + " DATETIME not null);";

    @Override
    public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion) {
        // Fills backupDataList with the rows before dropping the table; afterUpgradeVersion needs
        // that same list to restore them.
        return QCL_DatabaseUtil.backupAndDropTable(db, TABLENAME_CLOUDDEVICELISTTABLE, backupDataList);
    }

    @Override
    public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion) {
        // Creates the table with the current schema, then inserts the backed-up rows.
        return QCL_DatabaseUtil.createAndRestoreTable(db, TABLENAME_CLOUDDEVICELISTTABLE, CREATE_TABLE_SQL, backupDataList);
    }
}
