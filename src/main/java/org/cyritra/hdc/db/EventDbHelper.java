/*
 * Opens or creates hdc_event.db at schema version 1, with one table of auto-numbered rows holding
 * event text and its time. onUpgrade makes no changes, so the table stays as created.
 */
package org.cyritra.hdc.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of events waiting for upload: event_table (event, event_time).
 */
public class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        super(context, "hdc_event.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE event_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, event_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
