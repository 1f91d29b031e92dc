/*
 * Stores extra per-server settings: a unique id, three integer policy values and a last-used
 * timestamp, and carries these rows across a schema upgrade. beforeUpgradeVersion copies every row
 * into the caller's list as column-name maps and then drops the table. afterUpgradeVersion inserts
 * the maps back and fills defaults for any value the old rows lacked. The caller must pass the
 * same list to both calls, and the table must exist again before afterUpgradeVersion runs, because
 * that method only inserts and never creates the table.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

public class QCL_QfileServerExtraInfoDatabase implements QCL_IDatabaseInterface
{
	public static final String	TABLENAME_SERVER_EXTRAINFO_TABLE	= "serverextrainfo";
	public static final String	COLUMNNAME_ID	= "_id";
	public static final String	COLUMNNAME_SERVERUNIQUEID	= "unique_id";
	public static final String	COLUMNNAME_COPYMOVE_POLICY	= "copymove_policy";
	public static final String	COLUMNNAME_UPLOAD_POLICY	= "upload_policy";
	public static final String	COLUMNNAME_DOWNLOAD_POLICY	= "download_policy";
	public static final String	COLUMNNAME_TIMEUSED	= "time_used";
	/**
	 * Every column except _id is not null, so each insert must supply all five values;
	 * afterUpgradeVersion substitutes defaults for this reason.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE if not exists " + TABLENAME_SERVER_EXTRAINFO_TABLE + " ("
										+ COLUMNNAME_ID + " INTEGER primary key autoincrement, "
										+ COLUMNNAME_SERVERUNIQUEID + " text not null, "
										+ COLUMNNAME_COPYMOVE_POLICY + " " + " INTEGER not null, "
										+ COLUMNNAME_UPLOAD_POLICY + " " + " INTEGER not null, "
										+ COLUMNNAME_DOWNLOAD_POLICY + " " + " INTEGER not null, "
										+ COLUMNNAME_TIMEUSED + " " + "DATETIME not null);";
	
	@Override
	public boolean beforeUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion)
	{
		if( db == null || backupDataList == null )
			return false;
		
		boolean bSuccess = false;
		Cursor c = null;
		try
		{
			
			// Unlike the other table classes, this method does not create the table first. If the
			// table is missing, the query throws, the catch logs it and the method returns false
			// without dropping anything. Rows come newest time_used first, so they are reinserted
			// in that order.
			c = db.query(TABLENAME_SERVER_EXTRAINFO_TABLE, null, null, null, null, null, COLUMNNAME_TIMEUSED + " DESC");
			if( c != null && c.moveToFirst() )
			{
				do
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					String serverID = "";
					// Each column is read only when getColumnIndex finds it. A row from an older
					// schema that lacks a column leaves that key out of the map, and
					// afterUpgradeVersion then fills in a default.
					int index = c.getColumnIndex(COLUMNNAME_ID);
					if( index != -1 )
					{
						serverID = c.getString(c.getColumnIndex(COLUMNNAME_ID));
						map.put(COLUMNNAME_ID, serverID);
					}
					index = c.getColumnIndex(COLUMNNAME_SERVERUNIQUEID);
					// If there is no unique_id column, the row's _id string is used instead. For
					// example, a row with _id 7 is backed up with unique_id "7". If _id is also
					// missing, the value is an empty string.
					if( index != -1 )
						map.put(COLUMNNAME_SERVERUNIQUEID, c.getString(c.getColumnIndex(COLUMNNAME_SERVERUNIQUEID)));
					else
						map.put(COLUMNNAME_SERVERUNIQUEID, serverID);
					
					index = c.getColumnIndex(COLUMNNAME_COPYMOVE_POLICY);
					if( index != -1 )
						map.put(COLUMNNAME_COPYMOVE_POLICY, c.getInt(c.getColumnIndex(COLUMNNAME_COPYMOVE_POLICY)));
					index = c.getColumnIndex(COLUMNNAME_UPLOAD_POLICY);
					if( index != -1 )
						map.put(COLUMNNAME_UPLOAD_POLICY, c.getInt(c.getColumnIndex(COLUMNNAME_UPLOAD_POLICY)));
					index = c.getColumnIndex(COLUMNNAME_DOWNLOAD_POLICY);
					if( index != -1 )
						map.put(COLUMNNAME_DOWNLOAD_POLICY, c.getInt(c.getColumnIndex(COLUMNNAME_DOWNLOAD_POLICY)));
					
					index = c.getColumnIndex(COLUMNNAME_TIMEUSED);
					if( index != -1 )
						map.put(COLUMNNAME_TIMEUSED, c.getString(c.getColumnIndex(COLUMNNAME_TIMEUSED)));
					backupDataList.add(map);
					// moveToFirst succeeding guarantees at least one row, so the do-while body
					// runs once before isAfterLast is tested.
					c.moveToNext();
				}
				while(!c.isAfterLast());			
			}
			// The drop runs only after every row has been copied. An exception during copying
			// skips the drop and returns false, so the old table stays in place.
			db.execSQL("DROP TABLE IF EXISTS " + TABLENAME_SERVER_EXTRAINFO_TABLE);
			bSuccess = true;
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		finally
		{
			if( c != null )
				c.close();
		}
		return bSuccess;
	}

	@Override
	public boolean afterUpgradeVersion(SQLiteDatabase db, ArrayList<HashMap<String, Object>> backupDataList, int oldVersion, int newVersion)
	{
		if( db == null || backupDataList == null )
			return false;
		
		try
		{
			// An empty list returns false even though there was nothing to restore.
			if( backupDataList != null && backupDataList.size() > 0 )
			{
				int i = 0;
				do
				{
					HashMap<String, Object> map = backupDataList.get(i);
					ContentValues values = new ContentValues();
					String uniqueID = "";
					if( map.get(COLUMNNAME_SERVERUNIQUEID) != null )
						uniqueID = (String) map.get(COLUMNNAME_SERVERUNIQUEID);
					values.put(COLUMNNAME_SERVERUNIQUEID, uniqueID);
					// Missing copy/move, upload and download policies become 999, 1 and 0, which
					// satisfies the not-null constraints.
					int copyMovePolicy = 999;
					if( map.get(COLUMNNAME_COPYMOVE_POLICY) != null )
						copyMovePolicy = ((Integer) map.get(COLUMNNAME_COPYMOVE_POLICY)).intValue();
					values.put(COLUMNNAME_COPYMOVE_POLICY, copyMovePolicy);
					int uploadPolicy = 1;
					if( map.get(COLUMNNAME_UPLOAD_POLICY) != null )
						uploadPolicy = ((Integer) map.get(COLUMNNAME_UPLOAD_POLICY)).intValue();
					values.put(COLUMNNAME_UPLOAD_POLICY, uploadPolicy);
					int downloadPolicy = 0;
					if( map.get(COLUMNNAME_DOWNLOAD_POLICY) != null )
						downloadPolicy = ((Integer) map.get(COLUMNNAME_DOWNLOAD_POLICY)).intValue();
					values.put(COLUMNNAME_DOWNLOAD_POLICY, downloadPolicy);
					
					// A missing time_used becomes an empty string. An empty string sorts below any
					// timestamp, so that row comes last under time_used DESC.
					String timeUsed = "";
					if( map.get(COLUMNNAME_TIMEUSED) != null )
						timeUsed = (String) map.get(COLUMNNAME_TIMEUSED);
					values.put(COLUMNNAME_TIMEUSED, timeUsed);
					// The old _id is not copied, so each row gets a new id. insert returns -1 for
					// a failed row instead of throwing, so the loop keeps going and the method
					// still returns true.
					db.insert(TABLENAME_SERVER_EXTRAINFO_TABLE, null, values);
					i++;
				}
				while(i < backupDataList.size());
				return true;
			}
		}
		catch(Exception e)
		{
			DebugLog.log(e);
		}
		return false;
	}

}
