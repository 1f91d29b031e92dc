/*
 * Defines the SQLite table of offline file entries, two views over it, and the steps that bring an
 * older copy of that table up to the current layout. beforeUpgradeVersion walks from the stored
 * version toward the requested one through a fall-through switch, running each step in its own
 * transaction. Versions 0 to 3 are rebuilt by reading every row into a list of maps, dropping the
 * table, recreating it and inserting the maps back. Versions 4 to 7 use a rename, create, copy,
 * drop sequence or just add a view. The column-name constants are shared by the CREATE statements,
 * the view SQL, the backup map keys and the getters returned to the base class.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.base.QCL_QsyncBaseDatabase;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Declares no instance fields, only static constants, so every method works solely on the
 * SQLiteDatabase passed to it and on the list the caller supplies.
 */
public class QCL_OfflineFileInfoDatabase extends QCL_QsyncBaseDatabase.QCL_QsyncBaseDatabaseColumn implements QCL_IDatabaseInterface {
	public final static String TABLENAME_OFFLINE_FILE_INFO_TABLE = "OfflineFileInfoTable";
	/**
	 * _id is the autoincrement key; the rename-and-copy upgrades carry it over so ids survive,
	 * while the restore in afterUpgradeVersionPrev leaves it out so restored rows get fresh ids.
	 */
	public final static String COLUMNNAME_ID = "_id";
	public final static String COLUMNNAME_SERVER_UNIQUEID = "server_unique_id";
	public final static String COLUMNNAME_SERVER_NAME = "server_name";
	public final static String COLUMNNAME_FILE_NAME = "file_name";
	public final static String COLUMNNAME_EXTENSION = "extension";
	/**
	 * The constant says total size but the stored column is file_size, declared as text, so sizes
	 * travel through the backup and restore as strings.
	 */
	public final static String COLUMNNAME_FILE_TOTAL_SIZE = "file_size";
	public final static String COLUMNNAME_FROM_PATH = "from_path";
	public final static String COLUMNNAME_TO_PATH = "to_path";
	public final static String COLUMNNAME_OLD_PATH = "old_path";
	public final static String COLUMNNAME_TASK_STATUS = "task_status";
	public final static String COLUMNNAME_TASK_ACTION = "task_action";
	public final static String COLUMNNAME_TASK_TODO = "task_todo";
	public final static String COLUMNNAME_CONTENT_TYPE = "content_type";
	public final static String COLUMNNAME_LINK_ID = "link_id";
	public final static String COLUMNNAME_DURATION = "duration";
	/**
	 * The time columns are declared DATETIME, yet the backup reads them with getString and the
	 * restore writes them back as strings, using an empty string when a value was missing.
	 */
	public final static String COLUMNNAME_INSERT_TIME = "insert_time";
	public final static String COLUMNNAME_MODIFY_TIME = "modify_time";
	public final static String COLUMNNAME_COMPLETE_TIME = "complete_time";
	
	
	public final static String COLUMNNAME_IMAGE_URL = "image_url";
	public final static String COLUMNNAME_FILE_ID = "file_id";
	public final static String COLUMNNAME_TYPE = "type";
	/**
	 * parent_dir feeds the second branch of the team-folder view; it exists from the version 5
	 * layout onward, and that step leaves it NULL for every migrated row.
	 */
	public final static String COLUMNNAME_PARENT_DIR = "parent_dir";
	
	/**
	 * display_path first appears in the layout built by upgradeDatabaseToVersion4, which leaves it
	 * NULL for copied rows; the version 5 and 7 copies carry it over.
	 */
	public final static String COLUMNNAME_DISPLAY_PATH = "display_path";
	
	public final static String COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME = "local_file_last_modify_time";
	
	/** nas uid */
	public final static String COLUMNNAME_NASUID = "nas_uid";
	/**
	 * Stored as NasUserUid, a separate column from nas_uid; both go into the team-folder view and
	 * every copy step carries both.
	 */
	public final static String COLUMNNAME_NAS_USER_ID = "NasUserUid";
	
	
	public final static String COLUMNNAME_DEVICE_WIPED = "device_wiped";
	/**
	 * The backup orders rows by this column descending, so the restore inserts the largest
	 * time_used first and hands out new ids in that order.
	 */
	public final static String COLUMNNAME_TIMEUSED = "time_used";
	
	/** Set the policies for each file */
	/** set network policy */
	public final static String COLUMNNAME_NETWORK_POLICY = "network_policy";
	/** set overwrite policy */
	public final static String COLUMNNAME_OVERWRITE_POLICY = "overwrite_policy";
	/** set conflict policy */
	public final static String COLUMNNAME_CONFLICT_POLICY = "conflict_policy";
	
