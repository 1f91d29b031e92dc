/*
 * Builds a version 3 database file by hand under the default name, then opens it through the qid
 * info manager at the default version so that the upgrade runs. The old file holds a smaller
 * server list with a plain password, one global value row and one cloud device row. After the
 * open, the test checks that the file is at version 4, that the server row kept its name, that its
 * password decodes under security version 1, that a new column exists, and that the other two
 * tables still hold one row each.
 */
package com.lanmetro.common.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.util.QCL_DatabaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Opening an older app database moves every table's rows across through the tables' upgrade hooks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QCL_SQLiteDatabaseManagerTest {

    @Test
    public void upgradeKeepsRowsAndRunsTheTableHooks() {
        Context context = RuntimeEnvironment.getApplication();
        String name = QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context);
        // A version 3 file: an older, smaller server list with a plain (security version 0) password.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        old.execSQL("CREATE TABLE serverlist (_id INTEGER primary key autoincrement, unique_id text, name text,"
                + " hostip text, login_id text, login_password text, remember_password BOOLEAN, ssl_login BOOLEAN,"
                + " port INTEGER, time_used DATETIME)");
        old.execSQL("INSERT INTO serverlist (unique_id, name, hostip, login_id, login_password, remember_password,"
                + " ssl_login, port, time_used) VALUES ('id-1', 'office', '10.0.0.2', 'admin', 'secret', 1, 1, 443, '2020-01-01 00:00:00')");
        // These two tables take their current create statements from their own classes, so only
        // the server list is in its older form.
        old.execSQL(QCL_GlobalValueDatabase.CREATE_TABLE_SQL);
        old.execSQL("INSERT INTO globalvalue (security_version, database_version, transfer_status_version,"
                + " offline_file_info_database_version) VALUES (0, 0, 0, 0)");
        old.execSQL(QCL_CloudDeviceListDatabase.CREATE_TABLE_SQL);
        old.execSQL("INSERT INTO clouddevicelist (qid, device_id, time_used) VALUES ('me@example.com', 'dev-1', '2020-01-01 00:00:00')");
        // Version 3 is below the version the manager is given, and 4 is asserted after the open,
        // so the next open goes through the open helper's upgrade.
        old.setVersion(3);
        old.close();

        // The manager is given the same file name, so it opens the file written above rather than
        // creating a new one.
        QCL_QidInfoDatabaseManager manager = new QCL_QidInfoDatabaseManager(context, name, null,
                QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context));
        // The upgrade runs on this first open, not when the manager is constructed.
        SQLiteDatabase db = manager.getWritableDatabase();
        assertEquals(4, db.getVersion());

        Cursor c = db.query("serverlist", null, null, null, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("office", c.getString(c.getColumnIndex("name")));
        // The server list hook writes passwords back in security version 1.
        assertEquals("secret", QCL_DatabaseUtil.passwordDecode(c.getString(c.getColumnIndex("login_password")), 1));
        // The old table had no such column, so the table was rebuilt to the current schema with
        // its rows copied across.
        assertTrue(c.getColumnIndex("cloud_qid") >= 0);
        c.close();
        c = db.query("clouddevicelist", null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        c = db.query("globalvalue", null, null, null, null, null, null);
        // Still exactly one row, so the upgrade carried the old global values across without
        // adding a second row.
        assertEquals(1, c.getCount());
        c.close();
        manager.close();
    }
}
