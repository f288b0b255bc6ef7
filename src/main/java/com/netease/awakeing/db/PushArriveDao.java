/*
 * Records which push messages have arrived, with arrival time and platform, so a repeat delivery
 * of the same id can be spotted, and drops records older than three days. saveArrive inserts a
 * row, isArrived checks for any row with the id, and deleteExpired removes old rows by
 * arrive_time. The push_arrive table is built by createTables on a new database and by
 * upgradeTables for a database at version 1.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 推送到达
 *
 */

public class PushArriveDao {
    private static volatile PushArriveDao instance = null;

    private DbHelper dbHelper = DbHelper.getInstance();

    private PushArriveDao() {
    }

    public static PushArriveDao getInstance() {
        if (instance == null) {
            synchronized (PushArriveDao.class) {
                if (instance == null) {
                    instance = new PushArriveDao();
                }
            }
        }
        return instance;
    }

    public void createTables(SQLiteDatabase db) {
        createArriveTable(db);
    }

    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version-1 database is given the table here; IF NOT EXISTS in createArriveTable
        // keeps a second run harmless.
        switch (oldVersion) {
            case 1:
                createArriveTable(db);
                break;

            default:
                break;
        }
    }

    public void downgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createArriveTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ")
                .append("push_arrive")
                .append("(")
                .append("push_id")
                .append(" TEXT,")
                .append("arrive_time")
                .append(" LONG,")
                .append("push_platform")
                .append(" TEXT")
                .append(");");
        db.execSQL(builder.toString());
    }

    /**
     * No duplicate check: saving the same id twice makes two rows, which isArrived still reports
     * simply as arrived.
     */
    public void saveArrive(String pushMsgId, long time, String platform) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues(3);
        values.put("push_id", pushMsgId);
        values.put("arrive_time", time);
        values.put("push_platform", platform);
        db.insert("push_arrive", null, values);
    }

    public boolean isArrived(String pushMsgId) {
        boolean result = false;
        try {
            // Only push_id is fetched, since the row count alone decides the answer.
            String[] columns = new String[]{"push_id"};
            String selection = "push_id" + "=?";
            String[] selectionArgs = new String[]{pushMsgId};
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("push_arrive", columns, selection, selectionArgs, null, null, null);
            result = cursor != null && cursor.getCount() > 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the lookup is reported as not arrived.
            result = false;
        }
        return result;
    }

    /**
     * 3 * 24 * 3600 * 1000 is 259,200,000 ms, within int range; with the clock at
     * 1,000,000,000,000 the bound is 999,740,800,000 and rows strictly earlier are deleted. The
     * LONG column has numeric affinity, so SQLite compares the bound string as a number.
     */
    public void deleteExpired() {
        // 三天前
        long expiredBound = System.currentTimeMillis() - 3 * 24 * 3600 * 1000;
        String whereClause = "arrive_time" + "<?";
        String[] whereArgs = new String[]{String.valueOf(expiredBound)};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("push_arrive", whereClause, whereArgs);
    }
}
