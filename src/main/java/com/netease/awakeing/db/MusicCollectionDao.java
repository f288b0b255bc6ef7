/*
 * Keeps a record per pid in music_collection with title, cover url, author and play count, through
 * the shared DbHelper. save checks existsByPid and then updates or inserts, so writing through
 * save rather than insert keeps a pid from repeating; reads map a row back into
 * MusicCollectionItem by column name.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MusicCollectionDao {
	private static final String TABLE_NAME = "music_collection";

	private DbHelper dbHelper;
	private static volatile MusicCollectionDao instance = null;

	private MusicCollectionDao() {
		this.dbHelper = DbHelper.getInstance();
	}

	public static MusicCollectionDao getInstance() {
		if (instance == null) {
			synchronized (MusicCollectionDao.class) {
				if (instance == null) {
					instance = new MusicCollectionDao();
				}
			}
		}
		return instance;
	}

	public void createTable(SQLiteDatabase db) {
		// No primary key or unique constraint: a single row per pid depends on callers using save,
		// and a direct insert can add a second row for the same pid.
		String sql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append("pid").append(" TEXT,")
                .append("title").append(" TEXT,")
                .append("image_url").append(" TEXT,")
                .append("play_count").append(" INTEGER,")
                .append("author").append(" TEXT")
                .append(");").toString();
		db.execSQL(sql);
	}

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

	/**
	 * Example: the first save of pid p inserts a row; a second save with a new playCount finds p
	 * and overwrites all five columns of that row.
	 */
	public void save(MusicCollectionItem item){
        if(existsByPid(item.pid)){
            update(item);
        }else{
            insert(item);
        }
	}

    public void insert(MusicCollectionItem item) {
        this.dbHelper.getWritableDatabase().insert(TABLE_NAME, null, toContentValues(item));
    }

    public void update(MusicCollectionItem item){
        // Rewrites every column of each row whose pid matches, pid included, from the item's
        // fields.
        this.dbHelper.getWritableDatabase().update(TABLE_NAME, toContentValues(item), "pid=?", new String[]{item.pid});
    }

	public MusicCollectionItem findByPid(String pid) {
		Cursor cursor = null;
		try {
            cursor = this.dbHelper.getReadableDatabase()
					.query(TABLE_NAME, null, "pid=?", new String[]{pid}, null, null, null);
            // Null when the pid is absent; otherwise the first matching row.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return toItem(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}



    public boolean existsByPid(String pid) {
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, "pid=?",
                            new String[]{pid}, null, null, null);
            // Any row count above zero means the pid is stored.
            if(cursor != null && cursor.getCount() > 0){
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Five values for the five table columns; null string fields are stored as NULL, since no
     * column has a default.
     */
    private ContentValues toContentValues(MusicCollectionItem item){
        ContentValues values = new ContentValues(5);
        values.put("pid", item.pid);
        values.put("title", item.title);
        values.put("image_url", item.imageUrl);
        values.put("author", item.author);
        values.put("play_count", item.playCount);
        return values;
    }

    private MusicCollectionItem toItem(Cursor cursor) {
        MusicCollectionItem item = new MusicCollectionItem();
        item.pid = cursor.getString(cursor.getColumnIndex("pid"));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.imageUrl = cursor.getString(cursor.getColumnIndex("image_url"));
        item.author = cursor.getString(cursor.getColumnIndex("author"));
        item.playCount = cursor.getInt(cursor.getColumnIndex("play_count"));
        return item;
    }

    public static class MusicCollectionItem {
        public String pid;
        public String title;
        public String imageUrl;
        public String author;
        public int playCount;
    }

}
