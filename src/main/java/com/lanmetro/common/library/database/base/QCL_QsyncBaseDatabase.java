package com.lanmetro.common.library.database.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager;
import com.lanmetro.debugtools.DebugLog;

/**
 * Base of the managers of qsync-style tables. A table describes its names through
 * QCL_QsyncBaseDatabaseColumn, so the shared operations work on any of them.
 */
public abstract class QCL_QsyncBaseDatabase extends QCL_SQLiteDatabaseManager {

    /** Table and column names of one qsync-style table. */
    public static abstract class QCL_QsyncBaseDatabaseColumn {
        protected abstract String getTableName();
        protected abstract String getCOLUMNNAME_SERVER_UNIQUEID();
        protected abstract String getCOLUMNNAME_NAS_USER_ID();
        protected abstract String getCOLUMNNAME_FILE_NAME();
        protected abstract String getCOLUMNNAME_FROM_PATH();
        protected abstract String getCOLUMNNAME_NASUID();
    }

    public QCL_QsyncBaseDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /** Removes the table's rows of one server. */
    protected boolean baseDeleteByServerUnqiueId(QCL_QsyncBaseDatabaseColumn column, String serverUniqueId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(column.getTableName(), column.getCOLUMNNAME_SERVER_UNIQUEID() + "=?", new String[]{serverUniqueId});
            return true;
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
    }
}
