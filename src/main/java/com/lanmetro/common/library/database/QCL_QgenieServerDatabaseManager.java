/*
 * Wraps the server-id table with write, delete and query helpers. Each write method opens a
 * writable database, performs one statement and closes it. insert always stamps time_used with the
 * current time, and the updates do so unless told not to; queries sort by time_used descending, so
 * the most recently used server comes first. Both onCreate and onOpen create the table under
 * mDatabaseLock.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QCL_QgenieServerDatabaseManager extends QCL_SQLiteDatabaseManager
{

	public QCL_QgenieServerDatabaseManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}


	@Override
	public void onOpen(SQLiteDatabase db)
	{
		// The create statement uses if not exists, so repeating it on every open does no harm and
		// guarantees the table exists before any query.
		synchronized(mDatabaseLock)
		{
			db.execSQL(QCL_QgenieServerDatabase.CREATE_TABLE_SQL);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		synchronized(mDatabaseLock)
		{
			db.execSQL(QCL_QgenieServerDatabase.CREATE_TABLE_SQL);
		}
	}

	public void deleteAll()
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE , null, null);
		db.close();
	}

	public void delete(String QgenieServerID)
	{
		SQLiteDatabase db = getWritableDatabase();
		// A bound parameter selects the rows, and every row with this id is deleted, not just the
		// first one.
		String whereClause = QCL_QgenieServerDatabase.COLUMNNAME_QGENIESERVERID + "=?";
		String[] whereArgs = { QgenieServerID };
		db.delete(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, whereClause, whereArgs);
		db.close();
	}

	public void insert(ContentValues values)
	{
		// Adds time_used to the caller's ContentValues, so the caller's object is changed by this
		// call.
		values.put(QCL_QgenieServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, null, values);
		db.close();
	}

	public void update(ContentValues values, String QgenieServerID)
	{
		// Updates every row with a matching id. If no row matches, nothing is written and no row
		// is inserted.
		values.put(QCL_QgenieServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QgenieServerDatabase.COLUMNNAME_QGENIESERVERID + "=?";
		String[] whereArgs = { QgenieServerID };
		db.update(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, values, whereClause, whereArgs);
		db.close();
	}

	//If updateTimeUsed is false, then do not update timeUsed item to DB.
	public void update(ContentValues values, String QgenieServerID, boolean updateTimeUsed)
	{
		// When updateTimeUsed is false, the stored time_used is kept, so the row's position in
		// query order does not change.
		if( updateTimeUsed )
			values.put(QCL_QgenieServerDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		String whereClause = QCL_QgenieServerDatabase.COLUMNNAME_QGENIESERVERID + "=?";
		String[] whereArgs = { QgenieServerID };
		db.update(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, values, whereClause, whereArgs);
		db.close();
	}

	public Cursor query()
	{
		return query(null);
	}

	public Cursor query(String QgenieServerID)
	{
		// The cursor is returned open, and the caller must close it.
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = null;
		// A null id selects all rows.
		if( QgenieServerID == null )
			cur = db.query(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, null, null, null, null, null, QCL_QgenieServerDatabase.COLUMNNAME_TIMEUSED+" DESC");
		else
		{
			String selection = QCL_QgenieServerDatabase.COLUMNNAME_QGENIESERVERID + "=?";
			String[] selectionArgs = { QgenieServerID };
			cur = db.query(QCL_QgenieServerDatabase.TABLENAME_QGENIESERVERTABLE, null, selection, selectionArgs, null, null, QCL_QgenieServerDatabase.COLUMNNAME_TIMEUSED + " DESC");
		}
		return cur;
	}
	
	public int getQgenieServerDataCount(){
		Cursor c = null;
		int count = 0;
		try {
			// Counts all rows. An exception returns 0.
			c = query(null);
			if(c != null) {
				count = c.getCount();
			} 
			
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c != null) {
				c.close();
			}
		}
		return count;
	}
	
	private String getDateTimeNow() {
		// Uses the device's local time. The fields are zero-padded from year down to seconds, so
		// text order matches time order, which is what makes the DESC sorts return newest first.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return(dateFormat.format(new Date()));
	}
}
