/*
 * Backs up and rebuilds the serverlist SQLite table across a schema upgrade. beforeUpgradeVersion
 * reads every row of the old table, highest time_used first, into one HashMap per row keyed by
 * column name, skipping any column the old schema lacks, and then drops the table.
 * afterUpgradeVersion recreates the table from CREATE_TABLE_SQL and inserts each map back, using
 * fixed defaults for keys that are absent. The caller's settingListBackup list is the only state
 * carried between the two calls, so beforeUpgradeVersion must run first on the same list. Stored
 * passwords are decoded with the version read from the globalvalue table and re-encoded with
 * version 1.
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
 * The class has no instance fields, only column-name constants. The two upgrade hooks share data
 * only through the settingListBackup list the caller passes to both. The map keys written by
 * beforeUpgradeVersion are the COLUMNNAME_ constants that afterUpgradeVersion looks up. A column
 * added or renamed therefore has to be handled in both methods and in CREATE_TABLE_SQL.
 */
public class QCL_ServerListDatabase implements QCL_IDatabaseInterface {
	
    public static final String TABLENAME_SERVERTABLE 	= "serverlist";
    /**
     * _id is copied into the backup map as text, but afterUpgradeVersion never puts it into
     * ContentValues. Restored rows therefore get new autoincrement ids, assigned in insertion
     * order.
     */
    public static final String COLUMNNAME_ID 			= "_id";
    public static final String COLUMNNAME_NASUID		= "nas_uid";
    /**
     * Declared text not null UNIQUE in CREATE_TABLE_SQL. When an older table has no such column,
     * beforeUpgradeVersion copies the row's _id text into it instead.
     */
    public static final String COLUMNNAME_SERVERUNIQUEID= "unique_id";
    public static final String COLUMNNAME_SERVER_PAIR_ID= "pair_id";
    public static final String COLUMNNAME_SERVERNAME 	= "name";
    public static final String COLUMNNAME_SERVERHOSTIP 	= "hostip";
    public static final String COLUMNNAME_SERVERINTERNETIP = "internetip";
    public static final String COLUMNNAME_SERVERLOCALIP = "localip";
    public static final String COLUMNNAME_SERVERDDNS 	= "ddns";
    public static final String COLUMNNAME_SERVERMYCLOUDNAS = "mycloudnas";
    public static final String COLUMNNAME_LOGINID 		= "login_id";
    /**
     * On backup, values in this column pass through QCL_DatabaseUtil.passwordDecode with the
     * globalvalue security version. On restore they pass through passwordEncode with version 1, so
     * after an upgrade the column holds text encoded for version 1.
     */
    public static final String COLUMNNAME_LOGINPASSWORD = "login_password";
    public static final String COLUMNNAME_REMEMBERPASSWORD = "remember_password";
    public static final String COLUMNNAME_SSLLOGIN 		= "ssl_login";
    public static final String COLUMNNAME_SERVERPORT 	= "port";			
    public static final String COLUMNNAME_SERVERSYSTEMPORT 	= "system_port";
    public static final String COLUMNNAME_SERVERSYSTEMSSLPORT 	= "system_ssl_port";
    public static final String COLUMNNAME_SERVERWEBPORT 	= "web_port";
    public static final String COLUMNNAME_SERVERWEBSSLPORT 	= "web_ssl_port";
    /**
     * Declared DATETIME not null. The backup query sorts on it in descending order, and a missing
     * value is restored as an empty string, which still satisfies not null.
     */
    public static final String COLUMNNAME_TIMEUSED 		= "time_used";
    public static final String COLUMNNAME_WEBDAVPORT	= "webdav_port";
    public static final String COLUMNNAME_LOGINREFRESH 	= "login_refresh";
    public static final String COLUMNNAME_SONGCACHENUMBER = "song_cache_number";
    public static final String COLUMNNAME_PHOTOAUTOUPLOADPATH = "photo_auto_upload_path";
    public static final String COLUMNNAME_FWVERSION 	= "fw_version";           
    public static final String COLUMNNAME_MAC0 			= "mac0";                 
    public static final String COLUMNNAME_MACLIST 		= "mac_list";             
    public static final String COLUMNNAME_INTERNALHTTPPORT = "internal_http_port";  
    public static final String COLUMNNAME_INTERNALHTTPSPORT = "internal_https_port"; 
    public static final String COLUMNNAME_EXTERNALHTTPPORT = "external_http_port";  
    public static final String COLUMNNAME_EXTERNALHTTPSPORT = "external_https_port";
    public static final String COLUMNNAME_LASTCONNECTADDRESS = "last_connect_address";
    public static final String COLUMNNAME_LASTCONNECTPORT = "last_connect_port";    
    public static final String COLUMNNAME_ALREADYTRYADDRESSLIST = "already_try_address_list";
    public static final String COLUMNNAME_CONNECTLIST 	= "connect_list";            
    public static final String COLUMNNAME_LASTCONNECTTYPE = "last_connect_type";     
    public static final String COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY = "remember_login_first_priority";    
    public static final String COLUMNNAME_LOGINFIRSTPRIORITY = "login_first_priority";
    public static final String COLUMNNAME_USEAUTOPORT 	= "use_auto_port";           //"1": true; otherwise false
    public static final String COLUMNNAME_USERINPUTINTERNALPORT = "user_input_internal_port";
    public static final String COLUMNNAME_USERINPUTEXTERNALPORT = "user_input_external_port";
    public static final String COLUMNNAME_USERINPUTPORTMODE = "user_input_port_mode";
    public static final String COLUMNNAME_MODELNAME     = "model_name";
    public static final String COLUMNNAME_INTERNALMODELNAME = "internal_model_name";
    public static final String COLUMNNAME_DISPLAYMODELNAME = "display_model_name";
    public static final String COLUMNNAME_ISQGENIE		= "is_qgenie";   
    public static final String COLUMNNAME_ISGUESTLOGIN	= "is_guest_login"; 
    public static final String COLUMNNAME_UNKNOWNDOMAINIP_VERSION = "unknown_domainip";
    public static final String COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED = "system_cmd_process_failed";
    public static final String COLUMNNAME_USER_HOME = "user_home";
    public static final String COLUMNNAME_QSYNC = "qsync";
    public static final String COLUMNNAME_QSYNC_FOLDER = "qsync_folder";
    public static final String COLUMNNAME_QSYNC_VER = "qsync_ver";
    public static final String COLUMNNAME_IS_SSL_CERTIFICATE_STOERD = "ssl_certificate_stored";
    public static final String COLUMNNAME_PAIR_STATUS = "pair_status";
    public static final String COLUMNNAME_UNPAIR_STATUS = "unpair_status";
    public static final String COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN = "need_to_update_pair_at_next_login";
    public static final String COLUMNNAME_QTOKEN = "qtoken";
    public static final String COLUMNNAME_GROUPUID = "group_uid";
    public static final String COLUMNNAME_IS_TV_REMOTE_SERVER = "tv_remote_devices";
    public static final String COLUMNNAME_ISOPENINNAS = "is_openin_nas";
    public static final String COLUMNNAME_OPENIN_UPLOAD_PATH = "openin_upload_path";
    public static final String COLUMNNAME_HAS_SSL_LOGIN_PASS = "has_ssl_login_pass";
    public static final String COLUMNNAME_NAS_USER_ID = "NasUserUid";
    public static final String COLUMNNAME_IS_NEWSERVER = "is_newserver";
    public static final String COLUMNNAME_IS_SUPPORT_SLEEP_MODE = "is_support_sleep_mode";
    public static final String COLUMNNAME_ISMONITORFOLDER_NAS = "is_monitorfolder_nas";
    public static final String COLUMNNAME_MONITORFOLDER_UPLOAD_PATH = "monitorfolder_upload_path";
    public static final String COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH = "monitorfolder_upload_displaypath";
    public static final String COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH = "photo_auto_upload_displaypath";
    public static final String COLUMNNAME_OPENIN_DISPLAYPATH = "openin_upload_displaypath";
    public static final String COLUMNNAME_CLOUD_QID = "cloud_qid";
    public static final String COLUMNNAME_CLOUD_DEVICE_ID = "cloud_device_id";
    public static final String COLUMNNAME_CLOUD_DEVICE_TYPE = "cloud_device_type";
    public static final String COLUMNNAME_CLOUD_ACCESS_TOKEN = "cloud_access_token";
    public static final String COLUMNNAME_CLOUD_REFRESH_TOKEN = "cloud_refresh_token";
    /**
     * The only column read with getLong and restored from a Long. CREATE_TABLE_SQL also gives it
     * DEFAULT 0, which matches the restore fallback.
     */
    public static final String COLUMNNAME_FUNCTION_BIT = "func_bit";
    public static final String COLUMNNAME_CUID = "cuid";
    public static final String COLUMNNAME_RECYCLE = "recycle";

