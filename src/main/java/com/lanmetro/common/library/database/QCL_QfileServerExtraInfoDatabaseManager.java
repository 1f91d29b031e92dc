/*
 * Reads and writes rows of the per-server extra info table in the shared app database, keyed by
 * server unique id. The constructor always uses the default database name and version, so the
 * table comes from the base class's creation statements. Insert and update open the writable
 * database and close it when done. Query leaves the database open, since the returned cursor still
 * reads from it.
 */
package com.lanmetro.common.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Access to the per-server extra info table (copy/move, upload and download policies), one row per
 * server unique id. Writes stamp time_used.
 */
public class QCL_QfileServerExtraInfoDatabaseManager extends QCL_SQLiteDatabaseManager
{
	public QCL_QfileServerExtraInfoDatabaseManager(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, getDefaultDatabaseName(context), factory, getDefaultDatabaseVersion(context));
	}

	public void delete(String uniqueId)
	{
		SQLiteDatabase db = getWritableDatabase();
		db.delete(QCL_QfileServerExtraInfoDatabase.TABLENAME_SERVER_EXTRAINFO_TABLE,
				QCL_QfileServerExtraInfoDatabase.COLUMNNAME_SERVERUNIQUEID + "=?", new String[]{ uniqueId });
		db.close();
	}

	/**
	 * Both insert and update put time_used into the caller's own ContentValues, so that object
	 * comes back changed.
	 */
	public void insert(ContentValues values)
	{
		values.put(QCL_QfileServerExtraInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		db.insert(QCL_QfileServerExtraInfoDatabase.TABLENAME_SERVER_EXTRAINFO_TABLE, null, values);
		db.close();
	}

	public void update(ContentValues values, String uniqueId)
	{
		values.put(QCL_QfileServerExtraInfoDatabase.COLUMNNAME_TIMEUSED, getDateTimeNow());
		SQLiteDatabase db = getWritableDatabase();
		// Changes every row with this unique id; when none matches, nothing is written and no row
		// is added.
		db.update(QCL_QfileServerExtraInfoDatabase.TABLENAME_SERVER_EXTRAINFO_TABLE, values,
				QCL_QfileServerExtraInfoDatabase.COLUMNNAME_SERVERUNIQUEID + "=?", new String[]{ uniqueId });
		db.close();
	}

	/** The caller closes the cursor. */
	public Cursor query(String uniqueId)
	{
		SQLiteDatabase db = getReadableDatabase();
		// Newest time_used first, since the zero-padded yyyy-MM-dd HH:mm:ss text sorts in time
		// order.
		return db.query(QCL_QfileServerExtraInfoDatabase.TABLENAME_SERVER_EXTRAINFO_TABLE, null,
				QCL_QfileServerExtraInfoDatabase.COLUMNNAME_SERVERUNIQUEID + "=?", new String[]{ uniqueId },
				null, null, QCL_QfileServerExtraInfoDatabase.COLUMNNAME_TIMEUSED + " DESC");
	}

	/** Rows of this server; -1 when the query fails. */
	public int getCount(String uniqueId)
	{
		// Stays -1 when query or getCount throws; a server with no rows gives 0.
		int count = -1;
		Cursor c = null;
		try
		{
			c = query(uniqueId);
			count = c.getCount();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( c != null )
				c.close();
		}
		return count;
	}

	private String getDateTimeNow() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
