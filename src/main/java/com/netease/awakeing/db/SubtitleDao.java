/*
 * Caches the local file path of a subtitle for each combination of pid, mid and type in the
 * music_subtitle table. saveSubtitle inserts a row, getFilePath returns the path from the first
 * row for a combination or null, and deleteSubtitle removes every row for it. The table has no key
 * and saveSubtitle checks nothing first, so saving the same combination twice leaves two rows and
 * the lookup returns whichever SQLite yields first.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 缓存字幕文件路径
 *
 */

public class SubtitleDao {

    private static volatile SubtitleDao instance = null;

    private DbHelper dbHelper = DbHelper.getInstance();

    private SubtitleDao() {
    }

    public static SubtitleDao getInstance() {
        if (instance == null) {
            synchronized (SubtitleDao.class) {
                if (instance == null) {
                    instance = new SubtitleDao();
                }
            }
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("music_subtitle")
                .append("(")
                .append("pid")
                .append(" TEXT,")
                .append("mid")
                .append(" TEXT,")
                .append("type")
                .append(" INTEGER,")
                .append("file_path")
                .append(" TEXT")
                .append(");");
        db.execSQL(builder.toString());
    }

    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Always inserts; an existing row for the same combination is not replaced.
     */
    public void saveSubtitle(String pid, String mid, int type, String filePath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(4);
        values.put("pid", pid);
        values.put("mid", mid);
        values.put("type", type);
        values.put("file_path", filePath);
        db.insert("music_subtitle", null, values);
    }

    public String getFilePath(String pid, String mid, int type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"file_path"};
            String selection = "pid=? AND mid=? AND type=?";
            // type is bound as text; the INTEGER column's affinity makes SQLite compare it as a
            // number, so type 2 sent as the string 2 still matches.
            String[] selectionArgs = new String[]{pid, mid, String.valueOf(type)};
            cursor = db.query("music_subtitle", columns, selection, selectionArgs, null, null, null);
            // null means no path is cached for this combination.
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(0);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void deleteSubtitle(String pid, String mid, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The where clause matches every row for the combination, so duplicates are cleared
        // together.
        String whereClause = "pid=? AND mid=? AND type=?";
        String[] whereArgs = new String[]{pid, mid, String.valueOf(type)};
        db.delete("music_subtitle", whereClause, whereArgs);
    }
}