	/**
	 * Integer column with default 0; the backup reads it with getInt and the restore casts it back
	 * to Integer, writing 0 when the key is absent.
	 */
	public static final String COLUMNNAME_MARK_DELETED  = "mark_deleted";
	/**
	 * Appears in the version 7 layout and in CREATE_TABLE_SQL with default 0; neither the backup,
	 * the restore nor any copy step writes it, so every migrated row takes that default.
	 */
	public static final String COLUMNNAME_SET_OFFLINE  = "setOffline";
	/**
	 * Integer with default 0; the path-prefix view only includes rows where this equals 2.
	 */
	public static final String COLUMNNAME_FOLDER_SYNC  = "folder_sync_type";
	
	
	/** column names used in the views */
	public static final String COLUMNNAME_VIEW_TEAMFOLDER  = "teamFolder";
	public static final String COLUMNNAME_VIEW_PATHPREFIX  = "PathPrefix";
	
	
	/**
	 * Used by the path-prefix view both as a LIKE prefix and as a substring length:
	 * '/home/.Qsync/' has 13 characters, so substr(from_path, 1, 13) of any row under it yields
	 * exactly '/home/.Qsync/'.
	 */
	private final static String HOMEQSYNC = "/home/.Qsync/";
	public static final String VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER = "view_offlineFileInfoTableTeamFolder";
	public static final String VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX = "view_offlineFileInfoTable_PathPrefix";
	
	
	public final static String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL =
		"CREATE VIEW if not exists " +  VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER + " AS " +
		"SELECT * FROM\n" + 
		"(\n" +
			"SELECT " + 
			COLUMNNAME_FROM_PATH + " AS " + COLUMNNAME_VIEW_TEAMFOLDER + "," + 
			COLUMNNAME_SERVER_UNIQUEID + "," + 
			COLUMNNAME_NASUID + "," + 
			COLUMNNAME_NAS_USER_ID + " " +
			"FROM " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " " +
			"WHERE (" + COLUMNNAME_FROM_PATH + " LIKE \'qtf://________________________________________/\')\n" +
			"UNION ALL\n" +
			"SELECT " + 
			COLUMNNAME_PARENT_DIR + " AS " + COLUMNNAME_VIEW_TEAMFOLDER + "," + 
			COLUMNNAME_SERVER_UNIQUEID + "," +
			COLUMNNAME_NASUID + "," + 
			COLUMNNAME_NAS_USER_ID + " " +
			"FROM " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " " +
			"WHERE (" + COLUMNNAME_PARENT_DIR + " LIKE \'qtf://________________________________________/\')\n" +
		")\n" +
		"GROUP BY " + COLUMNNAME_VIEW_TEAMFOLDER;
	
	/**
	 * Lists the distinct top-level path prefixes of rows whose folder_sync_type is 2. Paths under
	 * HOMEQSYNC all give '/home/.Qsync/'. For any other path the second branch keeps everything up
	 * to the second slash. For example, '/Public/docs/a.txt': substr from 2 gives
	 * 'Public/docs/a.txt', instr finds '/' at 7, plus 1 is 8, and substr(from_path, 1, 8) is
	 * '/Public/'. A path with no second slash, such as '/file', gets instr 0 and yields '/'. UNION
	 * drops duplicate prefixes. Rows with NULL from_path fail both WHERE tests and are left out.
	 */
	public final static String CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL =
		"CREATE VIEW if not exists " +  VIEW_OFFLINEFILEINFOTABLE_PATHPREFIX + " AS " +
		"SELECT substr(" + COLUMNNAME_FROM_PATH + ", 1, length(\'" + HOMEQSYNC + "\')) AS " + COLUMNNAME_VIEW_PATHPREFIX + " " +
		"FROM " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " " +
		"WHERE " + COLUMNNAME_FROM_PATH + " LIKE \'" + HOMEQSYNC + "%\' and " + COLUMNNAME_FOLDER_SYNC + " = 2\n" +
		"UNION " + 
		"SELECT substr(" + COLUMNNAME_FROM_PATH + ", 1, instr(substr(" + COLUMNNAME_FROM_PATH + ", 2), \'/\') + 1) AS " + COLUMNNAME_VIEW_PATHPREFIX + " " +
		"FROM " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " " +
		"WHERE " + COLUMNNAME_FROM_PATH + " NOT LIKE \'" + HOMEQSYNC + "%\' and " + COLUMNNAME_FOLDER_SYNC + " = 2";
		
	/**
	 * Current full layout, with the same columns upgradeDatabaseToVersion7 builds. Because of 'if
	 * not exists', running it against any existing table, even an older layout, changes nothing,
	 * so it only takes effect after the table was dropped, as in afterUpgradeVersionPrev.
	 */
	public final static String CREATE_TABLE_SQL = 
	"CREATE TABLE if not exists " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" + 
		COLUMNNAME_ID + " INTEGER primary key autoincrement, " + 
		COLUMNNAME_SERVER_UNIQUEID + " text not null, " + 
		COLUMNNAME_SERVER_NAME + " text, " + 
		COLUMNNAME_FILE_NAME + " text not null, " +
		COLUMNNAME_EXTENSION + " text not null, " + 
		COLUMNNAME_FILE_TOTAL_SIZE + " text, " + 
		COLUMNNAME_FROM_PATH + " text, " + 
		COLUMNNAME_TO_PATH + " text, " + 
		COLUMNNAME_DISPLAY_PATH + " text, " +
		COLUMNNAME_PARENT_DIR + " text, " +
		COLUMNNAME_OLD_PATH + " text, " + 
		COLUMNNAME_TASK_STATUS + " text, " + 
		COLUMNNAME_TASK_ACTION + " text, " + 
		COLUMNNAME_TASK_TODO + " text, " + 
		COLUMNNAME_CONTENT_TYPE + " text, " + 
		COLUMNNAME_LINK_ID + " text, " + 
		COLUMNNAME_DURATION + " text, " + 
		COLUMNNAME_INSERT_TIME + " DATETIME, " + 
		COLUMNNAME_MODIFY_TIME + " DATETIME, " +
		COLUMNNAME_COMPLETE_TIME + " DATETIME, " + 
		COLUMNNAME_NETWORK_POLICY + " text, " +
		COLUMNNAME_OVERWRITE_POLICY + " text, " +
		COLUMNNAME_CONFLICT_POLICY + " text, " +
		COLUMNNAME_IMAGE_URL + " text, " +
		COLUMNNAME_FILE_ID + " text, " +
		COLUMNNAME_TYPE + " text, " +
		COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " + 
		COLUMNNAME_NASUID + " text, " + 
		COLUMNNAME_NAS_USER_ID + " text, " +
		COLUMNNAME_DEVICE_WIPED + " text, " +
		COLUMNNAME_TIMEUSED + " DATETIME, " +
		COLUMNNAME_MARK_DELETED + " INTEGER default 0, " +
		COLUMNNAME_SET_OFFLINE + " INTEGER default 0, " +
		COLUMNNAME_FOLDER_SYNC + " INTEGER default 0);";
	
