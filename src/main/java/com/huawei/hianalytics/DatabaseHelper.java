package com.huawei.hianalytics;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.hianalytics.core.log.HiLog;
import com.huawei.hianalytics.core.storage.DaoManager;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    public static volatile DatabaseHelper instance;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Once instance is set, calls return it and ignore their arguments, so the first caller's name
     * and version decide the database.
     */
    public static DatabaseHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context, name, null, version);
                }
            }
        }
        return instance;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        try {
            // Lets SQLite skip waiting for writes to reach storage; a failure here is only logged
            // and opening continues.
            db.execSQL("PRAGMA synchronous = OFF");
        } catch (SQLException e) {
            HiLog.e("MyOpenHelper", "execSQL synchronous OFF SQLException: " + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DaoManager daoManager = DaoManager.getInstance();
        daoManager.createEventTable(db);
        daoManager.createHeaderTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        HiLog.si("MyOpenHelper", "upgrade run");
        try {
            ConfigStore.migrateEventTable(db);
            HiLog.si("MyOpenHelper", "upgrade run success");

        } catch (Exception e) {
            HiLog.e("MyOpenHelper", "onUpgrade error msg = " + e.getMessage());
            // Any exception from the migration, not only SQLException, ends here, so onUpgrade
            // does not rethrow and falls back to dropAllTable instead.
            DaoManager.getInstance().dropAllTable(db);
        }
    }

}
