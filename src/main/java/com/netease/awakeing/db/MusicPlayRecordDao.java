/*
 * Records playback progress per pid and mid pair in music_play_record through the shared DbHelper.
 * insertRecord deletes any earlier row for the pair before inserting, so each pair keeps at most
 * one row and the newest play always carries the highest _id; the queries rely on that, ordering
 * or grouping by _id to find recent plays. New rows start with is_sync 0 until markSynced sets 1,
 * and findUnsynced and findRecent return only rows whose type is 2.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayRecordDao {
	public static class MusicPlayRecord {
		public String pid;
		public String mid;
		public String pTitle;
		public String mTitle;
		public String imgUrl;
		public long duration;
		public long playTime;
		public long recordTime;
		/**
		 * A long to match the LONG column and the 2L compared in the queries.
		 */
		public long type;
	}

	private static final String TABLE_NAME = "music_play_record";

	/**
	 * onUpgrade adds the type column only when the database being upgraded is at this version.
	 */
	private static final int VERSION_1 = 1;

	private DbHelper dbHelper;
	private static volatile MusicPlayRecordDao instance = null;

	private MusicPlayRecordDao() {
		this.dbHelper = DbHelper.getInstance();
	}

	public static MusicPlayRecordDao getInstance() {
		if (instance == null) {
			synchronized (MusicPlayRecordDao.class) {
				if (instance == null) {
					instance = new MusicPlayRecordDao();
				}
			}
		}
		return instance;
	}

	public void createTable(SQLiteDatabase db) {
		// type defaults to 2, the value findUnsynced and findRecent filter on, so rows written
		// without a type still appear there; is_sync defaults to 0.
		String sql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,").append("pid").append(" TEXT NOT NULL,")
				.append("mid").append(" TEXT NOT NULL,").append("p_title").append(" TEXT,").append("m_title")
				.append(" TEXT,").append("img_url").append(" TEXT,").append("duration").append(" LONG DEFAULT 0,")
				.append("play_time").append(" LONG DEFAULT 0,").append("record_time").append(" LONG DEFAULT 0,")
				.append("is_sync").append(" INTEGER DEFAULT 0,").append("type").append(" LONG DEFAULT 2").append(");")
				.toString();
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only oldVersion 1 is handled; for any other old version the table is left as is, so
		// going from 1 to 3 adds type while 2 to 3 changes nothing.
		switch (oldVersion) {
		case MusicPlayRecordDao.VERSION_1:
			addTypeColumn(db);
			break;
		}
	}

	private void addTypeColumn(SQLiteDatabase db) {
		// DEFAULT 2 fills rows already stored with 2, so earlier history stays visible to the
		// type-filtered queries.
		StringBuilder sqlBuilder = new StringBuilder().append("ALTER TABLE ").append(TABLE_NAME).append(" ADD COLUMN ")
				.append("type").append(" LONG DEFAULT 2");
		db.execSQL(sqlBuilder.toString());

	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertRecord(MusicPlayRecordDao.MusicPlayRecord playRecord) {
		// Deleting and re-inserting, rather than updating, gives the new row a fresh, larger _id,
		// which is what marks it as the latest play.
		deleteByPidAndMid(playRecord.pid, playRecord.mid);
		ContentValues values = new ContentValues(10);
		values.put("pid", playRecord.pid);
		values.put("mid", playRecord.mid);
		values.put("p_title", playRecord.pTitle);
		values.put("m_title", playRecord.mTitle);
		values.put("img_url", playRecord.imgUrl);
		values.put("duration", playRecord.duration);
		values.put("play_time", playRecord.playTime);
		values.put("record_time", playRecord.recordTime);
		values.put("type", playRecord.type);
		// Each write marks the record unsynced again, even if it had been synced.
		values.put("is_sync", 0);
		this.dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
	}

	public void markSynced(String mid) {
		ContentValues values = new ContentValues(1);
		values.put("is_sync", 1);
		// Matches on mid alone, so every row with that mid is marked, whatever its pid.
		String whereClause = "mid=?";
		String[] whereArgs = new String[] { mid };
		this.dbHelper.getWritableDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
	}

	public List<MusicPlayRecordDao.MusicPlayRecord> findUnsynced() {
		List<MusicPlayRecordDao.MusicPlayRecord> list = new ArrayList<MusicPlayRecordDao.MusicPlayRecord>();
		Cursor cursor = null;
		try {
			String selection = "is_sync =? AND type =?";
			// Unsynced rows of type 2, newest first by _id.
			String[] selectionArgs = new String[] { "0", String.valueOf(2L) };
			String sortOrder = "_id DESC";
			cursor = this.dbHelper.getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null,
					sortOrder, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(toRecord(cursor));
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<MusicPlayRecordDao.MusicPlayRecord> findRecent(int count) {
		List<MusicPlayRecordDao.MusicPlayRecord> list = new ArrayList<MusicPlayRecordDao.MusicPlayRecord>();
		Cursor cursor = null;
		try {
			// Grouping by pid returns one row per pid; MAX(_id) makes it the pid's latest row.
			String groupBy = "pid";
			String selection = "type = ?";
			String[] selectionArgs = new String[] { String.valueOf(2L) };
			String sortOrder = "_id DESC";

			String limit = null;
			if (count > 0) {
				// SQL LIMIT offset,count: a count of 5 gives "0,5", the first five rows; 0 or less
				// leaves the limit off and every pid is returned.
				limit = "0," + count;
			}
			// Ordering by _id DESC after grouping sorts the pids by their latest play; toRecord
			// ignores the extra MAX(_id) column because it reads columns by name.
			cursor = this.dbHelper.getReadableDatabase().query(true, TABLE_NAME, new String[] { "*", "MAX(_id)" }, selection, selectionArgs,
					groupBy, null, sortOrder, limit);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(toRecord(cursor));
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public MusicPlayRecordDao.MusicPlayRecord findLatestByPid(String pid) {
		Cursor cursor = null;
		try {
			String selection = "pid=?";
			String[] selectionArgs = new String[] { pid };
			String groupBy = null;
			String sortOrder = "_id DESC";
			cursor = this.dbHelper.getReadableDatabase().query(true, TABLE_NAME, null, selection, selectionArgs,
					groupBy, null, sortOrder, "1");
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return toRecord(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public MusicPlayRecordDao.MusicPlayRecord findByPidAndMid(String pid, String mid) {
		Cursor cursor = null;
		try {
			String selection = "pid =? AND mid=?";
			String[] selectionArgs = new String[] { pid, mid };
			cursor = this.dbHelper.getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null,
					null);
			// insertRecord keeps at most one row per pair, so the first row is the only one.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return toRecord(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void deleteByPidAndMid(String pid, String mid) {
		String whereClause = "pid =? AND mid=?";
		String[] whereArgs = new String[] { pid, mid };
		this.dbHelper.getWritableDatabase().delete(TABLE_NAME, whereClause, whereArgs);
	}

	/**
	 * Finds columns by name, so neither the MAX(_id) column added by findRecent nor the unread
	 * is_sync column affects it.
	 */
	private MusicPlayRecordDao.MusicPlayRecord toRecord(Cursor cursor) {
		MusicPlayRecordDao.MusicPlayRecord playRecord = new MusicPlayRecordDao.MusicPlayRecord();
		playRecord.pid = cursor.getString(cursor.getColumnIndex("pid"));
		playRecord.mid = cursor.getString(cursor.getColumnIndex("mid"));
		playRecord.pTitle = cursor.getString(cursor.getColumnIndex("p_title"));
		playRecord.mTitle = cursor.getString(cursor.getColumnIndex("m_title"));
		playRecord.imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
		playRecord.duration = cursor.getLong(cursor.getColumnIndex("duration"));
		playRecord.playTime = cursor.getLong(cursor.getColumnIndex("play_time"));
		playRecord.recordTime = cursor.getLong(cursor.getColumnIndex("record_time"));
		playRecord.type = cursor.getLong(cursor.getColumnIndex("type"));
		return playRecord;
	}

}
