package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The local SQLite store of records (type, data) waiting for upload, in the agent's context. */
public final class f {
    private static final String TABLE = "records";
    private static SQLiteDatabase a;

    /** Opens (or reopens) the store; on failure it stays closed. */
    public static synchronized void a() {
        Context context = CAAgent.sharedInstance().getContext();
        if (a != null) {
            a.close();
            a = null;
        }
        if (context == null) {
            com.cocos.analytics.c.b.b("database: no context");
            return;
        }
        try {
            a = context.openOrCreateDatabase("cocos_analytics.db", Context.MODE_PRIVATE, null);
            a.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT NOT NULL, data BLOB)");
        } catch (SQLiteException ex) {
            com.cocos.analytics.c.b.a(ex);
            a = null;
        }
    }

    public static synchronized boolean b() {
        return a != null && a.isOpen();
    }

    public static synchronized long c() {
        return b() ? DatabaseUtils.queryNumEntries(a, TABLE) : 0;
    }

    public static synchronized void a(String type, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data", data);
        if (!b() || a.insert(TABLE, null, values) < 0) {
            com.cocos.analytics.c.b.b("addRecord failed: " + type);
        }
    }

    /**
     * Reads up to limit records, oldest first, into out as {"type", "data"} (data as UTF-8 text,
     * absent when null); answers the last id read, or -1 when none waits.
     */
    static synchronized long a(JSONArray out, int limit) throws JSONException {
        long last = -1;
        if (!b()) {
            return last;
        }
        try (Cursor cursor = a.query(TABLE, new String[] {"id", "type", "data"}, null, null, null, null,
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
    static synchronized void a(long lastId) {
        if (b()) {
            a.delete(TABLE, "id <= ?", new String[] {String.valueOf(lastId)});
        }
    }
}
