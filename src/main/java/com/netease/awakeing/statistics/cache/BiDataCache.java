package com.netease.awakeing.statistics.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.awakeing.statistics.cache.bean.BiData;
import com.netease.awakeing.statistics.cache.serialization.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BI records waiting for upload, kept in their own SQLite file as serialized BiData. query()
 * returns them newest first, and delete(t) removes every record with timeId up to t, so records
 * saved while a batch uploads stay.
 */
public class BiDataCache {
    private static final String DB_NAME = "bi_cache.db";
    private static final String TABLE = "bi_data";

    private static BiDataCache instance;
    private Helper helper;

    public static synchronized BiDataCache getInstance() {
        if (instance == null) {
            instance = new BiDataCache();
        }
        return instance;
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public void save(Context context, BiData data) {
        byte[] bytes = SerializationUtils.serialize(data);
        if (bytes == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("time_id", data.timeId);
        values.put("data", bytes);
        db(context).insert(TABLE, null, values);
    }

    public List<BiData> query(Context context) {
        List<BiData> list = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, new String[]{"data"}, null, null, null, null,
                "time_id DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                Object data = SerializationUtils.deserialize(cursor.getBlob(0));
                if (data instanceof BiData) {
                    list.add((BiData) data);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns the number of records removed.
     */
    public int delete(Context context, Long timeId) {
        return db(context).delete(TABLE, "time_id <= ?", new String[]{String.valueOf(timeId)});
    }

    /**
     * A batch that could not be sent (it cannot be read, signed or encoded) would fail again on
     * every later upload, so the cached records are dropped.
     */
    public void onUploadFailed(Context context) {
        db(context).delete(TABLE, null, null);
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time_id INTEGER, data BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
