/*
 * Saves the current playback queue, a list of MediaMetadataCompat items, together with an index
 * into it, and rebuilds both later. replacePlayback empties the playback table, writes the new
 * list in batches and resets the stored index to 0; getPlayback turns the rows back into metadata
 * objects under the same keys. savePosition and getPosition keep that index as the single row of
 * playbackhistory. createTables builds the schema for a new database and upgradeTables adds the
 * type and preview columns to older ones, both on the database the caller passes in, while the
 * data methods open handles through the shared DbHelper.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放列表存储
 *
 */
public class PlaybackDao {

    /**
     * volatile together with the two null checks in getInstance gives one instance across threads
     * without locking on every call.
     */
    private static volatile PlaybackDao instance = null;

    private DbHelper dbHelper = DbHelper.getInstance();

    private PlaybackDao() {
    }

    public static PlaybackDao getInstance() {
        if (instance == null) {
            synchronized (PlaybackDao.class) {
                if (instance == null) {
                    instance = new PlaybackDao();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the current schema, type and preview columns included, so a fresh database needs no
     * upgrade step.
     * playback has no key, so the same media_id can appear more than once. playbackhistory is kept
     * at one row by savePosition.
     */
    public void createTables(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("playback")
                .append("(")
                .append("media_id")
                .append(" TEXT NOT NULL,")
                .append("source")
                .append(" TEXT NOT NULL,")
                .append("art_url")
                .append(" TEXT,")
                .append("title")
                .append(" TEXT,")
                .append("artist")
                .append(" TEXT,")
                .append("album")
                .append(" TEXT,")
                .append("album_art_url")
                .append(" TEXT,")
                .append("genre")
                .append(" TEXT,")
                .append("duration")
                .append(" LONG DEFAULT 0,")
                .append("type")
                .append(" LONG DEFAULT 2,")
                .append("preview")
                .append(" LONG DEFAULT 1")
                .append(");");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("playbackhistory")
                .append("(")
                .append("position")
                .append(" INTEGER DEFAULT 0")
                .append(");");
        db.execSQL(builder.toString());
    }

    /**
     * A database at version 1 gets the type column, and one at version 1 or 2 the preview column.
     * Every other old version is left as it is.
     */
    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion decides what runs; newVersion is not read.
        switch (oldVersion) {
            case 1:
                addTypeColumn(db);
            // case 1 has no break and falls through here, so a version-1 database gets both
            // columns in turn; a break after addTypeColumn would leave it without the preview
            // column that getPlayback reads.
            case 2:
                addPreviewColumn(db);
                break;

            default:
                break;
        }
    }

    private void addTypeColumn(SQLiteDatabase db) {
        // The default 2 matches the one in createTables, so rows kept from before the upgrade read
        // the same type as rows on a fresh schema that were inserted without one.
        String sql = "ALTER TABLE " +
                "playback" +
                " ADD COLUMN " +
                "type" +
                " LONG DEFAULT 2";
        db.execSQL(sql);
    }

    /**
     * Existing rows read preview 1 from the column default.
     */
    private void addPreviewColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE playback ADD COLUMN preview LONG DEFAULT 1");
    }

    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * synchronized on this instance, so two replacements cannot interleave their deletes and
     * inserts; the other methods take no lock. The delete commits on its own before any insert and
     * each batch commits separately, so an exception part way through leaves the table empty or
     * holding only the batches already written.
     */
    public synchronized void replacePlayback(List<MediaMetadataCompat> playback) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("playback", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // 每 20 条一个事务写入
        for (int p = 0; p < playback.size(); p += 20) {
            db.beginTransaction();
            try {
                // p steps by 20 and i also stops at the list size: 45 items make batches 0 to 19,
                // 20 to 39 and 40 to 44, three transactions. An empty list writes nothing but
                // still clears the table and resets the position.
                for (int i = p; i < playback.size() && i < p + 20; i++) {
                    MediaMetadataCompat mm = playback.get(i);
                    ContentValues values = new ContentValues(10);
                    // getString gives null for an absent key, and the NOT NULL media_id and source
                    // columns then reject the row; insert returns -1 instead of throwing, so that
                    // item is dropped while its batch still commits.
                    values.put("media_id", mm.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
                    // "SOURCE", "TYPE" and "PREVIEW" are custom keys. getPlayback reads them back under the
                    // same names, so both sides must change together.
                    values.put("source", mm.getString("SOURCE"));
                    values.put("art_url", mm.getString(MediaMetadataCompat.METADATA_KEY_ART_URI));
                    values.put("title", mm.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
                    values.put("artist", mm.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
                    values.put("album", mm.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
                    values.put("album_art_url", mm.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI));
                    values.put("genre", mm.getString(MediaMetadataCompat.METADATA_KEY_GENRE));
                    values.put("duration", mm.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
                    // getLong gives 0 for an absent key and that 0 is written explicitly, so such
                    // rows hold type 0 and preview 0, not the column defaults 2 and 1.
                    values.put("type", mm.getLong("TYPE"));
                    values.put("preview", mm.getLong("PREVIEW"));
                    db.insert("playback", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        // The old index pointed into the replaced list, so it is reset to the start of the new
        // one.
        savePosition(0);
    }

    public List<MediaMetadataCompat> getPlayback() {
        List<MediaMetadataCompat> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // No ORDER BY is given, so rows come back in SQLite's plain scan order. Every column
            // is read by name, so the table needs the type and preview columns from createTables
            // or upgradeTables.
            cursor = db.query("playback", null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MediaMetadataCompat musicItem = new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, cursor.getString(cursor.getColumnIndex("media_id")))
                            .putString("SOURCE", cursor.getString(cursor.getColumnIndex("source")))
                            .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, cursor.getString(cursor.getColumnIndex("art_url")))
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, cursor.getString(cursor.getColumnIndex("title")))
                            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, cursor.getString(cursor.getColumnIndex("artist")))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, cursor.getString(cursor.getColumnIndex("album")))
                            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, cursor.getString(cursor.getColumnIndex("album_art_url")))
                            .putString(MediaMetadataCompat.METADATA_KEY_GENRE, cursor.getString(cursor.getColumnIndex("genre")))
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, cursor.getLong(cursor.getColumnIndex("duration")))
                            .putLong("TYPE", cursor.getLong(cursor.getColumnIndex("type")))
                            .putLong("PREVIEW", cursor.getLong(cursor.getColumnIndex("preview")))
                            .build();
                    result.add(musicItem);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void savePosition(int position) {
        // A negative position is ignored and the stored one stays as it was.
        if (position < 0) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting before inserting, in one transaction, keeps exactly one row: saving 5 and
            // then 7 leaves a single row holding 7.
            db.delete("playbackhistory", null, null);
            ContentValues values = new ContentValues(1);
            values.put("position", position);
            db.insert("playbackhistory", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int getPosition() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("playbackhistory", null, null, null, null, null, null);
            // A fresh database has no playbackhistory row, so the first read returns 0, the same
            // value replacePlayback stores.
            if (cursor == null) {
                return 0;
            }
            if (!cursor.moveToFirst()) {
                return 0;
            }
            // Index 0 is the position column, the only one in the table.
            return cursor.getInt(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
