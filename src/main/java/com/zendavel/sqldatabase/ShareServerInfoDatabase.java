/*
 * Defines the saved-server table and moves its rows across a schema upgrade in two steps.
 * beforeUpgradeVersion copies every row into a map keyed by column name, appends each map to the
 * caller's list and then drops the table. afterUpgradeVersion reads that same list and inserts
 * each map into the table, filling defaults for absent keys. The caller must recreate the table,
 * for example with CREATE_TABLE_SQL, between the two calls, because afterUpgradeVersion does not
 * create it. Both methods return false on null input or on any exception.
 */
package com.zendavel.sqldatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareServerInfoDatabase implements DBInterface{
	/**
	 * Used as the table name in the schema, the query, the DROP and the insert, so renaming it
	 * changes all of them together.
	 */
	public static final String TABLENAME_SHARESERVERINFO = "shareServerInfo";	
	public static final String COLUMNNAME_ID = "_id";
	public static final String COLUMNNAME_SERVERNAME = "name";
	public static final String COLUMNNAME_SERVERHOSTIP = "hostip";
	public static final String COLUMNNAME_LOGINID = "login_id";
	public static final String COLUMNNAME_REMEMBERPASSWORD = "remember_password";
	public static final String COLUMNNAME_SSLLOGIN = "ssl_login";
	public static final String COLUMNNAME_USEAUTOPORT = "use_auto_port";
	public static final String COLUMNNAME_INTERNALHTTPPORT = "internal_http_port";
	public static final String COLUMNNAME_INTERNALHTTPSPORT = "internal_https_port";
	public static final String COLUMNNAME_EXTERNALHTTPPORT = "external_http_port";
	public static final String COLUMNNAME_EXTERNALHTTPSPORT = "external_https_port";
	public static final String COLUMNNAME_SERVERWEBPORT = "web_port";
	public static final String COLUMNNAME_SERVERWEBSSLPORT = "web_ssl_port";
	public static final String COLUMNNAME_USERINPUTPORTMODE = "user_input_port_mode";
	public static final String COLUMNNAME_SERVERLOCALIP = "localip";
	public static final String COLUMNNAME_SERVERMYCLOUDNAS = "mycloudnas";
	public static final String COLUMNNAME_SERVERDDNS = "ddns";
	public static final String COLUMNNAME_SERVERINTERNETIP = "internetip";
	public static final String COLUMNNAME_MAC0 = "mac0";
	public static final String COLUMNNAME_MODELNAME = "model_name";
	public static final String COLUMNNAME_DISPLAYMODELNAME = "display_model_name";
	public static final String COLUMNNAME_TIMEUSED = "time_used";
	public static final String COLUMNNAME_GROUPUID = "group_uid";
	
	
	/**
	 * Columns declared not null include the name, host IP, flags, all port numbers, time_used and
	 * group_uid, so every insert must supply them; afterUpgradeVersion does this through its
	 * defaults.
	 */
	public final static String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_SHARESERVERINFO + " ("
			+ COLUMNNAME_ID + " INTEGER primary key autoincrement, "
			+ COLUMNNAME_SERVERNAME + " text not null, "
			+ COLUMNNAME_SERVERHOSTIP + " text not null, "
			+ COLUMNNAME_LOGINID + " text, "
			+ COLUMNNAME_REMEMBERPASSWORD + " INTEGER not null,"
			+ COLUMNNAME_SSLLOGIN + " INTEGER not null,"
			+ COLUMNNAME_USEAUTOPORT + " INTEGER not null,"
			+ COLUMNNAME_INTERNALHTTPPORT + " INTEGER not null, " 
			+ COLUMNNAME_INTERNALHTTPSPORT + " INTEGER not null, " 
			+ COLUMNNAME_EXTERNALHTTPPORT + " INTEGER not null, " 
			+ COLUMNNAME_EXTERNALHTTPSPORT + " INTEGER not null, " 
			+ COLUMNNAME_SERVERWEBPORT + " INTEGER not null,"
			+ COLUMNNAME_SERVERWEBSSLPORT + " INTEGER not null,"
			+ COLUMNNAME_USERINPUTPORTMODE + " INTEGER not null,"
			+ COLUMNNAME_SERVERLOCALIP + " text, "
			+ COLUMNNAME_SERVERMYCLOUDNAS + " text, "
			+ COLUMNNAME_SERVERDDNS + " text, "
			+ COLUMNNAME_SERVERINTERNETIP + " text, "
			+ COLUMNNAME_MAC0 + " text, "
			+ COLUMNNAME_MODELNAME + " text, "
			+ COLUMNNAME_DISPLAYMODELNAME + " text, "
			+ COLUMNNAME_TIMEUSED + " DATETIME not null, "
			+ COLUMNNAME_GROUPUID + " text not null)";

	/**
	 * Collects all rows into listDatas, then drops the table. If the query or a read throws, it
	 * returns false before the DROP, so the old table stays in place.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> listDatas) {
		if (db == null || listDatas == null) {
			return false;
		}

		Cursor cursor = null;
		try {
			// Sorting by time_used descending means the list, and so the reinserted rows, run from
			// most to least recently used.
			cursor = db.query(TABLENAME_SHARESERVERINFO, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						HashMap<String, Object> ShareServerHashMap = new HashMap<String, Object>();
						// getColumnIndex returns -1 for a column the old schema lacks; skipping it
						// leaves that key out of the map, so afterUpgradeVersion will fill in its
						// default.
						if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1){
							ShareServerHashMap.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERNAME) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERNAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERNAME)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERHOSTIP) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERHOSTIP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERHOSTIP)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_LOGINID) != -1){
							ShareServerHashMap.put(COLUMNNAME_LOGINID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOGINID)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_REMEMBERPASSWORD) != -1){
							ShareServerHashMap.put(COLUMNNAME_REMEMBERPASSWORD, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_REMEMBERPASSWORD)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SSLLOGIN) != -1){
							ShareServerHashMap.put(COLUMNNAME_SSLLOGIN, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SSLLOGIN)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_USEAUTOPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_USEAUTOPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_USEAUTOPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_INTERNALHTTPPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_INTERNALHTTPPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_INTERNALHTTPPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_INTERNALHTTPSPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_INTERNALHTTPSPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_INTERNALHTTPSPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_EXTERNALHTTPPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_EXTERNALHTTPPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_EXTERNALHTTPPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_EXTERNALHTTPSPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_EXTERNALHTTPSPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_EXTERNALHTTPSPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERWEBPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERWEBPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SERVERWEBPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERWEBSSLPORT) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERWEBSSLPORT, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_SERVERWEBSSLPORT)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_USERINPUTPORTMODE) != -1){
							ShareServerHashMap.put(COLUMNNAME_USERINPUTPORTMODE, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_USERINPUTPORTMODE)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERLOCALIP) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERLOCALIP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERLOCALIP)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERMYCLOUDNAS) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERMYCLOUDNAS, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERMYCLOUDNAS)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERDDNS) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERDDNS, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERDDNS)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_SERVERINTERNETIP) != -1){
							ShareServerHashMap.put(COLUMNNAME_SERVERINTERNETIP, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVERINTERNETIP)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_MAC0) != -1){
							ShareServerHashMap.put(COLUMNNAME_MAC0, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MAC0)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_MODELNAME) != -1){
							ShareServerHashMap.put(COLUMNNAME_MODELNAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODELNAME)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_DISPLAYMODELNAME) != -1){
							ShareServerHashMap.put(COLUMNNAME_DISPLAYMODELNAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DISPLAYMODELNAME)));
						}
						if(cursor.getColumnIndex(COLUMNNAME_GROUPUID) != -1){
							ShareServerHashMap.put(COLUMNNAME_GROUPUID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_GROUPUID)));
						}
						
						// Each row becomes its own map, appended to the caller's list in cursor
						// order. _id is never copied, so reinserted rows receive new autoincrement
						// ids.
						listDatas.add(ShareServerHashMap);
						cursor.moveToNext();						
					} while (!cursor.isAfterLast());
				}
			}
			// The DROP runs even when the table had no rows, so the caller always recreates an
			// empty table.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SHARESERVERINFO);
		} catch (Exception e) {
			// The exception is logged, and the rows gathered so far stay in listDatas.
			DebugLog.log(e);
			return false;
		} finally {
			// The cursor is closed on success and on failure alike.
			if (cursor != null) {
				cursor.close();
			}
		}
		return true;
	}

	/**
	 * Inserts one row per map in listDatas. An empty list inserts nothing and still returns true.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> listDatas) {
		if (db == null || listDatas == null) {
			return false;
		}

		try {
			if (listDatas != null && listDatas.size() > 0) {
				for (int idx = 0; idx < listDatas.size(); idx++) {
					HashMap<String, Object> ShareServerHashMap = listDatas.get(idx);
					ContentValues insertCV = new ContentValues();
					
					// A key that is missing or null gets a default: an empty string for text, 0
					// for the flags and mode. This keeps the not-null constraints satisfied. A
					// value of the wrong type makes the cast throw, which ends the loop and
					// returns false, leaving earlier rows inserted.
					insertCV.put(COLUMNNAME_TIMEUSED, ShareServerHashMap.get(COLUMNNAME_TIMEUSED) != null ? (String)ShareServerHashMap.get(COLUMNNAME_TIMEUSED):"");
					insertCV.put(COLUMNNAME_SERVERNAME, ShareServerHashMap.get(COLUMNNAME_SERVERNAME) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERNAME):"");
					insertCV.put(COLUMNNAME_SERVERHOSTIP, ShareServerHashMap.get(COLUMNNAME_SERVERHOSTIP) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERHOSTIP):"");
					insertCV.put(COLUMNNAME_LOGINID, ShareServerHashMap.get(COLUMNNAME_LOGINID) != null ? (String)ShareServerHashMap.get(COLUMNNAME_LOGINID):"");
					insertCV.put(COLUMNNAME_REMEMBERPASSWORD, ShareServerHashMap.get(COLUMNNAME_REMEMBERPASSWORD) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_REMEMBERPASSWORD):0);
					insertCV.put(COLUMNNAME_SSLLOGIN, ShareServerHashMap.get(COLUMNNAME_SSLLOGIN) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_SSLLOGIN):0);
					insertCV.put(COLUMNNAME_USEAUTOPORT, ShareServerHashMap.get(COLUMNNAME_USEAUTOPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_USEAUTOPORT):0);

					// Missing ports default to 8080 for both HTTP ports, 443 for both HTTPS ports,
					// 80 for the web port and 8081 for the web SSL port.
					insertCV.put(COLUMNNAME_INTERNALHTTPPORT, ShareServerHashMap.get(COLUMNNAME_INTERNALHTTPPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_INTERNALHTTPPORT):8080);
					insertCV.put(COLUMNNAME_INTERNALHTTPSPORT, ShareServerHashMap.get(COLUMNNAME_INTERNALHTTPSPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_INTERNALHTTPSPORT):443);
					insertCV.put(COLUMNNAME_EXTERNALHTTPPORT, ShareServerHashMap.get(COLUMNNAME_EXTERNALHTTPPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_EXTERNALHTTPPORT):8080);
					insertCV.put(COLUMNNAME_EXTERNALHTTPSPORT, ShareServerHashMap.get(COLUMNNAME_EXTERNALHTTPSPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_EXTERNALHTTPSPORT):443);
					insertCV.put(COLUMNNAME_SERVERWEBPORT, ShareServerHashMap.get(COLUMNNAME_SERVERWEBPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_SERVERWEBPORT):80);
					insertCV.put(COLUMNNAME_SERVERWEBSSLPORT, ShareServerHashMap.get(COLUMNNAME_SERVERWEBSSLPORT) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_SERVERWEBSSLPORT):8081);
					insertCV.put(COLUMNNAME_USERINPUTPORTMODE, ShareServerHashMap.get(COLUMNNAME_USERINPUTPORTMODE) != null ? (Integer)ShareServerHashMap.get(COLUMNNAME_USERINPUTPORTMODE):0);
					insertCV.put(COLUMNNAME_SERVERLOCALIP, ShareServerHashMap.get(COLUMNNAME_SERVERLOCALIP) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERLOCALIP):"");
					insertCV.put(COLUMNNAME_SERVERMYCLOUDNAS, ShareServerHashMap.get(COLUMNNAME_SERVERMYCLOUDNAS) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERMYCLOUDNAS):"");
					insertCV.put(COLUMNNAME_SERVERDDNS, ShareServerHashMap.get(COLUMNNAME_SERVERDDNS) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERDDNS):"");
					insertCV.put(COLUMNNAME_SERVERINTERNETIP, ShareServerHashMap.get(COLUMNNAME_SERVERINTERNETIP) != null ? (String)ShareServerHashMap.get(COLUMNNAME_SERVERINTERNETIP):"");
					insertCV.put(COLUMNNAME_MAC0, ShareServerHashMap.get(COLUMNNAME_MAC0) != null ? (String)ShareServerHashMap.get(COLUMNNAME_MAC0):"");
					insertCV.put(COLUMNNAME_MODELNAME, ShareServerHashMap.get(COLUMNNAME_MODELNAME) != null ? (String)ShareServerHashMap.get(COLUMNNAME_MODELNAME):"");
					insertCV.put(COLUMNNAME_DISPLAYMODELNAME, ShareServerHashMap.get(COLUMNNAME_DISPLAYMODELNAME) != null ? (String)ShareServerHashMap.get(COLUMNNAME_DISPLAYMODELNAME):"");
					insertCV.put(COLUMNNAME_GROUPUID, ShareServerHashMap.get(COLUMNNAME_GROUPUID) != null ? (String)ShareServerHashMap.get(COLUMNNAME_GROUPUID):"");
					// SQLiteDatabase.insert returns -1 on failure instead of throwing, and the
					// result is not checked, so one rejected row does not stop the remaining
					// inserts.
					db.insert(TABLENAME_SHARESERVERINFO, null, insertCV);
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
			return false;
		}
		return true;
	}
}
