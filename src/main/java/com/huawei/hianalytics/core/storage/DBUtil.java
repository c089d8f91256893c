/*
 * Runs raw schema SQL on a database it is given; table names are joined into the statement
 * unquoted, so they must be plain identifiers.
 */
package com.huawei.hianalytics.core.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Table statements used when the schema changes.
 */
public final class DBUtil {
    private DBUtil() {
    }

    public static void rename(SQLiteDatabase db, String from, String to) {
        db.execSQL("ALTER TABLE " + from + " RENAME TO " + to);
    }

    public static void exec(SQLiteDatabase db, String sql) {
        db.execSQL(sql);
    }

    public static void dropTable(SQLiteDatabase db, String table) {
        // IF EXISTS turns dropping an absent table into a no-op rather than an error.
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }
}
