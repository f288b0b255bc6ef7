/*
 * Keeps a list of saved music items in the music_store table, one row per item, behind a lazily
 * created singleton that gets its database handles from DbHelper. createTable, upgradeTables and
 * downgradeTables work on the database the caller passes in, while the data methods open readable
 * or writable handles themselves. saveItem writes a row only when exists finds no row with the
 * same mid. getAll returns rows newest first, and removeItem and clear delete by mid or entirely.
 * MusicItem is the plain record that toValues and fromCursor map to and from the six data columns.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储的音乐
 *
 */

public class MusicStoreDao {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile MusicStoreDao instance = null;

    private DbHelper dbHelper = DbHelper.getInstance();

    private MusicStoreDao() {
    }

    public static MusicStoreDao getInstance() {
        // The first null check skips the lock once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (MusicStoreDao.class) {
                if (instance == null) {
                    instance = new MusicStoreDao();
                }
            }
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // _id as INTEGER PRIMARY KEY is SQLite's rowid alias, so a row inserted without it gets an
        // id assigned by SQLite, which getAll sorts on; IF NOT EXISTS makes repeat calls harmless.
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("music_store")
                .append("(")
                .append("_id")
                .append(" INTEGER PRIMARY KEY,")
                .append("pid")
                .append(" TEXT,")
                .append("mid")
                .append(" TEXT,")
                .append("p_title")
                .append(" TEXT,")
                .append("m_title")
                .append(" TEXT,")
                .append("image_url")
                .append(" TEXT,")
                .append("duration")
                .append(" LONG DEFAULT 0")
                .append(");");
        db.execSQL(builder.toString());
    }

    /**
     * Does nothing, so an upgrade leaves music_store as it is.
     */
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void saveItem(MusicItem item) {
        // A mid already stored leaves the existing row untouched, so a second save of the same mid
        // neither inserts nor updates.
        if (!exists(item.mid)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert("music_store", null, toValues(item));
        }
    }

    public List<MusicItem> getAll() {
        List<MusicItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Ordering by _id DESC puts the latest insert first: rows with ids 1, 2, 3 come back
            // as 3, 2, 1. An empty table gives an empty list, never null.
            cursor = db.query("music_store", null, null, null, null, null, "_id DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MusicItem musicItem = fromCursor(cursor);
                    result.add(musicItem);
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally frees the cursor even when fromCursor throws part way through the
            // loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void removeItem(String mid) {
        String whereClause = "mid=?";
        String[] whereArgs = new String[]{mid};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("music_store", whereClause, whereArgs);
    }

    public void clear() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("music_store", null, null);
    }

    public boolean exists(String mid) {
        Cursor cursor = null;
        try {
            String whereClause = "mid=?";
            String[] whereArgs = new String[]{mid};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("music_store", null, whereClause, whereArgs, null, null, null);
            // Only the row count is checked: one or more rows with this mid give true.
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private ContentValues toValues(MusicItem item) {
        // _id is left out so SQLite assigns it on insert.
        ContentValues values = new ContentValues(6);
        values.put("pid", item.pid);
        values.put("mid", item.mid);
        values.put("p_title", item.pTitle);
        values.put("m_title", item.mTitle);
        values.put("image_url", item.imageUrl);
        values.put("duration", item.duration);
        return values;
    }

    private MusicItem fromCursor(Cursor cursor) {
        MusicItem item = new MusicItem();
        // Columns are found by name, so the cursor must be on a row and include all six columns,
        // as getAll's full-column query does.
        item.pid = cursor.getString(cursor.getColumnIndex("pid"));
        item.mid = cursor.getString(cursor.getColumnIndex("mid"));
        item.pTitle = cursor.getString(cursor.getColumnIndex("p_title"));
        item.mTitle = cursor.getString(cursor.getColumnIndex("m_title"));
        item.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        item.duration = cursor.getLong(cursor.getColumnIndex("duration"));
        return item;
    }

    public static class MusicItem {
        public String pid;
        public String mid;
        public String pTitle;
        public String mTitle;
        public String imageUrl;
        public long duration;
    }
}
