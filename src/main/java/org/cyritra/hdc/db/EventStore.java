/*
 * Persists event strings in the SQLite table event_table, each with its insert time, through one
 * shared store obtained from getInstance. Every method opens a database from EventDbHelper, does
 * one query, insert or delete, and closes it again. All of this runs inside a lock on the shared
 * instance, so calls from different threads run one at a time.
 */
package org.cyritra.hdc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.hdc.config.Config;
import org.cyritra.hdc.util.LogUtil;

public class EventStore {

    private EventDbHelper helper;

    public EventStore(Context context) {
        helper = new EventDbHelper(context);
    }
    private static EventStore instance = null;
    public static EventStore getInstance(Context context) {
        if (EventStore.instance == null) {
            EventStore.instance = new EventStore(context);
        }
        return EventStore.instance;
    }

    public List<String> getRecentEvents() {
        // The lock is the object held in instance, so getInstance must have run before any method
        // here is called.
        synchronized (EventStore.instance) {
            List<String> ret = new ArrayList<String>();
            SQLiteDatabase db = helper.getWritableDatabase();

            // Keeps only rows strictly newer than now minus 604,800,000 ms. No ordering is
            // requested, and no matching rows give an empty list.
            Cursor cursor = db.query("event_table", new String[]{"event"},
                    "event_time > ?", new String[]{String.valueOf(System.currentTimeMillis() - Config.WEEK_MILLIS)}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ret.add(cursor.getString(0));
                }
                cursor.close();
            }
            db.close();
            return ret;
        }
    }

    public boolean addEvent(String event) {
        synchronized (EventStore.instance) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("event", event);
                values.put("event_time", System.currentTimeMillis());
                long ret = db.insert("event_table", null, values);
                db.close();
                // insert returns the new row id or -1, so -1 yields false without reaching the
                // cleanup below.
                return ret > 0;
                
            } catch (Exception e) {
                LogUtil.logWarning(e);
            }
            // on a failed insert, stored "playertask" events are dropped
            removeEvent("playertask");
            return false;
        }
    }

    public boolean clearEvents() {

        synchronized (EventStore.instance) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // A null where clause deletes every row; the result is false when the table was
            // already empty.
            int i = db.delete("event_table", null, null);
            db.close();
            return i > 0;
        }
    }

    public boolean removeEvent(String event) {
        synchronized (EventStore.instance) {
            SQLiteDatabase db = helper.getWritableDatabase();
            int i = db.delete("event_table", "event= ?", new String[]{event});
            db.close();
            return i > 0;
        }
    }

}
