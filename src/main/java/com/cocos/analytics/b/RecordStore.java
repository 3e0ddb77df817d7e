package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;
import com.cocos.analytics.c.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The local SQLite store of records (type, data) waiting for upload, in the agent's context. */
public final class RecordStore {
    private static final String TABLE = "records";
    private static SQLiteDatabase database;

    /** Opens (or reopens) the store; on failure it stays closed. */
    public static synchronized void open() {
        Context context = CAAgent.sharedInstance().getContext();
        // Closing first lets open double as reopen; a failed reopen leaves the store closed rather
        // than holding the old handle.
        if (database != null) {
            database.close();
            database = null;
        }
        if (context == null) {
            Logger.error("database: no context");
            return;
        }
        try {
            // A private database file of this app; the table is created on first open and kept
            // across opens.
            database = context.openOrCreateDatabase("cocos_analytics.db", Context.MODE_PRIVATE, null);
            // AUTOINCREMENT never reuses ids, so ids follow insertion order. removeRecords can
            // then delete by id <= last without touching records added during an upload.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data BLOB)");
        } catch (SQLiteException ex) {
            Logger.error(ex);
            database = null;
        }
    }

    public static synchronized boolean isOpen() {
        return database != null && database.isOpen();
    }

    public static synchronized long count() {
        // Answers 0 when closed, so no upload is started.
        return isOpen() ? DatabaseUtils.queryNumEntries(database, TABLE) : 0;
    }

    public static synchronized void addRecord(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        // A closed store or a failed insert (-1) is only logged; that record is not kept.
        if (!isOpen() || database.insert(TABLE, null, values) < 0) {
            Logger.error("addRecord failed: " + type);
        }
    }

    /**
     * Reads up to limit records, oldest first, into out as {"type", "data"} (data as UTF-8 text,
     * absent when null); answers the last id read, or -1 when none waits.
     */
    static synchronized long readRecords(JSONArray out, int limit) throws JSONException {
        long last = -1;
        if (!isOpen()) {
            return last;
        }
        // Ordered by id and capped: with 250 waiting and limit 100, the oldest 100 are read.
        try (Cursor cursor = database.query(TABLE, new String[] {"id", "type", "data"}, null, null, null, null,
                "id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                last = cursor.getLong(0);
                byte[] data = cursor.getBlob(2);
                out.put(new JSONObject().put("type", cursor.getString(1))
                        .put("data", data == null ? null : new String(data, StandardCharsets.UTF_8)));
            }
        }
        return last;
    }

    /** Removes the records up to lastId (those an upload delivered). */
    static synchronized void removeRecords(long lastId) {
        if (isOpen()) {
            // Deleting by id bound matches the rows read, because readRecords took the lowest ids.
            database.delete(TABLE, "id <= ?", new String[] {String.valueOf(lastId)});
        }
    }
}