    /**
     * Uses if not exists, so running it when a serverlist table already exists does nothing
     * instead of failing. The new definition only takes effect because beforeUpgradeVersion
     * dropped the old table. afterUpgradeVersion puts an explicit value into each not null column,
     * which is what lets every insert pass; a new not null column with no fallback in that method
     * would make restored rows fail to insert. tv_remote_devices, func_bit and recycle are
     * declared without not null.
     */
    public static final String CREATE_TABLE_SQL =
        "CREATE TABLE if not exists " + TABLENAME_SERVERTABLE + " (" +
        COLUMNNAME_ID 				+ " INTEGER primary key autoincrement, " +
        COLUMNNAME_SERVERUNIQUEID 	+ " text not null UNIQUE, "+
        COLUMNNAME_SERVER_PAIR_ID	+ " text, "+
        COLUMNNAME_SERVERNAME     	+ " text not null, " +
        COLUMNNAME_SERVERHOSTIP 	+ " text not null, " +
        COLUMNNAME_SERVERINTERNETIP + " text, " +					//For internet IP
        COLUMNNAME_SERVERLOCALIP	+ " text, " +					//For Intranet IP
        COLUMNNAME_SERVERMYCLOUDNAS + " text, " +
        COLUMNNAME_SERVERDDNS		+ " text, " +
        COLUMNNAME_LOGINID        	+ " text, " +
        COLUMNNAME_LOGINPASSWORD  	+ " text, " +
        COLUMNNAME_REMEMBERPASSWORD + " BOOLEAN not null," +
        COLUMNNAME_SSLLOGIN 		+ " BOOLEAN not null," +
        COLUMNNAME_SERVERPORT 		+ " INTEGER not null," +
        COLUMNNAME_SERVERSYSTEMPORT		+ " INTEGER not null," +
        COLUMNNAME_SERVERSYSTEMSSLPORT	+ " INTEGER not null," +
        COLUMNNAME_SERVERWEBPORT		+ " INTEGER not null," +
        COLUMNNAME_SERVERWEBSSLPORT		+ " INTEGER not null," +
        COLUMNNAME_TIMEUSED 			+ " DATETIME not null," +
        COLUMNNAME_WEBDAVPORT			+ " text, " +
        COLUMNNAME_LOGINREFRESH			+ " text, " +
        COLUMNNAME_SONGCACHENUMBER		+ " text, " +
        COLUMNNAME_PHOTOAUTOUPLOADPATH	+ " text, " +
        COLUMNNAME_NASUID				+ " text, " + 
        COLUMNNAME_FWVERSION 			+ " text, " +                      
        COLUMNNAME_MAC0 				+ " text, " +                      
        COLUMNNAME_MACLIST 				+ " text, " +                      
        COLUMNNAME_INTERNALHTTPPORT 	+ " text, " +                      
        COLUMNNAME_INTERNALHTTPSPORT	+ " text, " +                      
        COLUMNNAME_EXTERNALHTTPPORT 	+ " text, " +                      
        COLUMNNAME_EXTERNALHTTPSPORT	+ " text, " +                      
        COLUMNNAME_LASTCONNECTADDRESS 	+ " text, " +                      
        COLUMNNAME_LASTCONNECTPORT		+ " text, " +                      
        COLUMNNAME_ALREADYTRYADDRESSLIST	+ " text, " +                  
        COLUMNNAME_CONNECTLIST 			+ " text, " +                      
        COLUMNNAME_LASTCONNECTTYPE 		        + " text, " +                      
        COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY	+ " text, " +                      
        COLUMNNAME_USEAUTOPORT 			+ " BOOLEAN not null," +                      
        COLUMNNAME_USERINPUTINTERNALPORT+ " text, " + 
        COLUMNNAME_USERINPUTEXTERNALPORT+ " text, " + 
        COLUMNNAME_USERINPUTPORTMODE+ " INTEGER not null," + 
        COLUMNNAME_MODELNAME 			+ " text, " +
        COLUMNNAME_INTERNALMODELNAME 	+ " text, " +
        COLUMNNAME_DISPLAYMODELNAME 	+ " text, " +
        COLUMNNAME_ISQGENIE 			+ " BOOLEAN not null," +
        COLUMNNAME_ISGUESTLOGIN 		+ " BOOLEAN not null," +
        COLUMNNAME_LOGINFIRSTPRIORITY 	+ " text, " +
        COLUMNNAME_UNKNOWNDOMAINIP_VERSION     + " BOOLEAN not null, " +
        COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED     + " BOOLEAN not null, " +
        COLUMNNAME_USER_HOME + " BOOLEAN not null, " +
        COLUMNNAME_QSYNC + " BOOLEAN not null, " +
        COLUMNNAME_QSYNC_FOLDER + " BOOLEAN not null, " +
        COLUMNNAME_QSYNC_VER + " text, " +
        COLUMNNAME_IS_SSL_CERTIFICATE_STOERD + " BOOLEAN not null, " +
        COLUMNNAME_PAIR_STATUS + " INTEGER not null, " +
        COLUMNNAME_UNPAIR_STATUS + " INTEGER not null, " +
        COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN + " BOOLEAN not null, " +
        COLUMNNAME_QTOKEN + " text, " +
        COLUMNNAME_GROUPUID + " text," +
        COLUMNNAME_IS_TV_REMOTE_SERVER + " BOOLEAN, " +
        COLUMNNAME_ISOPENINNAS + " BOOLEAN not null, " +
        COLUMNNAME_OPENIN_UPLOAD_PATH + " text, " +
        COLUMNNAME_HAS_SSL_LOGIN_PASS + " BOOLEAN not null, " +
        COLUMNNAME_NAS_USER_ID + " text, " +
        COLUMNNAME_IS_NEWSERVER + " BOOLEAN not null, " +
        COLUMNNAME_IS_SUPPORT_SLEEP_MODE + " BOOLEAN not null, " +
        COLUMNNAME_ISMONITORFOLDER_NAS + " BOOLEAN not null, " +
        COLUMNNAME_MONITORFOLDER_UPLOAD_PATH + " text, " +
        COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH + " text, " +
        COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH + " text, " +
        COLUMNNAME_OPENIN_DISPLAYPATH + " text, " +
        COLUMNNAME_CLOUD_QID + " text, " +
        COLUMNNAME_CLOUD_DEVICE_ID + " text, " +
        COLUMNNAME_CLOUD_DEVICE_TYPE + " INTEGER not null, " +
        COLUMNNAME_CLOUD_ACCESS_TOKEN + " text, " +
        COLUMNNAME_CLOUD_REFRESH_TOKEN + " text, " +
        COLUMNNAME_FUNCTION_BIT + " INTEGER DEFAULT 0, " +
        COLUMNNAME_CUID + " text, " +
        COLUMNNAME_RECYCLE + " BOOLEAN" +
        ");";
    