	@Override
	public String getTableName() {
		return TABLENAME_OFFLINE_FILE_INFO_TABLE;
	}
	
	/**
	 * Each override below hands the base column class one of this table's column constants, so
	 * renaming a constant here also changes the name the base class receives.
	 */
	@Override
	protected String getCOLUMNNAME_SERVER_UNIQUEID() {
		return COLUMNNAME_SERVER_UNIQUEID;
	}
	
	@Override
	protected String getCOLUMNNAME_FILE_NAME() {
		return COLUMNNAME_FILE_NAME;
	}
	
	@Override
	protected String getCOLUMNNAME_FROM_PATH() {
		return COLUMNNAME_FROM_PATH;
	}
	
	@Override
	protected String getCOLUMNNAME_NASUID() {
		return COLUMNNAME_NASUID;
	}
	@Override
	protected String getCOLUMNNAME_NAS_USER_ID() {
		return COLUMNNAME_NAS_USER_ID;
	}

	/**
	 * Runs every step from currentDbVersion up to newDbVersion and returns true on every path,
	 * including failures. For example, with current 5 and new 8: case 5 creates the team-folder
	 * view, case 6 rebuilds the table with setOffline, and case 7 adds the path-prefix view. With
	 * current 4 and new 5, only the version 5 copy runs, and case 5 then returns.
	 */
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> dataList, int currentDbVersion, int newDbVersion) {
		// each case falls through to the next upgrade step
		switch (currentDbVersion) {
		case 0:
		case 1:
		case 2:
		case 3:
			// Stops as soon as the target is reached; for example, current 2 and new 3 returns at
			// once without touching the table.
			if(newDbVersion <= 3) {
				return true;
			} else {
				// The backup, drop and recreate share one transaction. If the backup fails, it
				// returns false with the table still in place, so the recreate is skipped and the
				// transaction commits with no change. A failure while creating the table escapes
				// afterUpgradeVersionPrev, lands in the catch below and rolls back the drop as
				// well.
				db.beginTransaction();
				try {
					if(beforeUpgradeVersionPrev(db, dataList, currentDbVersion, newDbVersion)) {
						afterUpgradeVersionPrev(db, dataList, currentDbVersion, newDbVersion);
					}
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					// A throwable escaping any step is logged, and the method returns before
					// setTransactionSuccessful. The finally block's endTransaction then rolls back
					// just this step, and no later case runs, so the database stays at the layout
					// of the last committed step.
					return true;
				} finally {
					db.endTransaction();
				}
			}
			
		// Reached directly from version 4, or by falling through after the rebuild above, in which
		// case the freshly created table is itself renamed and copied into the version 5 layout.
		case 4:
			if(newDbVersion <= 4) {
				return true;
			} else {
				db.beginTransaction();
				try {
					// The copy's SELECT names display_path, so the existing table must already
					// have that column; otherwise the statement throws and this step rolls back.
					upgradeDatabaseToVersion5(db);
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					return true;
				} finally {
					db.endTransaction();
				}
			}
			
		case 5:
			if(newDbVersion <= 5) {
				return true;
			} else {
				db.beginTransaction();
				try {
					// Only creates the team-folder view; its 'if not exists' makes it a no-op when
					// the view is already present.
					upgradeDatabaseToVersion6(db);
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					return true;
				} finally {
					db.endTransaction();
				}
			}
			
		case 6:
			if(newDbVersion <= 6) {
				return true;
			} else {
				db.beginTransaction();
				try {
					// Rebuilds the table to add setOffline and recreates the team-folder view
					// around the rename.
					upgradeDatabaseToVersion7(db);
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					return true;
				} finally {
					db.endTransaction();
				}
			}
			
		case 7:
			// Unlike the cases above, there is no early return here: when newDbVersion is 7 or
			// less nothing runs, and control reaches the final return.
			if(newDbVersion > 7) {
				db.beginTransaction();
				try {
					upgradeDatabaseToVersion8(db);
					db.setTransactionSuccessful();
				} catch (Throwable e) {
					DebugLog.log("onUpgrade, " + e.getMessage());
					return true;
				} finally {
					db.endTransaction();
				}
			}
		}
		// A currentDbVersion above 7 or below 0 matches no case and arrives here directly, as does
		// a chain that has finished.
		return true;
	}
	
	/**
	 * Always returns false and changes nothing; all migration work is done in
	 * beforeUpgradeVersion, and backupDataList is not read here.
	 */
	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int currentDbVersion, int newDbVersion) {
		return false;
	}

	/**
	 * Copies every row into backupDataList, then drops the table. Returns false without touching
	 * anything when db or the list is null. Also returns false, with the table still in place, if
	 * reading throws. Columns not read here (parent_dir, setOffline) are
	 * not carried over.
	 */
	public boolean beforeUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int currentDbVersion, int newDbVersion) {
		if(db != null && backupDataList != null) {
			Cursor cursor = null;
			try {
				// Passing null for the columns selects every column, so the getColumnIndex checks
				// below decide what is kept; ordering by time_used descending fixes the order in
				// which rows are later restored.
				cursor = db.query(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
				if(cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							HashMap<String, Object> entryMap = new HashMap<String, Object>();
							
							// Each column is copied only when the cursor has it, because
							// getColumnIndex returns -1 otherwise. A table from an older layout
							// that lacks, say, display_path just leaves that key out of the map,
							// and the restore then writes an empty string.
							if(cursor.getColumnIndex(COLUMNNAME_ID) != -1) {
								// _id goes into the map but the restore never reads it, so
								// restored rows receive new ids.
								entryMap.put(COLUMNNAME_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_ID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID) != -1) {
								entryMap.put(COLUMNNAME_SERVER_UNIQUEID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_UNIQUEID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME) != -1) {
								entryMap.put(COLUMNNAME_SERVER_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_SERVER_NAME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_FILE_NAME) != -1) {
								entryMap.put(COLUMNNAME_FILE_NAME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_NAME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_EXTENSION) != -1) {
								entryMap.put(COLUMNNAME_EXTENSION, cursor.getString(cursor.getColumnIndex(COLUMNNAME_EXTENSION)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_LINK_ID) != -1) {
								entryMap.put(COLUMNNAME_LINK_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LINK_ID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_DURATION) != -1) {
								entryMap.put(COLUMNNAME_DURATION, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DURATION)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE) != -1) {
								entryMap.put(COLUMNNAME_FILE_TOTAL_SIZE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_TOTAL_SIZE)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_FROM_PATH) != -1) {
								entryMap.put(COLUMNNAME_FROM_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FROM_PATH)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TO_PATH) != -1) {
								entryMap.put(COLUMNNAME_TO_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TO_PATH)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_OLD_PATH) != -1) {
								entryMap.put(COLUMNNAME_OLD_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_OLD_PATH)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_DISPLAY_PATH) != -1) {
								entryMap.put(COLUMNNAME_DISPLAY_PATH, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DISPLAY_PATH)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TASK_TODO) != -1) {
								entryMap.put(COLUMNNAME_TASK_TODO, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TASK_TODO)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TASK_STATUS) != -1) {
								entryMap.put(COLUMNNAME_TASK_STATUS, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TASK_STATUS)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TASK_ACTION) != -1) {
								entryMap.put(COLUMNNAME_TASK_ACTION, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TASK_ACTION)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE) != -1) {
								entryMap.put(COLUMNNAME_CONTENT_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_CONTENT_TYPE)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME) != -1) {
								entryMap.put(COLUMNNAME_INSERT_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_INSERT_TIME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME) != -1) {
								entryMap.put(COLUMNNAME_MODIFY_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_MODIFY_TIME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME) != -1) {
								entryMap.put(COLUMNNAME_COMPLETE_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_COMPLETE_TIME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_NETWORK_POLICY) != -1) {
								entryMap.put(COLUMNNAME_NETWORK_POLICY, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NETWORK_POLICY)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY) != -1) {
								entryMap.put(COLUMNNAME_OVERWRITE_POLICY, cursor.getString(cursor.getColumnIndex(COLUMNNAME_OVERWRITE_POLICY)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_CONFLICT_POLICY) != -1) {
								entryMap.put(COLUMNNAME_CONFLICT_POLICY, cursor.getString(cursor.getColumnIndex(COLUMNNAME_CONFLICT_POLICY)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_IMAGE_URL) != -1) {
								entryMap.put(COLUMNNAME_IMAGE_URL, cursor.getString(cursor.getColumnIndex(COLUMNNAME_IMAGE_URL)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_FILE_ID) != -1) {
								entryMap.put(COLUMNNAME_FILE_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_FILE_ID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TYPE) != -1) {
								entryMap.put(COLUMNNAME_TYPE, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TYPE)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != -1) {
								entryMap.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, cursor.getString(cursor.getColumnIndex(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_NASUID) != -1) {
								entryMap.put(COLUMNNAME_NASUID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NASUID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID) != -1) {
								entryMap.put(COLUMNNAME_NAS_USER_ID, cursor.getString(cursor.getColumnIndex(COLUMNNAME_NAS_USER_ID)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_DEVICE_WIPED) != -1) {
								entryMap.put(COLUMNNAME_DEVICE_WIPED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_DEVICE_WIPED)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_TIMEUSED) != -1) {
								entryMap.put(COLUMNNAME_TIMEUSED, cursor.getString(cursor.getColumnIndex(COLUMNNAME_TIMEUSED)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_MARK_DELETED) != -1) {
								// Read with getInt, so the map holds an Integer here; the restore
								// relies on this when it casts with (Integer).
								entryMap.put(COLUMNNAME_MARK_DELETED, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_MARK_DELETED)));
							}
							if(cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC) != -1) {
								entryMap.put(COLUMNNAME_FOLDER_SYNC, cursor.getInt(cursor.getColumnIndex(COLUMNNAME_FOLDER_SYNC)));
							}
							backupDataList.add(entryMap);
							// The cursor advances before isAfterLast is tested: with one row, the
							// first pass adds it, moveToNext moves past it, and the loop ends.
							cursor.moveToNext();
						} while(!cursor.isAfterLast());
					}
				}
				// The drop runs only after every row is in the list, and it runs even when the
				// table was empty; if it throws, the method returns false and the caller skips the
				// recreate.
				db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_OFFLINE_FILE_INFO_TABLE);
			} catch(Exception e) {
				DebugLog.log(e);
				return false;		
			} finally {
				if(cursor != null) {
					// Closing happens on both the success and the exception paths, before the
					// return value takes effect.
					cursor.close();
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Recreates the table in the current layout along with the team-folder view, then inserts one
	 * row per map in backupDataList. It returns true only when the list held at least one entry
	 * and no exception was thrown. An empty list still creates the table and view but returns
	 * false. An exception during the inserts is logged and ends the loop early, leaving the rows
	 * already inserted in place.
	 */
	public boolean afterUpgradeVersionPrev(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int currentDbVersion, int newDbVersion) {
		if(db != null && backupDataList != null) {
			// Both statements use 'if not exists', so they are harmless when run twice. They sit
			// outside the try, so a failure here propagates to the caller instead of being logged.
			db.execSQL(CREATE_TABLE_SQL);
			
			db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
			
			try {
				if(backupDataList != null) {
					if(backupDataList.size() > 0) {
						for(int i=0;i<backupDataList.size();i++) {
							HashMap<String, Object> entryMap = backupDataList.get(i);
							ContentValues values = new ContentValues();
							// Every string defaults to empty and each int to 0 when the map lacks
							// the key or holds null. The empty defaults keep server_unique_id,
							// file_name and extension, which are declared NOT NULL, from rejecting
							// the row.
							String serverUniqueId = "";
							String serverName = "";
							String fileName = "";
							String extension = "";
							String duration = "";
							String fileSize = "";
							String fromPath = "";
							String toPath = "";
							String oldPath = "";
							String taskStatus = "";
							String taskAction = "";
							String linkID = "";
							
							String contentType = "";
							String insertTime = "";
							String modifyTime = "";
							String completeTime = "";
							String networkPolicy = "";
							String overwritePolicy = "";
							String conflictPolicy = "";
							
							String imageURL = "";
							String fileID = "";
							String type = "";
							
							String localFileLastModifyTime = "";
							String nasUid = "";
							String nasUserId = "";
							String devieceWiped = "";
							String timeUsed = "";
							int markDeleted = 0;
							int folderSyncType = 0;
							
							// The value is cast to String, which holds for maps built by
							// beforeUpgradeVersionPrev because that method used getString; a map
							// holding another type throws ClassCastException, and the catch below
							// ends the restore.
							if(entryMap.get(COLUMNNAME_SERVER_UNIQUEID) != null) {
								serverUniqueId = (String)entryMap.get(COLUMNNAME_SERVER_UNIQUEID);
							}
							values.put(COLUMNNAME_SERVER_UNIQUEID, serverUniqueId);
							if(entryMap.get(COLUMNNAME_SERVER_NAME) != null) {
								serverName = (String)entryMap.get(COLUMNNAME_SERVER_NAME);
							}
							values.put(COLUMNNAME_SERVER_NAME, serverName);
							if(entryMap.get(COLUMNNAME_FILE_NAME) != null) {
								fileName = (String)entryMap.get(COLUMNNAME_FILE_NAME);
							}
							values.put(COLUMNNAME_FILE_NAME, fileName);
							if(entryMap.get(COLUMNNAME_EXTENSION) != null) {
								extension = (String)entryMap.get(COLUMNNAME_EXTENSION);
							}
							values.put(COLUMNNAME_EXTENSION, extension);
							if(entryMap.get(COLUMNNAME_LINK_ID) != null) {
								linkID = (String)entryMap.get(COLUMNNAME_LINK_ID);
							}
							values.put(COLUMNNAME_LINK_ID, linkID);
							if(entryMap.get(COLUMNNAME_DURATION) != null) {
								duration = (String)entryMap.get(COLUMNNAME_DURATION);
							}
							values.put(COLUMNNAME_DURATION, duration);
							if(entryMap.get(COLUMNNAME_FILE_TOTAL_SIZE) != null) {
								fileSize = (String)entryMap.get(COLUMNNAME_FILE_TOTAL_SIZE);
							}
							values.put(COLUMNNAME_FILE_TOTAL_SIZE, fileSize);
							if(entryMap.get(COLUMNNAME_FROM_PATH) != null) {
								fromPath = (String)entryMap.get(COLUMNNAME_FROM_PATH);
							}
							values.put(COLUMNNAME_FROM_PATH, fromPath);
							if(entryMap.get(COLUMNNAME_TO_PATH) != null) {
								toPath = (String)entryMap.get(COLUMNNAME_TO_PATH);
							}
							values.put(COLUMNNAME_TO_PATH, toPath);
							if(entryMap.get(COLUMNNAME_OLD_PATH) != null) {
								oldPath = (String)entryMap.get(COLUMNNAME_OLD_PATH);
							}
							values.put(COLUMNNAME_OLD_PATH, oldPath);
							// display_path and task_todo get the same empty-string default,
							// written inline instead of through a local variable.
							values.put(COLUMNNAME_DISPLAY_PATH, entryMap.get(COLUMNNAME_DISPLAY_PATH) != null ? (String)entryMap.get(COLUMNNAME_DISPLAY_PATH) : "");
							values.put(COLUMNNAME_TASK_TODO, entryMap.get(COLUMNNAME_TASK_TODO) != null ? (String)entryMap.get(COLUMNNAME_TASK_TODO) : "");
							if(entryMap.get(COLUMNNAME_TASK_STATUS) != null) {
								taskStatus = (String)entryMap.get(COLUMNNAME_TASK_STATUS);
							}
							values.put(COLUMNNAME_TASK_STATUS, taskStatus);
							if(entryMap.get(COLUMNNAME_TASK_ACTION) != null) {
								taskAction = (String)entryMap.get(COLUMNNAME_TASK_ACTION);
							}
							values.put(COLUMNNAME_TASK_ACTION, taskAction);
							if(entryMap.get(COLUMNNAME_CONTENT_TYPE) != null) {
								contentType = (String)entryMap.get(COLUMNNAME_CONTENT_TYPE);
							}
							values.put(COLUMNNAME_CONTENT_TYPE, contentType);
							if(entryMap.get(COLUMNNAME_INSERT_TIME) != null) {
								insertTime = (String)entryMap.get(COLUMNNAME_INSERT_TIME);
							}
							values.put(COLUMNNAME_INSERT_TIME, insertTime);
							if(entryMap.get(COLUMNNAME_MODIFY_TIME) != null) {
								modifyTime = (String)entryMap.get(COLUMNNAME_MODIFY_TIME);
							}
							values.put(COLUMNNAME_MODIFY_TIME, modifyTime);
							if(entryMap.get(COLUMNNAME_COMPLETE_TIME) != null) {
								completeTime = (String)entryMap.get(COLUMNNAME_COMPLETE_TIME);
							}
							values.put(COLUMNNAME_COMPLETE_TIME, completeTime);
							if(entryMap.get(COLUMNNAME_NETWORK_POLICY) != null) {
								networkPolicy = (String)entryMap.get(COLUMNNAME_NETWORK_POLICY);
							}
							values.put(COLUMNNAME_NETWORK_POLICY, networkPolicy);
							if(entryMap.get(COLUMNNAME_OVERWRITE_POLICY) != null) {
								overwritePolicy = (String)entryMap.get(COLUMNNAME_OVERWRITE_POLICY);
							}
							values.put(COLUMNNAME_OVERWRITE_POLICY, overwritePolicy);
							if(entryMap.get(COLUMNNAME_CONFLICT_POLICY) != null) {
								conflictPolicy = (String)entryMap.get(COLUMNNAME_CONFLICT_POLICY);
							}
							values.put(COLUMNNAME_CONFLICT_POLICY, conflictPolicy);
							if(entryMap.get(COLUMNNAME_IMAGE_URL) != null) {
								imageURL = (String)entryMap.get(COLUMNNAME_IMAGE_URL);
							}
							values.put(COLUMNNAME_IMAGE_URL, imageURL);
							if(entryMap.get(COLUMNNAME_FILE_ID) != null) {
								fileID = (String)entryMap.get(COLUMNNAME_FILE_ID);
							}
							values.put(COLUMNNAME_FILE_ID, fileID);
							if(entryMap.get(COLUMNNAME_TYPE) != null) {
								type = (String)entryMap.get(COLUMNNAME_TYPE);
							}
							values.put(COLUMNNAME_TYPE, type);
							if(entryMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME) != null) {
								localFileLastModifyTime = (String)entryMap.get(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME);
							}
							values.put(COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME, localFileLastModifyTime);
							if(entryMap.get(COLUMNNAME_NASUID) != null) {
								nasUid = (String)entryMap.get(COLUMNNAME_NASUID);
							}
							values.put(COLUMNNAME_NASUID, nasUid);
							if(entryMap.get(COLUMNNAME_NAS_USER_ID) != null) {
								nasUserId = (String)entryMap.get(COLUMNNAME_NAS_USER_ID);
							}
							values.put(COLUMNNAME_NAS_USER_ID, nasUserId);
							if(entryMap.get(COLUMNNAME_DEVICE_WIPED) != null) {
								devieceWiped = (String)entryMap.get(COLUMNNAME_DEVICE_WIPED);
							}
							values.put(COLUMNNAME_DEVICE_WIPED, devieceWiped);
							if(entryMap.get(COLUMNNAME_TIMEUSED) != null) {
								timeUsed = (String)entryMap.get(COLUMNNAME_TIMEUSED);
							}
							values.put(COLUMNNAME_TIMEUSED, timeUsed);
							if(entryMap.get(COLUMNNAME_MARK_DELETED) != null) {
								// Unboxes the Integer stored by the backup; a non-Integer value
								// would throw ClassCastException and end the loop.
								markDeleted = (Integer)entryMap.get(COLUMNNAME_MARK_DELETED);
							}
							values.put(COLUMNNAME_MARK_DELETED, Integer.valueOf(markDeleted));
							if(entryMap.get(COLUMNNAME_FOLDER_SYNC) != null) {
								folderSyncType = (Integer)entryMap.get(COLUMNNAME_FOLDER_SYNC);
							}
							values.put(COLUMNNAME_FOLDER_SYNC, Integer.valueOf(folderSyncType));
							// _id, parent_dir and setOffline are not in values, so each row gets a
							// new autoincrement id, a NULL parent_dir and setOffline 0.
							// SQLiteDatabase.insert reports a constraint failure by returning -1
							// rather than throwing, and the returned row id is not used here.
							db.insert(TABLENAME_OFFLINE_FILE_INFO_TABLE, null, values);
						}
						// Reached only after the loop finishes over a non-empty list; in
						// beforeUpgradeVersion this value is not read.
						return true;
					}
				}
			} catch(Exception e) {
				DebugLog.log(e);
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds the table through rename, create, copy and drop into a layout that has display_path
	 * but no parent_dir or setOffline. display_path is not in the copy lists, so every copied row
	 * gets NULL there; _id is copied, so ids are preserved.
	 */
	@Deprecated
	private void upgradeDatabaseToVersion4(SQLiteDatabase db) {
		// The temporary name offline_temp_table is shared by every rebuild step; the final drop
		// frees it for the next one.
		String tempTableName = "offline_temp_table";
		db.execSQL("ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + tempTableName);
		db.execSQL("CREATE TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" + 
				COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				COLUMNNAME_SERVER_UNIQUEID + " text NOT NULL, " + 
				COLUMNNAME_SERVER_NAME + " text, " + 
				COLUMNNAME_FILE_NAME + " text NOT NULL, " + 
				COLUMNNAME_EXTENSION + " text NOT NULL, " + 
				COLUMNNAME_FILE_TOTAL_SIZE + " text, " + 
				COLUMNNAME_FROM_PATH + " text, " + 
				COLUMNNAME_TO_PATH + " text, " + 
				COLUMNNAME_DISPLAY_PATH + " TEXT, " +
				COLUMNNAME_OLD_PATH + " text, " + 
				COLUMNNAME_TASK_STATUS + " text, " + 
				COLUMNNAME_TASK_ACTION + " text, " + 
				COLUMNNAME_TASK_TODO + " text, " + 
				COLUMNNAME_CONTENT_TYPE + " text, " + 
				COLUMNNAME_LINK_ID + " text, " + 
				COLUMNNAME_DURATION + " text, " + 
				COLUMNNAME_INSERT_TIME + " DATETIME, " + 
				COLUMNNAME_MODIFY_TIME + " DATETIME, " +
				COLUMNNAME_COMPLETE_TIME + " DATETIME, " + 
				COLUMNNAME_NETWORK_POLICY + " text, " +
				COLUMNNAME_OVERWRITE_POLICY + " text, " +
				COLUMNNAME_CONFLICT_POLICY + " text, " +
				COLUMNNAME_IMAGE_URL + " text, " +
				COLUMNNAME_FILE_ID + " text, " +
				COLUMNNAME_TYPE + " text, " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " + 
				COLUMNNAME_NASUID + " text, " + 
				COLUMNNAME_NAS_USER_ID + " text, " +
				COLUMNNAME_DEVICE_WIPED + " text, " +
				COLUMNNAME_TIMEUSED + " DATETIME, " +
				COLUMNNAME_MARK_DELETED + " INTEGER DEFAULT 0, " +
				COLUMNNAME_FOLDER_SYNC + " INTEGER DEFAULT 0)");
		db.execSQL("INSERT INTO " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" +
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				")" +
				" SELECT " + 
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				" FROM " + tempTableName);
		db.execSQL("DROP TABLE " + tempTableName);
	}
	
	/**
	 * Follows the same rename, create, copy and drop sequence, this time adding parent_dir. The
	 * SELECT reads display_path from the old table, and parent_dir is not copied, so it stays
	 * NULL; copied _id values keep existing ids unchanged.
	 */
	private void upgradeDatabaseToVersion5(SQLiteDatabase db) {
		String tempTableName = "offline_temp_table";
		// Renaming first keeps the old rows readable under the temporary name while the new table
		// takes the real name.
		db.execSQL("ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + tempTableName);
		db.execSQL("CREATE TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" + 
				COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				COLUMNNAME_SERVER_UNIQUEID + " text NOT NULL, " + 
				COLUMNNAME_SERVER_NAME + " text, " + 
				COLUMNNAME_FILE_NAME + " text NOT NULL, " + 
				COLUMNNAME_EXTENSION + " text NOT NULL, " + 
				COLUMNNAME_FILE_TOTAL_SIZE + " text, " + 
				COLUMNNAME_FROM_PATH + " text, " + 
				COLUMNNAME_TO_PATH + " text, " + 
				COLUMNNAME_DISPLAY_PATH + " text, " +
				COLUMNNAME_PARENT_DIR + " text, " +
				COLUMNNAME_OLD_PATH + " text, " + 
				COLUMNNAME_TASK_STATUS + " text, " + 
				COLUMNNAME_TASK_ACTION + " text, " + 
				COLUMNNAME_TASK_TODO + " text, " + 
				COLUMNNAME_CONTENT_TYPE + " text, " + 
				COLUMNNAME_LINK_ID + " text, " + 
				COLUMNNAME_DURATION + " text, " + 
				COLUMNNAME_INSERT_TIME + " DATETIME, " + 
				COLUMNNAME_MODIFY_TIME + " DATETIME, " +
				COLUMNNAME_COMPLETE_TIME + " DATETIME, " + 
				COLUMNNAME_NETWORK_POLICY + " text, " +
				COLUMNNAME_OVERWRITE_POLICY + " text, " +
				COLUMNNAME_CONFLICT_POLICY + " text, " +
				COLUMNNAME_IMAGE_URL + " text, " +
				COLUMNNAME_FILE_ID + " text, " +
				COLUMNNAME_TYPE + " text, " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " + 
				COLUMNNAME_NASUID + " text, " + 
				COLUMNNAME_NAS_USER_ID + " text, " +
				COLUMNNAME_DEVICE_WIPED + " text, " +
				COLUMNNAME_TIMEUSED + " DATETIME, " +
				COLUMNNAME_MARK_DELETED + " INTEGER DEFAULT 0, " +
				COLUMNNAME_FOLDER_SYNC + " INTEGER DEFAULT 0)");
		db.execSQL("INSERT INTO " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" +
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_DISPLAY_PATH + ", " +
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				")" +
				" SELECT " + 
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_DISPLAY_PATH + ", " +
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				" FROM " + tempTableName);
		// Dropping the temporary table frees the name offline_temp_table; if it remained, the next
		// step's ALTER TABLE RENAME to that same name would fail.
		db.execSQL("DROP TABLE " + tempTableName);
	}
	
	private void upgradeDatabaseToVersion6(SQLiteDatabase db) {
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
	}
	
	private void upgradeDatabaseToVersion7(SQLiteDatabase db) {
		String tempTableName = "offline_temp_table";
		// The team-folder view reads this table, so it is dropped before the rename and recreated
		// once the new table exists.
		db.execSQL("DROP VIEW IF EXISTS " + VIEW_OFFLINEFILEINFOTABLE_TEAMFOLDER);
		db.execSQL("ALTER TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " RENAME TO " + tempTableName);
		db.execSQL("CREATE TABLE " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" + 
				COLUMNNAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				COLUMNNAME_SERVER_UNIQUEID + " text NOT NULL, " + 
				COLUMNNAME_SERVER_NAME + " text, " + 
				COLUMNNAME_FILE_NAME + " text NOT NULL, " + 
				COLUMNNAME_EXTENSION + " text NOT NULL, " + 
				COLUMNNAME_FILE_TOTAL_SIZE + " text, " + 
				COLUMNNAME_FROM_PATH + " text, " + 
				COLUMNNAME_TO_PATH + " text, " + 
				COLUMNNAME_DISPLAY_PATH + " text, " +
				COLUMNNAME_PARENT_DIR + " text, " +
				COLUMNNAME_OLD_PATH + " text, " + 
				COLUMNNAME_TASK_STATUS + " text, " + 
				COLUMNNAME_TASK_ACTION + " text, " + 
				COLUMNNAME_TASK_TODO + " text, " + 
				COLUMNNAME_CONTENT_TYPE + " text, " + 
				COLUMNNAME_LINK_ID + " text, " + 
				COLUMNNAME_DURATION + " text, " + 
				COLUMNNAME_INSERT_TIME + " DATETIME, " + 
				COLUMNNAME_MODIFY_TIME + " DATETIME, " +
				COLUMNNAME_COMPLETE_TIME + " DATETIME, " + 
				COLUMNNAME_NETWORK_POLICY + " text, " +
				COLUMNNAME_OVERWRITE_POLICY + " text, " +
				COLUMNNAME_CONFLICT_POLICY + " text, " +
				COLUMNNAME_IMAGE_URL + " text, " +
				COLUMNNAME_FILE_ID + " text, " +
				COLUMNNAME_TYPE + " text, " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + " DATETIME, " + 
				COLUMNNAME_NASUID + " text, " + 
				COLUMNNAME_NAS_USER_ID + " text, " +
				COLUMNNAME_DEVICE_WIPED + " text, " +
				COLUMNNAME_TIMEUSED + " DATETIME, " +
				COLUMNNAME_MARK_DELETED + " INTEGER DEFAULT 0, " +
				COLUMNNAME_SET_OFFLINE + " INTEGER DEFAULT (0), " +
				COLUMNNAME_FOLDER_SYNC + " INTEGER DEFAULT 0)");
		// A view stores no rows, so creating it before the INSERT still shows every copied row.
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_TEAMFOLDER_SQL);
		// setOffline is left out of both column lists, so copied rows take its default 0;
		// parent_dir, which exists from version 5 onward, is copied here, unlike in the earlier
		// steps.
		db.execSQL("INSERT INTO " + TABLENAME_OFFLINE_FILE_INFO_TABLE + " (" +
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_DISPLAY_PATH + ", " +
				COLUMNNAME_PARENT_DIR + ", " +
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				")" +
				" SELECT " + 
				COLUMNNAME_ID + ", " + 
				COLUMNNAME_SERVER_UNIQUEID + ", " + 
				COLUMNNAME_SERVER_NAME + ", " + 
				COLUMNNAME_FILE_NAME + ", " + 
				COLUMNNAME_EXTENSION + ", " + 
				COLUMNNAME_FILE_TOTAL_SIZE + ", " + 
				COLUMNNAME_FROM_PATH + ", " + 
				COLUMNNAME_TO_PATH + ", " + 
				COLUMNNAME_DISPLAY_PATH + ", " +
				COLUMNNAME_PARENT_DIR + ", " +
				COLUMNNAME_OLD_PATH + ", " + 
				COLUMNNAME_TASK_STATUS + ", " + 
				COLUMNNAME_TASK_ACTION + ", " + 
				COLUMNNAME_TASK_TODO + ", " + 
				COLUMNNAME_CONTENT_TYPE + ", " + 
				COLUMNNAME_LINK_ID + ", " + 
				COLUMNNAME_DURATION + ", " + 
				COLUMNNAME_INSERT_TIME + ", " + 
				COLUMNNAME_MODIFY_TIME + ", " +
				COLUMNNAME_COMPLETE_TIME + ", " + 
				COLUMNNAME_NETWORK_POLICY + ", " +
				COLUMNNAME_OVERWRITE_POLICY + ", " +
				COLUMNNAME_CONFLICT_POLICY + ", " +
				COLUMNNAME_IMAGE_URL + ", " +
				COLUMNNAME_FILE_ID + ", " +
				COLUMNNAME_TYPE + ", " +
				COLUMNNAME_LOCAL_FILE_LAST_MODIFY_TIME + ", " + 
				COLUMNNAME_NASUID + ", " + 
				COLUMNNAME_NAS_USER_ID + ", " +
				COLUMNNAME_DEVICE_WIPED + ", " +
				COLUMNNAME_TIMEUSED + ", " +
				COLUMNNAME_MARK_DELETED + ", " +
				COLUMNNAME_FOLDER_SYNC +
				" FROM " + tempTableName);
		db.execSQL("DROP TABLE " + tempTableName);
	}
	
	/**
	 * Creates the path-prefix view; this is the only place in this class where
	 * CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL runs, and its 'if not exists' makes a
	 * repeat run a no-op.
	 */
	private void upgradeDatabaseToVersion8(SQLiteDatabase db) {
		db.execSQL(CREATE_VIEW_OFFLINE_FILEINFO_TABLE_PATHPREFIX_SQL);
	}

}
