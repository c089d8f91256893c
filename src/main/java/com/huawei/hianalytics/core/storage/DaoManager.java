/*
 * Stores events in a SQLite EVENT table and a HEADER table through one shared instance, which
 * works on whatever database init last set. The create and drop methods take their database as an
 * argument, so they can run during schema setup before init. Every other method uses the stored
 * field and throws NullPointerException until init has been called. Reads and deletes pick rows by
 * service tag and event type, and rows keep their insert order through the autoincrement _id.
 */
package com.huawei.hianalytics.core.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite event storage: the EVENT table and the HEADER table of extended common headers.
 */
public final class DaoManager implements IStorageHandler {
    private static final String TABLE_EVENT = "EVENT";

    private static final String TABLE_HEADER = "HEADER";

    private static final DaoManager INSTANCE = new DaoManager();

    /**
     * Volatile so that a database set by init on one thread is used by calls on other threads.
     */
    private volatile SQLiteDatabase db;

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the open database every later call works on.
     */
    public void init(SQLiteDatabase db) {
        this.db = db;
    }

    public void createEventTable(SQLiteDatabase database) {
        // IF NOT EXISTS leaves an existing table and its rows untouched; the column order matches
        // Event.PROPERTIES.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "servicetag TEXT, evttype TEXT, evtid TEXT, evttime TEXT, content TEXT, processname TEXT, "
            + "appid TEXT, subcount INTEGER, isencrypted INTEGER, evtexhashcode TEXT)");
    }

    public void createHeaderTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HEADER
            + " (evtexhashcode TEXT PRIMARY KEY, content TEXT)");
    }

    public void dropAllTable(SQLiteDatabase database) {
        DBUtil.dropTable(database, TABLE_EVENT);
        DBUtil.dropTable(database, TABLE_HEADER);
    }

    /**
     * Sum of subcount over the events of a process, type and app.
     */
    public long countBySubCount(String processName, String eventType, String appId) {
        // IFNULL turns the NULL that SUM gives over no rows into 0; two rows with subcount 3 and 1
        // give 4. A stored NULL column never matches "= ?".
        return DatabaseUtils.longForQuery(db, "SELECT IFNULL(SUM(subcount), 0) FROM " + TABLE_EVENT
            + " WHERE processname = ? AND evttype = ? AND appid = ?", new String[] {processName, eventType, appId});
    }

    @Override
    public void insert(Event event) {
        // Every column except _id is set, so SQLite assigns _id from AUTOINCREMENT.
        ContentValues values = new ContentValues();
        values.put("servicetag", event.servicetag);
        values.put("evttype", event.evttype);
        values.put("evtid", event.evtid);
        values.put("evttime", event.evttime);
        values.put("content", event.content);
        values.put("processname", event.processname);
        values.put("appid", event.appid);
        values.put("subcount", event.subcount);
        values.put("isencrypted", event.isencrypted);
        values.put("evtexhashcode", event.evtexhashcode);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a failed insert
        // leaves id at -1, not null.
        event.id = db.insert(TABLE_EVENT, null, values);
    }

    @Override
    public List<Event> readEvents(String tag, String type) {
        List<Event> events = new ArrayList<>();
        // Ordering by _id returns events in insert order, oldest first; try-with-resources closes
        // the cursor even if a column lookup throws.
        try (Cursor cursor = db.query(TABLE_EVENT, null, "servicetag = ? AND evttype = ?", new String[] {tag, type},
            null, null, "_id")) {
            while (cursor.moveToNext()) {
                Event event = new Event();
                // Columns are looked up by name, so the result does not depend on the table's
                // column order.
                event.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                event.servicetag = cursor.getString(cursor.getColumnIndexOrThrow("servicetag"));
                event.evttype = cursor.getString(cursor.getColumnIndexOrThrow("evttype"));
                event.evtid = cursor.getString(cursor.getColumnIndexOrThrow("evtid"));
                event.evttime = cursor.getString(cursor.getColumnIndexOrThrow("evttime"));
                event.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                event.processname = cursor.getString(cursor.getColumnIndexOrThrow("processname"));
                event.appid = cursor.getString(cursor.getColumnIndexOrThrow("appid"));
                event.subcount = cursor.getInt(cursor.getColumnIndexOrThrow("subcount"));
                event.isencrypted = cursor.getInt(cursor.getColumnIndexOrThrow("isencrypted"));
                event.evtexhashcode = cursor.getString(cursor.getColumnIndexOrThrow("evtexhashcode"));
                events.add(event);
            }
        }
        // An empty list, never null, when no row matches.
        return events;
    }

    @Override
    public long readEventSize(String tag, String type) {
        // Counts rows, not subcount: a row that carries three single events counts once, unlike in
        // countBySubCount.
        return DatabaseUtils.queryNumEntries(db, TABLE_EVENT, "servicetag = ? AND evttype = ?",
            new String[] {tag, type});
    }

    @Override
    public long readEventSize(String tag) {
        return DatabaseUtils.queryNumEntries(db, TABLE_EVENT, "servicetag = ?", new String[] {tag});
    }

    @Override
    public long readEventsAllSize() {
        return DatabaseUtils.queryNumEntries(db, TABLE_EVENT);
    }

    @Override
    public void deleteEvents(List<Event> events) {
        // All deletes run in one transaction. If any delete throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every delete in the list.
        db.beginTransaction();
        try {
            for (Event event : events) {
                // Events with no id were never stored and are skipped; an id of -1, or an id
                // already deleted, matches no row.
                if (event.id != null) {
                    db.delete(TABLE_EVENT, "_id = ?", new String[] {String.valueOf(event.id)});
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Clears EVENT only; stored headers stay until deleteCommonHeaderExAll is called.
        db.delete(TABLE_EVENT, null, null);
    }

    @Override
    public void deleteByTag(String tag) {
        db.delete(TABLE_EVENT, "servicetag = ?", new String[] {tag});
    }

    @Override
    public void deleteCommonHeaderExAll() {
        db.delete(TABLE_HEADER, null, null);
    }
}