	/**
	 * Copies each row of the current serverlist table into settingListBackup and then drops the
	 * table. Returns true only when both the read and the DROP finish without an exception. Each
	 * column is checked with getColumnIndex first because the table may come from an older schema;
	 * an absent column leaves its key out of the map, and afterUpgradeVersion later substitutes a
	 * default. targetVersion and currentVersion are not used.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> settingListBackup,
			int targetVersion, int currentVersion) {
		DebugLog.log("[QNAP]---QCL_ServerListDatabase beforeUpgradeVersion");
		// A null db or list returns false at once, without reading or dropping anything.
		boolean isSucess = false;
		if(db==null || settingListBackup==null)
			return isSucess;
		
		// Declared outside the try so the finally block can close it whether the loop completes or
		// throws.
		Cursor c = null;
		try{
			// Read once per call, before the row loop, and reused to decode each row's password.
			// If the globalvalue query throws, control jumps to the catch below, before the drop,
			// and the old table is left as it was.
			int securityVersion = getSecurityVersion(db);
			// Reads all columns with no filter, ordered by time_used descending.
			// afterUpgradeVersion inserts in list order, so the row with the highest time_used
			// gets the lowest new _id. Example: rows with time_used 1, 3 and 2 are backed up in
			// the order 3, 2, 1.
			c = db.query(TABLENAME_SERVERTABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED+" DESC");
			// An empty table makes moveToFirst return false, so no maps are added. The table is
			// still dropped and the method returns true.
			if(c!=null && c.moveToFirst()){
				do{
					// Keys are column-name constants. Each value's type follows the getter used
					// for its column (String, Integer or Long), and afterUpgradeVersion casts back
					// to those same types. Changing a getter here therefore requires changing the
					// matching cast there.
					HashMap<String, Object> item = new HashMap<String, Object>();
					
					// Declared outside the if so it can serve as the unique_id fallback below. It
					// stays empty when the old table has no _id column.
					String _id = "";
					if(c.getColumnIndex(COLUMNNAME_ID)!=-1){
						 _id = c.getString(c.getColumnIndex(COLUMNNAME_ID));
						 item.put(COLUMNNAME_ID, _id);
					}
					
					// Old tables without unique_id get the row's _id text instead; for example,
					// _id 5 becomes unique_id "5". Distinct _id values keep the new UNIQUE
					// constraint satisfied.
					if(c.getColumnIndex(COLUMNNAME_SERVERUNIQUEID)!=-1){
						// A NULL cell makes getString return null, and null is stored under the
						// key. afterUpgradeVersion's != null test then treats it the same as a
						// missing column and uses the default.
						item.put(COLUMNNAME_SERVERUNIQUEID, c.getString(c.getColumnIndex(COLUMNNAME_SERVERUNIQUEID)));
					}
					else
						item.put(COLUMNNAME_SERVERUNIQUEID,  _id);
					
					if(c.getColumnIndex(COLUMNNAME_SERVER_PAIR_ID)!=-1){
						item.put(COLUMNNAME_SERVER_PAIR_ID, c.getString(c.getColumnIndex(COLUMNNAME_SERVER_PAIR_ID)));
					}
					
					// name and hostip are not null in the new schema. If the old table lacks them,
					// afterUpgradeVersion puts empty strings in their place.
					if(c.getColumnIndex(COLUMNNAME_SERVERNAME)!=-1){
						item.put(COLUMNNAME_SERVERNAME, c.getString(c.getColumnIndex(COLUMNNAME_SERVERNAME)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERHOSTIP)!=-1){
						item.put(COLUMNNAME_SERVERHOSTIP, c.getString(c.getColumnIndex(COLUMNNAME_SERVERHOSTIP)));
					}

					if(c.getColumnIndex(COLUMNNAME_SERVERINTERNETIP)!=-1){
						item.put(COLUMNNAME_SERVERINTERNETIP, c.getString(c.getColumnIndex(COLUMNNAME_SERVERINTERNETIP)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERLOCALIP)!=-1){
						item.put(COLUMNNAME_SERVERLOCALIP, c.getString(c.getColumnIndex(COLUMNNAME_SERVERLOCALIP)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERMYCLOUDNAS)!=-1){
						item.put(COLUMNNAME_SERVERMYCLOUDNAS, c.getString(c.getColumnIndex(COLUMNNAME_SERVERMYCLOUDNAS)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERDDNS)!=-1){
						item.put(COLUMNNAME_SERVERDDNS, c.getString(c.getColumnIndex(COLUMNNAME_SERVERDDNS)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_LOGINID)!=-1){
						item.put(COLUMNNAME_LOGINID, c.getString(c.getColumnIndex(COLUMNNAME_LOGINID)));
					}

					if(c.getColumnIndex(COLUMNNAME_LOGINPASSWORD)!=-1){
						// The stored text is decoded with the version obtained above, so the map
						// holds the passwordDecode result, which afterUpgradeVersion re-encodes.
						item.put(COLUMNNAME_LOGINPASSWORD,QCL_DatabaseUtil.passwordDecode(c.getString(c.getColumnIndex(COLUMNNAME_LOGINPASSWORD)), securityVersion));
					}
					
					if(c.getColumnIndex(COLUMNNAME_REMEMBERPASSWORD)!=-1){
						// Read with getInt, giving an Integer that afterUpgradeVersion compares
						// against 1. ssl_login below is handled the same way.
						item.put(COLUMNNAME_REMEMBERPASSWORD, c.getInt(c.getColumnIndex(COLUMNNAME_REMEMBERPASSWORD)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SSLLOGIN)!=-1){
						item.put(COLUMNNAME_SSLLOGIN, c.getInt(c.getColumnIndex(COLUMNNAME_SSLLOGIN)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERPORT)!=-1){
						// The five INTEGER port columns are read as Integer. The port-like text
						// columns further down are kept as String.
						item.put(COLUMNNAME_SERVERPORT, c.getInt(c.getColumnIndex(COLUMNNAME_SERVERPORT)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_TIMEUSED)!=-1){
						// time_used is copied back unchanged as text, so its ordering value
						// survives the upgrade.
						item.put(COLUMNNAME_TIMEUSED, c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERSYSTEMPORT)!=-1){
						item.put(COLUMNNAME_SERVERSYSTEMPORT, c.getInt(c.getColumnIndex(COLUMNNAME_SERVERSYSTEMPORT)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERSYSTEMSSLPORT)!=-1){
						item.put(COLUMNNAME_SERVERSYSTEMSSLPORT, c.getInt(c.getColumnIndex(COLUMNNAME_SERVERSYSTEMSSLPORT)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERWEBPORT)!=-1){
						item.put(COLUMNNAME_SERVERWEBPORT, c.getInt(c.getColumnIndex(COLUMNNAME_SERVERWEBPORT)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_SERVERWEBSSLPORT)!=-1){
						item.put(COLUMNNAME_SERVERWEBSSLPORT, c.getInt(c.getColumnIndex(COLUMNNAME_SERVERWEBSSLPORT)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_WEBDAVPORT)!=-1){
						item.put(COLUMNNAME_WEBDAVPORT, c.getString(c.getColumnIndex(COLUMNNAME_WEBDAVPORT)));
					}
					// data upgrade without column_loginrefresh raise exception. so add -1 for safe compare.
					if(c.getColumnIndex(COLUMNNAME_LOGINREFRESH)!=-1){
						item.put(COLUMNNAME_LOGINREFRESH, c.getString(c.getColumnIndex(COLUMNNAME_LOGINREFRESH)));
					}
					
					// data upgrade without column_songcachenumber raise exception. so add -1 for safe compare.
					if(c.getColumnIndex(COLUMNNAME_SONGCACHENUMBER)!=-1){
						item.put(COLUMNNAME_SONGCACHENUMBER, c.getString(c.getColumnIndex(COLUMNNAME_SONGCACHENUMBER)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_PHOTOAUTOUPLOADPATH)!=-1){
						item.put(COLUMNNAME_PHOTOAUTOUPLOADPATH, c.getString(c.getColumnIndex(COLUMNNAME_PHOTOAUTOUPLOADPATH)));
					}
					
					// data upgrade without column_nasuid raise exception. so add -1 for safe compare.
					if(c.getColumnIndex(COLUMNNAME_NASUID)!=-1){
						item.put(COLUMNNAME_NASUID, c.getString(c.getColumnIndex(COLUMNNAME_NASUID)));
					}
					
					// data upgrade without columh_fw raise exception. so add -1 for safe compare.
					if(c.getColumnIndex(COLUMNNAME_FWVERSION) !=-1 ){
						item.put(COLUMNNAME_FWVERSION, c.getString(c.getColumnIndex(COLUMNNAME_FWVERSION)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_MAC0) !=-1 ){
						item.put(COLUMNNAME_MAC0, c.getString(c.getColumnIndex(COLUMNNAME_MAC0)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_MACLIST) !=-1 ){
						item.put(COLUMNNAME_MACLIST, c.getString(c.getColumnIndex(COLUMNNAME_MACLIST)));;
					}
					
					// The internal and external http(s) port columns are declared text, so they
					// stay String here. On restore they fall back to "-1" when absent.
					if(c.getColumnIndex(COLUMNNAME_INTERNALHTTPPORT) !=-1 ){
						item.put(COLUMNNAME_INTERNALHTTPPORT, c.getString(c.getColumnIndex(COLUMNNAME_INTERNALHTTPPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_INTERNALHTTPSPORT) !=-1 ){
						item.put(COLUMNNAME_INTERNALHTTPSPORT, c.getString(c.getColumnIndex(COLUMNNAME_INTERNALHTTPSPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_EXTERNALHTTPPORT) !=-1 ){
						item.put(COLUMNNAME_EXTERNALHTTPPORT, c.getString(c.getColumnIndex(COLUMNNAME_EXTERNALHTTPPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_EXTERNALHTTPSPORT) !=-1 ){
						item.put(COLUMNNAME_EXTERNALHTTPSPORT, c.getString(c.getColumnIndex(COLUMNNAME_EXTERNALHTTPSPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_LASTCONNECTADDRESS) !=-1 ){
						item.put(COLUMNNAME_LASTCONNECTADDRESS, c.getString(c.getColumnIndex(COLUMNNAME_LASTCONNECTADDRESS)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_LASTCONNECTPORT) !=-1 ){
						item.put(COLUMNNAME_LASTCONNECTPORT, c.getString(c.getColumnIndex(COLUMNNAME_LASTCONNECTPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_ALREADYTRYADDRESSLIST) !=-1 ){
						item.put(COLUMNNAME_ALREADYTRYADDRESSLIST, c.getString(c.getColumnIndex(COLUMNNAME_ALREADYTRYADDRESSLIST)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_CONNECTLIST) !=-1 ){
						item.put(COLUMNNAME_CONNECTLIST, c.getString(c.getColumnIndex(COLUMNNAME_CONNECTLIST)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_LASTCONNECTTYPE) !=-1 ){
						item.put(COLUMNNAME_LASTCONNECTTYPE, c.getString(c.getColumnIndex(COLUMNNAME_LASTCONNECTTYPE)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY) !=-1 ){
						item.put(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY, c.getString(c.getColumnIndex(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_USEAUTOPORT) !=-1 ){
						// From here on, boolean-typed columns are read with getString. Booleans
						// written through ContentValues are stored as 1 or 0, so the text is "1"
						// or "0", and afterUpgradeVersion treats only "1" as true.
						item.put(COLUMNNAME_USEAUTOPORT, c.getString(c.getColumnIndex(COLUMNNAME_USEAUTOPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_USERINPUTINTERNALPORT) !=-1 ){
						item.put(COLUMNNAME_USERINPUTINTERNALPORT, c.getString(c.getColumnIndex(COLUMNNAME_USERINPUTINTERNALPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_USERINPUTEXTERNALPORT) !=-1 ){
						item.put(COLUMNNAME_USERINPUTEXTERNALPORT, c.getString(c.getColumnIndex(COLUMNNAME_USERINPUTEXTERNALPORT)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_USERINPUTPORTMODE) !=-1 ){
						// Declared INTEGER but read as text. afterUpgradeVersion turns it back
						// into an int with Integer.parseInt.
						item.put(COLUMNNAME_USERINPUTPORTMODE, c.getString(c.getColumnIndex(COLUMNNAME_USERINPUTPORTMODE)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_MODELNAME) !=-1 ){
						item.put(COLUMNNAME_MODELNAME, c.getString(c.getColumnIndex(COLUMNNAME_MODELNAME)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_INTERNALMODELNAME) !=-1 ){
						item.put(COLUMNNAME_INTERNALMODELNAME, c.getString(c.getColumnIndex(COLUMNNAME_INTERNALMODELNAME)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_DISPLAYMODELNAME) !=-1 ){
						item.put(COLUMNNAME_DISPLAYMODELNAME, c.getString(c.getColumnIndex(COLUMNNAME_DISPLAYMODELNAME)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_ISQGENIE) !=-1 ){
						item.put(COLUMNNAME_ISQGENIE, c.getString(c.getColumnIndex(COLUMNNAME_ISQGENIE)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_ISGUESTLOGIN) !=-1 ){
						item.put(COLUMNNAME_ISGUESTLOGIN, c.getString(c.getColumnIndex(COLUMNNAME_ISGUESTLOGIN)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_LOGINFIRSTPRIORITY) !=-1 ){
						item.put(COLUMNNAME_LOGINFIRSTPRIORITY, c.getString(c.getColumnIndex(COLUMNNAME_LOGINFIRSTPRIORITY)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_UNKNOWNDOMAINIP_VERSION) !=-1 ){
						item.put(COLUMNNAME_UNKNOWNDOMAINIP_VERSION, c.getString(c.getColumnIndex(COLUMNNAME_UNKNOWNDOMAINIP_VERSION)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED) !=-1 ){
						item.put(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED, c.getString(c.getColumnIndex(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_USER_HOME) !=-1 ){
						item.put(COLUMNNAME_USER_HOME, c.getString(c.getColumnIndex(COLUMNNAME_USER_HOME)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_QSYNC) !=-1 ){
						item.put(COLUMNNAME_QSYNC, c.getString(c.getColumnIndex(COLUMNNAME_QSYNC)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_QSYNC_FOLDER) !=-1 ){
						item.put(COLUMNNAME_QSYNC_FOLDER, c.getString(c.getColumnIndex(COLUMNNAME_QSYNC_FOLDER)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_QSYNC_VER) !=-1 ){
						item.put(COLUMNNAME_QSYNC_VER, c.getString(c.getColumnIndex(COLUMNNAME_QSYNC_VER)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD) !=-1 ){
						item.put(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD, c.getString(c.getColumnIndex(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_PAIR_STATUS) !=-1 ){
						// pair_status and unpair_status are read as Integer, unlike the boolean
						// columns around them, to match the (Integer) casts on restore.
						item.put(COLUMNNAME_PAIR_STATUS, c.getInt(c.getColumnIndex(COLUMNNAME_PAIR_STATUS)));
					}

					if(c.getColumnIndex(COLUMNNAME_UNPAIR_STATUS) !=-1 ){
						item.put(COLUMNNAME_UNPAIR_STATUS, c.getInt(c.getColumnIndex(COLUMNNAME_UNPAIR_STATUS)));
					}
					
					if(c.getColumnIndex(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN) !=-1 ){
						item.put(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN, c.getString(c.getColumnIndex(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_QTOKEN) !=-1 ){
						item.put(COLUMNNAME_QTOKEN, c.getString(c.getColumnIndex(COLUMNNAME_QTOKEN)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_GROUPUID) !=-1 ){
						item.put(COLUMNNAME_GROUPUID, c.getString(c.getColumnIndex(COLUMNNAME_GROUPUID)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_IS_TV_REMOTE_SERVER) !=-1 ){
						// tv_remote_devices is nullable, so a NULL cell here puts null under the
						// key and the restore falls back to false.
						item.put(COLUMNNAME_IS_TV_REMOTE_SERVER, c.getString(c.getColumnIndex(COLUMNNAME_IS_TV_REMOTE_SERVER)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_ISOPENINNAS) !=-1 ){
						item.put(COLUMNNAME_ISOPENINNAS, c.getString(c.getColumnIndex(COLUMNNAME_ISOPENINNAS)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_OPENIN_UPLOAD_PATH) !=-1 ){
						item.put(COLUMNNAME_OPENIN_UPLOAD_PATH, c.getString(c.getColumnIndex(COLUMNNAME_OPENIN_UPLOAD_PATH)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_HAS_SSL_LOGIN_PASS) !=-1 ){
						item.put(COLUMNNAME_HAS_SSL_LOGIN_PASS, c.getString(c.getColumnIndex(COLUMNNAME_HAS_SSL_LOGIN_PASS)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_NAS_USER_ID) !=-1 ){
						item.put(COLUMNNAME_NAS_USER_ID, c.getString(c.getColumnIndex(COLUMNNAME_NAS_USER_ID)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_IS_NEWSERVER) !=-1 ){
						item.put(COLUMNNAME_IS_NEWSERVER, c.getString(c.getColumnIndex(COLUMNNAME_IS_NEWSERVER)));;
					}
					
					if(c.getColumnIndex(COLUMNNAME_IS_SUPPORT_SLEEP_MODE) !=-1 ){
						item.put(COLUMNNAME_IS_SUPPORT_SLEEP_MODE, c.getString(c.getColumnIndex(COLUMNNAME_IS_SUPPORT_SLEEP_MODE)));;
					}

					if(c.getColumnIndex(COLUMNNAME_ISMONITORFOLDER_NAS) !=-1 ){
						item.put(COLUMNNAME_ISMONITORFOLDER_NAS, c.getString(c.getColumnIndex(COLUMNNAME_ISMONITORFOLDER_NAS)));;
					}

					if(c.getColumnIndex(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH) !=-1 ){
						item.put(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH, c.getString(c.getColumnIndex(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH)));;
					}

					if(c.getColumnIndex(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH) !=-1 ){
						item.put(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH, c.getString(c.getColumnIndex(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH)));;
					}

					if(c.getColumnIndex(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH) !=-1 ){
						item.put(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH, c.getString(c.getColumnIndex(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH)));;
					}

					if(c.getColumnIndex(COLUMNNAME_OPENIN_DISPLAYPATH) !=-1 ){
						item.put(COLUMNNAME_OPENIN_DISPLAYPATH, c.getString(c.getColumnIndex(COLUMNNAME_OPENIN_DISPLAYPATH)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CLOUD_QID) !=-1 ){
						item.put(COLUMNNAME_CLOUD_QID, c.getString(c.getColumnIndex(COLUMNNAME_CLOUD_QID)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CLOUD_DEVICE_ID) !=-1 ){
						item.put(COLUMNNAME_CLOUD_DEVICE_ID, c.getString(c.getColumnIndex(COLUMNNAME_CLOUD_DEVICE_ID)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CLOUD_DEVICE_TYPE) !=-1 ){
						// Read as an Integer and restored by cast, with -1 used when the old table
						// lacks the column.
						item.put(COLUMNNAME_CLOUD_DEVICE_TYPE, c.getInt(c.getColumnIndex(COLUMNNAME_CLOUD_DEVICE_TYPE)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CLOUD_ACCESS_TOKEN) !=-1 ){
						item.put(COLUMNNAME_CLOUD_ACCESS_TOKEN, c.getString(c.getColumnIndex(COLUMNNAME_CLOUD_ACCESS_TOKEN)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CLOUD_REFRESH_TOKEN) !=-1 ){
						item.put(COLUMNNAME_CLOUD_REFRESH_TOKEN, c.getString(c.getColumnIndex(COLUMNNAME_CLOUD_REFRESH_TOKEN)));;
					}

					if(c.getColumnIndex(COLUMNNAME_FUNCTION_BIT) !=-1 ){
						// getLong yields a Long, which is the type afterUpgradeVersion casts
						// func_bit back to.
						item.put(COLUMNNAME_FUNCTION_BIT, c.getLong(c.getColumnIndex(COLUMNNAME_FUNCTION_BIT)));;
					}

					if(c.getColumnIndex(COLUMNNAME_CUID) !=-1 ){
						item.put(COLUMNNAME_CUID, c.getString(c.getColumnIndex(COLUMNNAME_CUID)));;
					}

					if(c.getColumnIndex(COLUMNNAME_RECYCLE) !=-1 ){
						item.put(COLUMNNAME_RECYCLE, c.getString(c.getColumnIndex(COLUMNNAME_RECYCLE)));;
					}
					
					// The map is added only after every lookup for the row has succeeded, so a row
					// whose lookups throw part-way is left out of the list.
					settingListBackup.add(item);
					// The loop advances first and then tests isAfterLast. With two rows, the first
					// pass moves to row 2, and the second pass moves past the end and ends the
					// loop.
					c.moveToNext();
					
				}while(!c.isAfterLast());
			}
			
			// The drop comes only after every row has been copied. An exception while reading
			// skips it, so the old table is still present when the backup is incomplete.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SERVERTABLE);
			isSucess = true;
		}
		catch(Exception ex){
			// On failure the list may already hold the rows read before the exception, and the
			// caller receives false.
			DebugLog.log(ex);
			isSucess = false;
		}
		finally{
			// Closed on both the success path and the exception path.
			if(c!=null){
				c.close();
			}
		}
		
		
		
		
		
		return isSucess;
	}

	/**
	 * Recreates serverlist from CREATE_TABLE_SQL and inserts one row per map in settingListBackup,
	 * in list order. Each column takes the map value when its key is present and a fixed default
	 * otherwise, so maps from older schemas still produce complete rows. _id is not supplied, so
	 * SQLite assigns fresh ids. Returns true only when the list is non-empty and the loop finishes
	 * without an exception; targetVersion and currentVersion are not used.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> settingListBackup,
			int targetVersion, int currentVersion) {
		DebugLog.log("[QNAP]---QCL_ServerListDatabase afterUpgradeVersion");
		boolean isSucess = false;
		// Null arguments return false before the table is created.
		if(db==null || settingListBackup==null)
			return isSucess;
		
		// Runs outside the try, so an SQL exception here propagates to the caller instead of being
		// logged. Because of if not exists, a table that was not dropped keeps its old definition.
		db.execSQL(CREATE_TABLE_SQL);
		
		// An empty list skips the loop and the method returns false, even though the empty table
		// now exists.
		if(settingListBackup!=null && settingListBackup.size()>0){
			try{
				// Rows are inserted in list order, which beforeUpgradeVersion made descending by
				// time_used, so autoincrement ids rise as time_used falls.
				for(int i=0; i<settingListBackup.size(); i++){
					HashMap<String, Object> item = settingListBackup.get(i);
					// A fresh ContentValues is built per row. A column left out would take its
					// schema default or null, which only nullable columns accept.
					ContentValues values = new ContentValues();
					// s, b, port and l are reused across columns. Each is reassigned before every
					// put, so no value carries over from one column to the next.
					String s;
					
					if(item.get(COLUMNNAME_SERVERUNIQUEID)!=null)
						s = (String)item.get(COLUMNNAME_SERVERUNIQUEID);
					else
						s = "";
					// An empty string satisfies not null. However, two maps that both fall back to
					// it would clash on the UNIQUE constraint, and SQLite would reject the second
					// insert.
					values.put(COLUMNNAME_SERVERUNIQUEID, s);
					
					if(item.get(COLUMNNAME_SERVER_PAIR_ID)!=null)
						s = (String)item.get(COLUMNNAME_SERVER_PAIR_ID);
					else
						s = "";
					values.put(COLUMNNAME_SERVER_PAIR_ID, s);
					
					if(item.get(COLUMNNAME_SERVERNAME)!=null)
						s = (String)item.get(COLUMNNAME_SERVERNAME);
					else
						s = "";
					values.put(COLUMNNAME_SERVERNAME, s);
					
					if(item.get(COLUMNNAME_SERVERHOSTIP)!=null)
						s = (String)item.get(COLUMNNAME_SERVERHOSTIP);
					else
						s = "";
					values.put(COLUMNNAME_SERVERHOSTIP, s);
					
					if(item.get(COLUMNNAME_SERVERINTERNETIP)!=null)
						s = (String)item.get(COLUMNNAME_SERVERINTERNETIP);
					else
						s = "";
					values.put(COLUMNNAME_SERVERINTERNETIP, s);
					
					if(item.get(COLUMNNAME_SERVERLOCALIP)!=null)
						s = (String)item.get(COLUMNNAME_SERVERLOCALIP);
					else
						s = "";
					values.put(COLUMNNAME_SERVERLOCALIP, s);
					
					if(item.get(COLUMNNAME_SERVERMYCLOUDNAS)!=null)
						s = (String)item.get(COLUMNNAME_SERVERMYCLOUDNAS);
					else
						s = "";
					values.put(COLUMNNAME_SERVERMYCLOUDNAS, s);
					
					if(item.get(COLUMNNAME_SERVERDDNS)!=null)
						s = (String)item.get(COLUMNNAME_SERVERDDNS);
					else
						s = "";
					values.put(COLUMNNAME_SERVERDDNS, s);
					
					if(item.get(COLUMNNAME_LOGINID)!=null)
						s = (String)item.get(COLUMNNAME_LOGINID);
					else
						s = "";
					values.put(COLUMNNAME_LOGINID, s);
					
					// re-encode with security version 1
					if(item.get(COLUMNNAME_LOGINPASSWORD)!=null)
						s = QCL_DatabaseUtil.passwordEncode((String)item.get(COLUMNNAME_LOGINPASSWORD), 1);
					else
						s = "";
					// Whatever securityVersion the backup used for decoding, for example 0, the
					// row is written back encoded for version 1. This method does not touch the
					// globalvalue table.
					values.put(COLUMNNAME_LOGINPASSWORD, s);
					
					boolean b;
					// Expects the Integer produced by getInt in beforeUpgradeVersion. 1 gives
					// true, any other number gives false, and a missing key defaults to true.
					if(item.get(COLUMNNAME_REMEMBERPASSWORD)!=null)
						b = (Integer) item.get(COLUMNNAME_REMEMBERPASSWORD)==1 ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_REMEMBERPASSWORD, b);
					
					// ssl_login uses the same Integer test but defaults to false when the key is
					// absent.
					if(item.get(COLUMNNAME_SSLLOGIN)!=null)
						b = (Integer) item.get(COLUMNNAME_SSLLOGIN)==1 ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_SSLLOGIN, b);
					
					int port;
					// Missing Integer ports default to 8080 for port and system_port, 443 for
					// system_ssl_port, 80 for web_port and 8081 for web_ssl_port.
					if(item.get(COLUMNNAME_SERVERPORT)!=null)
						port = (Integer)item.get(COLUMNNAME_SERVERPORT);
					else
						port = 8080;
					values.put(COLUMNNAME_SERVERPORT, port);
					
					if(item.get(COLUMNNAME_SERVERSYSTEMPORT)!=null)
						port = (Integer)item.get(COLUMNNAME_SERVERSYSTEMPORT);
					else
						port = 8080;
					values.put(COLUMNNAME_SERVERSYSTEMPORT, port);
					
					if(item.get(COLUMNNAME_SERVERSYSTEMSSLPORT)!=null)
						port = (Integer)item.get(COLUMNNAME_SERVERSYSTEMSSLPORT);
					else
						port = 443;
					values.put(COLUMNNAME_SERVERSYSTEMSSLPORT, port);
					
					if(item.get(COLUMNNAME_SERVERWEBPORT)!=null)
						port = (Integer)item.get(COLUMNNAME_SERVERWEBPORT);
					else
						port = 80;
					values.put(COLUMNNAME_SERVERWEBPORT, port);
					
					if(item.get(COLUMNNAME_SERVERWEBSSLPORT)!=null)
						port = (Integer)item.get(COLUMNNAME_SERVERWEBSSLPORT);
					else
						port = 8081;
					values.put(COLUMNNAME_SERVERWEBSSLPORT, port);
					
					// The empty-string fallback keeps time_used non-null, as the schema requires.
					if(item.get(COLUMNNAME_TIMEUSED)!=null)
						s = (String)item.get(COLUMNNAME_TIMEUSED);
					else
						s = "";
					values.put(COLUMNNAME_TIMEUSED, s);
					
					// Port values kept in text columns default to text: "80" for webdav_port here,
					// and "-1" for the internal, external and user-input ports below.
					if(item.get(COLUMNNAME_WEBDAVPORT)!=null)
						s = (String)item.get(COLUMNNAME_WEBDAVPORT);
					else
						s = "80";
					values.put(COLUMNNAME_WEBDAVPORT, s);
					
					if(item.get(COLUMNNAME_LOGINREFRESH)!=null)
						s = (String)item.get(COLUMNNAME_LOGINREFRESH);
					else
						s = "";
					values.put(COLUMNNAME_LOGINREFRESH, s);
					
					// song_cache_number defaults to "0" text when the old table lacks it.
					if(item.get(COLUMNNAME_SONGCACHENUMBER)!=null)
						s = (String)item.get(COLUMNNAME_SONGCACHENUMBER);
					else
						s = "0";
					values.put(COLUMNNAME_SONGCACHENUMBER, s);
					
					if(item.get(COLUMNNAME_PHOTOAUTOUPLOADPATH)!=null)
						s = (String)item.get(COLUMNNAME_PHOTOAUTOUPLOADPATH);
					else
						s = "";
					values.put(COLUMNNAME_PHOTOAUTOUPLOADPATH, s);
					
					if(item.get(COLUMNNAME_NASUID)!=null)
						s = (String)item.get(COLUMNNAME_NASUID);
					else
						s = "";
					values.put(COLUMNNAME_NASUID, s);
					
					// data upgrade without COLUMNNAME_fw raise exception. so add empty string for safe compare.
					if(item.get(COLUMNNAME_FWVERSION)!=null)
						s = (String) item.get(COLUMNNAME_FWVERSION);
					else
						s = "";
					values.put(COLUMNNAME_FWVERSION, s);
					
					if(item.get(COLUMNNAME_MAC0)!=null)
						s = (String) item.get(COLUMNNAME_MAC0);
					else
						s = "";
					values.put(COLUMNNAME_MAC0, s);
					
					if(item.get(COLUMNNAME_MACLIST)!=null)
						s = (String) item.get(COLUMNNAME_MACLIST);
					else
						s = "";
					values.put(COLUMNNAME_MACLIST, s);
					
					if(item.get(COLUMNNAME_INTERNALHTTPPORT)!=null)
						s = (String) item.get(COLUMNNAME_INTERNALHTTPPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_INTERNALHTTPPORT, s);
					
					if(item.get(COLUMNNAME_INTERNALHTTPSPORT)!=null)
						s = (String) item.get(COLUMNNAME_INTERNALHTTPSPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_INTERNALHTTPSPORT, s);
					
					if(item.get(COLUMNNAME_EXTERNALHTTPPORT)!=null)
						s = (String) item.get(COLUMNNAME_EXTERNALHTTPPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_EXTERNALHTTPPORT, s);
					
					if(item.get(COLUMNNAME_EXTERNALHTTPSPORT)!=null)
						s = (String) item.get(COLUMNNAME_EXTERNALHTTPSPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_EXTERNALHTTPSPORT, s);
					
					if(item.get(COLUMNNAME_LASTCONNECTADDRESS)!=null)
						s = (String) item.get(COLUMNNAME_LASTCONNECTADDRESS);
					else
						s = "";
					values.put(COLUMNNAME_LASTCONNECTADDRESS, s);
					
					if(item.get(COLUMNNAME_LASTCONNECTPORT)!=null)
						s = (String) item.get(COLUMNNAME_LASTCONNECTPORT);
					else
						s = "";
					values.put(COLUMNNAME_LASTCONNECTPORT, s);
					
					if(item.get(COLUMNNAME_ALREADYTRYADDRESSLIST)!=null)
						s = (String) item.get(COLUMNNAME_ALREADYTRYADDRESSLIST);
					else
						s = "";
					values.put(COLUMNNAME_ALREADYTRYADDRESSLIST, s);
					
					if(item.get(COLUMNNAME_CONNECTLIST)!=null)
						s = (String) item.get(COLUMNNAME_CONNECTLIST);
					else
						s = "";
					values.put(COLUMNNAME_CONNECTLIST, s);
					
					// last_connect_type and both priority columns default to "0" text.
					if(item.get(COLUMNNAME_LASTCONNECTTYPE)!=null)
						s = (String) item.get(COLUMNNAME_LASTCONNECTTYPE);
					else
						s = "0";
					values.put(COLUMNNAME_LASTCONNECTTYPE, s);
					
					if(item.get(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY)!=null)
						s = (String) item.get(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY);
					else
						s = "0";
					values.put(COLUMNNAME_REMEMBERLOGINFIRSTPRIORITY, s);
					
					if(item.get(COLUMNNAME_LOGINFIRSTPRIORITY)!=null)
						s = (String) item.get(COLUMNNAME_LOGINFIRSTPRIORITY);
					else
						s = "0";
					values.put(COLUMNNAME_LOGINFIRSTPRIORITY, s);
					
					// Expects a String. Only "1" gives true, and a missing key also gives true.
					if(item.get(COLUMNNAME_USEAUTOPORT)!=null)
						b = ((String) item.get(COLUMNNAME_USEAUTOPORT)).equals("1") ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_USEAUTOPORT, b);
					
					if(item.get(COLUMNNAME_USERINPUTINTERNALPORT)!=null)
						s = (String) item.get(COLUMNNAME_USERINPUTINTERNALPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_USERINPUTINTERNALPORT, s);
					
					if(item.get(COLUMNNAME_USERINPUTEXTERNALPORT)!=null)
						s = (String) item.get(COLUMNNAME_USERINPUTEXTERNALPORT);
					else
						s = "-1";
					values.put(COLUMNNAME_USERINPUTEXTERNALPORT, s);
					
					// Parses the text read in beforeUpgradeVersion; for example, "2" becomes 2.
					// Text that is not a number throws NumberFormatException, which ends the whole
					// loop through the catch below: earlier rows stay inserted and later ones are
					// not.
					if(item.get(COLUMNNAME_USERINPUTPORTMODE)!=null)
						port = Integer.parseInt((String) item.get(COLUMNNAME_USERINPUTPORTMODE));
					else
						port = 0;
					values.put(COLUMNNAME_USERINPUTPORTMODE, port);
					
					if(item.get(COLUMNNAME_MODELNAME)!=null)
						s = (String) item.get(COLUMNNAME_MODELNAME);
					else
						s = "";
					values.put(COLUMNNAME_MODELNAME, s);
					
					if(item.get(COLUMNNAME_INTERNALMODELNAME)!=null)
						s = (String) item.get(COLUMNNAME_INTERNALMODELNAME);
					else
						s = "";
					values.put(COLUMNNAME_INTERNALMODELNAME, s);
					
					if(item.get(COLUMNNAME_DISPLAYMODELNAME)!=null)
						s = (String) item.get(COLUMNNAME_DISPLAYMODELNAME);
					else
						s = "";
					values.put(COLUMNNAME_DISPLAYMODELNAME, s);
					
					// From here on, boolean columns compare the stored text with "1". "0" or any
					// other text gives false, and the fallback applies only when the key is
					// absent.
					if(item.get(COLUMNNAME_ISQGENIE)!=null)
						b = ((String) item.get(COLUMNNAME_ISQGENIE)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_ISQGENIE, b);
					
					if(item.get(COLUMNNAME_ISGUESTLOGIN)!=null)
						b = ((String) item.get(COLUMNNAME_ISGUESTLOGIN)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_ISGUESTLOGIN, b);
					
					if(item.get(COLUMNNAME_UNKNOWNDOMAINIP_VERSION)!=null)
						b = ((String) item.get(COLUMNNAME_UNKNOWNDOMAINIP_VERSION)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_UNKNOWNDOMAINIP_VERSION, b);
					
					if(item.get(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED)!=null)
						b = ((String) item.get(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_SYSTEM_CMD_PROCESS_FAILED, b);
					
					// user_home, qsync and qsync_folder default to true when absent, unlike most
					// flags here.
					if(item.get(COLUMNNAME_USER_HOME)!=null)
						b = ((String) item.get(COLUMNNAME_USER_HOME)).equals("1") ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_USER_HOME, b);

					if(item.get(COLUMNNAME_QSYNC)!=null)
						b = ((String) item.get(COLUMNNAME_QSYNC)).equals("1") ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_QSYNC, b);

					if(item.get(COLUMNNAME_QSYNC_FOLDER)!=null)
						b = ((String) item.get(COLUMNNAME_QSYNC_FOLDER)).equals("1") ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_QSYNC_FOLDER, b);

					if(item.get(COLUMNNAME_QSYNC_VER)!=null)
						s = (String) item.get(COLUMNNAME_QSYNC_VER);
					else
						s = "";
					values.put(COLUMNNAME_QSYNC_VER, s);

					if(item.get(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD)!=null)
						b = ((String) item.get(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_IS_SSL_CERTIFICATE_STOERD, b);

					// port is reused for the non-port integers pair_status, unpair_status and
					// cloud_device_type.
					if(item.get(COLUMNNAME_PAIR_STATUS)!=null)
						port = (Integer) item.get(COLUMNNAME_PAIR_STATUS);
					else
						port = 0;
					values.put(COLUMNNAME_PAIR_STATUS, port);
					
					if(item.get(COLUMNNAME_UNPAIR_STATUS)!=null)
						port = (Integer) item.get(COLUMNNAME_UNPAIR_STATUS);
					else
						port = 0;
					values.put(COLUMNNAME_UNPAIR_STATUS, port);
					
					if(item.get(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN)!=null)
						b = ((String) item.get(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_NEED_TO_UPDATE_PAIR_AT_NEXT_LOGIN, b);

					if(item.get(COLUMNNAME_QTOKEN)!=null)
						  s = (String)item.get(COLUMNNAME_QTOKEN);
					else
						  s = "";
					values.put(COLUMNNAME_QTOKEN, s);
					
					if(item.get(COLUMNNAME_GROUPUID)!=null)
						  s = (String)item.get(COLUMNNAME_GROUPUID);
					else
						 s = "";
					values.put(COLUMNNAME_GROUPUID, s);
					  
					if(item.get(COLUMNNAME_IS_TV_REMOTE_SERVER)!=null)
						b = ((String) item.get(COLUMNNAME_IS_TV_REMOTE_SERVER)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_IS_TV_REMOTE_SERVER, b);
						
					if(item.get(COLUMNNAME_ISOPENINNAS)!=null)
						b = ((String) item.get(COLUMNNAME_ISOPENINNAS)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_ISOPENINNAS, b);
						  	    
					if(item.get(COLUMNNAME_OPENIN_UPLOAD_PATH)!=null)
						s = (String)item.get(COLUMNNAME_OPENIN_UPLOAD_PATH);
					else
						s = "";
					values.put(COLUMNNAME_OPENIN_UPLOAD_PATH, s);
		
					if(item.get(COLUMNNAME_HAS_SSL_LOGIN_PASS)!=null)
						b = ((String) item.get(COLUMNNAME_HAS_SSL_LOGIN_PASS)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_HAS_SSL_LOGIN_PASS, b);
						  
					if(item.get(COLUMNNAME_NAS_USER_ID)!=null)
						s = (String)item.get(COLUMNNAME_NAS_USER_ID);
					else
						s = "";
					values.put(COLUMNNAME_NAS_USER_ID, s);
						  	    
					// is_newserver also defaults to true when the key is absent.
					if(item.get(COLUMNNAME_IS_NEWSERVER)!=null)
						b = ((String) item.get(COLUMNNAME_IS_NEWSERVER)).equals("1") ? true : false;
					else
						b = true;
					values.put(COLUMNNAME_IS_NEWSERVER, b);
					
					if(item.get(COLUMNNAME_IS_SUPPORT_SLEEP_MODE)!=null)
						b = ((String) item.get(COLUMNNAME_IS_SUPPORT_SLEEP_MODE)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_IS_SUPPORT_SLEEP_MODE, b);

					if(item.get(COLUMNNAME_ISMONITORFOLDER_NAS)!=null)
						b = ((String) item.get(COLUMNNAME_ISMONITORFOLDER_NAS)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_ISMONITORFOLDER_NAS, b);

					if(item.get(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH)!=null)
						s = (String)item.get(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH);
					else
						s = "";
					values.put(COLUMNNAME_MONITORFOLDER_UPLOAD_PATH, s);

					if(item.get(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH)!=null)
						s = (String)item.get(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH);
					else
						s = "";
					values.put(COLUMNNAME_MONITORFOLDER_UPLOAD_DISPLAYPATH, s);

					if(item.get(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH)!=null)
						s = (String)item.get(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH);
					else
						s = "";
					values.put(COLUMNNAME_PHOTOAUTOUPLOAD_DISPLAYPATH, s);

					if(item.get(COLUMNNAME_CLOUD_QID)!=null)
						s = (String)item.get(COLUMNNAME_CLOUD_QID);
					else
						s = "";
					values.put(COLUMNNAME_CLOUD_QID, s);

					if(item.get(COLUMNNAME_CLOUD_DEVICE_ID)!=null)
						s = (String)item.get(COLUMNNAME_CLOUD_DEVICE_ID);
					else
						s = "";
					values.put(COLUMNNAME_CLOUD_DEVICE_ID, s);

					// cloud_device_type falls back to -1, not 0, when the old table lacks it.
					if(item.get(COLUMNNAME_CLOUD_DEVICE_TYPE)!=null)
						port = (Integer) item.get(COLUMNNAME_CLOUD_DEVICE_TYPE);
					else
						port = -1;
					values.put(COLUMNNAME_CLOUD_DEVICE_TYPE, port);

					if(item.get(COLUMNNAME_CLOUD_ACCESS_TOKEN)!=null)
						s = (String)item.get(COLUMNNAME_CLOUD_ACCESS_TOKEN);
					else
						s = "";
					values.put(COLUMNNAME_CLOUD_ACCESS_TOKEN, s);

					if(item.get(COLUMNNAME_CLOUD_REFRESH_TOKEN)!=null)
						s = (String)item.get(COLUMNNAME_CLOUD_REFRESH_TOKEN);
					else
						s = "";
					values.put(COLUMNNAME_CLOUD_REFRESH_TOKEN, s);

					if(item.get(COLUMNNAME_OPENIN_DISPLAYPATH)!=null)
						s = (String)item.get(COLUMNNAME_OPENIN_DISPLAYPATH);
					else
						s = "";
					values.put(COLUMNNAME_OPENIN_DISPLAYPATH, s);

					long l;
					// Requires a Long, which matches getLong in beforeUpgradeVersion. An Integer
					// under this key would throw ClassCastException and end the loop.
					if(item.get(COLUMNNAME_FUNCTION_BIT)!=null)
						l = (Long) item.get(COLUMNNAME_FUNCTION_BIT);
					else
						l = 0;
					values.put(COLUMNNAME_FUNCTION_BIT, l);

					if(item.get(COLUMNNAME_CUID)!=null)
						s = (String)item.get(COLUMNNAME_CUID);
					else
						s = "";
					values.put(COLUMNNAME_CUID, s);

					// recycle follows the same "1" test and defaults to false.
					if(item.get(COLUMNNAME_RECYCLE)!=null)
						b = ((String) item.get(COLUMNNAME_RECYCLE)).equals("1") ? true : false;
					else
						b = false;
					values.put(COLUMNNAME_RECYCLE, b);
					
					// SQLiteDatabase.insert reports constraint failures through its return value
					// rather than by throwing, so a rejected row does not stop the loop.
					db.insert(TABLENAME_SERVERTABLE, null, values);
				}
				// Reached only when every map was processed without an exception.
				isSucess = true;
			}
			catch(Exception ex){
				// Any cast, parse or SQL exception stops the loop. Rows inserted before it stay in
				// the table.
				DebugLog.log(ex);
				isSucess = false;
			}
		}
		
		
		
		return isSucess;
	}
	
	/**
	 * Reads security_version from the first row of the globalvalue table. Returns 0 when that
	 * table is empty, when the read throws, or when the stored value is -1.
	 */
	private int getSecurityVersion(SQLiteDatabase db){
		int securityVersion = 0;
		
		// The query itself is outside the try, so a missing globalvalue table throws to the
		// caller. beforeUpgradeVersion catches it and returns false without dropping serverlist.
		Cursor c = db.query("globalvalue", null, null, null, null, null, null);
		if(c!=null){
			try{// prevent cursor or moveToFirst exception.
				if(c.moveToFirst()){//prevent empty database
					// If the column is absent, getColumnIndex returns -1 and getInt throws, which
					// the catch turns into the default 0.
					securityVersion = c.getInt(c.getColumnIndex("security_version"));
					// -1 is mapped to 0, so callers see 0 in both cases.
					if(securityVersion==-1)
						securityVersion = 0;
				}
			}
			catch(Exception ex){
				DebugLog.log(ex);
			}
			// Called after a catch that handles any Exception, so the cursor is closed on both the
			// normal and the exception path.
			c.close();
		}
		
		return securityVersion;
	}

}
