/*
 * Stores audio download tasks in the download_music table, one row per DownloadTask, through the
 * shared DbHelper. Writers insert a full task, then change only its status, downloaded size or
 * total size by task_id; readers turn each matching row back into a DownloadTask through toTask.
 * Status values split the lists: 4 is the finished set, anything else is unfinished, and rows at
 * neither 2 nor 4 form the pending set that resetWaitingTasks puts back to 1. DbHelper.init must
 * have run before getInstance, since the constructor fetches the helper singleton.
 */
package com.netease.awakeing.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载音频Dao
 */
public class DownloadMusicDao {
    /**
     * 下载任务
     */
    public static class DownloadTask {
        /**
         * Filled from the _id column by toTask; insert does not write it, so SQLite assigns it.
         */
        public int rowId;                  // 数据库记录id
        public String taskId;              // 下载任务id
        public String filePath;            // 下载数据文件路径
        public String downloadUrl;         // 下载链接

        public String pid;
        public String mid;
        public String pTitle;              // 专辑名称
        public String mTitle;              // 节目名称
        public String pImgUrl;             // 专辑封面
        public String imgUrl;              // 节目封面
        public String author;              // 作者名称
        public String description;         // 描述
        public long duration;              // 音频总时长
        public String type;                // 音频类型
        public long size;                  // 音频总大小
        public long downloadSize;          // 音频已下载大小
        /**
         * Kept as an integer; 1 is the column default, findFinished selects 4, and findPending
         * leaves out both 2 and 4.
         */
        public int downloadStatus;         // 音频下载状态
    }


	private static final String TABLE_NAME = "download_music";

	private DbHelper dbHelper;
	/**
	 * Built lazily by getInstance with double-checked locking; volatile publishes the finished
	 * object to other threads.
	 */
	private static volatile DownloadMusicDao instance = null;

	private DownloadMusicDao() {
		// Throws if DbHelper.init has not been called yet.
		this.dbHelper = DbHelper.getInstance();
	}

	public static DownloadMusicDao getInstance() {
		if (instance == null) {
			synchronized (DownloadMusicDao.class) {
				if (instance == null) {
					instance = new DownloadMusicDao();
				}
			}
		}
		return instance;
	}

	public void createTable(SQLiteDatabase db) {
		// _id is INTEGER PRIMARY KEY so SQLite numbers rows itself; task_id, file_path and
		// download_url must be non-null, but no column is unique, so two rows may share a task_id
		// or a pid and mid pair. LONG columns get NUMERIC affinity, which still stores whole
		// numbers as integers; new rows start at status 1 with zero sizes.
		String sql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
				.append("task_id").append(" TEXT NOT NULL,")
                .append("file_path").append(" TEXT NOT NULL,")
                .append("download_url").append(" TEXT NOT NULL,")
				.append("pid").append(" TEXT,")
				.append("mid").append(" TEXT,")
				.append("p_title").append(" TEXT,")
				.append("m_title").append(" TEXT,")
                .append("p_img_url").append(" TEXT,")
                .append("img_url").append(" TEXT,")
                .append("author").append(" TEXT,")
                .append("description").append(" TEXT,")
                .append("duration").append(" LONG DEFAULT 0,")
				.append("type").append(" TEXT,")
				.append("size").append(" LONG DEFAULT 0,")
                .append("download_size").append(" LONG DEFAULT 0,")
                .append("download_status").append(" INTEGER DEFAULT ").append(1)
                .append(");").toString();
		db.execSQL(sql);
	}

	/**
	 * Empty: no version change alters this table, so existing rows are kept as they are on
	 * upgrade.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Writes every field except rowId; a null taskId, filePath or downloadUrl breaks a NOT NULL
	 * rule, and SQLiteDatabase.insert then returns -1, a result this method does not pass back.
	 */
	public void insert(DownloadTask task) {
        // 16 is only the starting capacity, one slot per column written below.
        ContentValues values = new ContentValues(16);
		values.put("task_id",task.taskId);
		values.put("file_path",task.filePath);
		values.put("download_url",task.downloadUrl);
        values.put("pid", task.pid);
        values.put("mid", task.mid);
        values.put("p_title", task.pTitle);
        values.put("m_title", task.mTitle);
        values.put("p_img_url", task.pImgUrl);
        values.put("img_url", task.imgUrl);
        values.put("author", task.author);
        values.put("description", task.description);
        values.put("duration", task.duration);
        values.put("type", task.type);
        values.put("size",task.size);
        values.put("download_size", task.downloadSize);
        values.put("download_status", task.downloadStatus);
        this.dbHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
	}

    public void updateStatus(String taskId, int newStatus){
        ContentValues values = new ContentValues(1);
        values.put("download_status", newStatus);
        // Changes only the status; every row with this task_id is updated, and an unknown id
        // updates nothing without raising an error.
        this.dbHelper.getWritableDatabase().update(TABLE_NAME, values, "task_id=?", new String[]{taskId});
    }

    /**
     * Status and bytes so far are written together in one update, leaving the total size as
     * stored.
     */
    public void updateProgress(String taskId, int status, long downloadSize){
        ContentValues values = new ContentValues(2);
        values.put("download_status", status);
        values.put("download_size", downloadSize);
        this.dbHelper.getWritableDatabase().update(TABLE_NAME, values, "task_id=?", new String[]{taskId});
    }

    public void updateDownloadInfo(String taskId, int status, long downloadSize, long size){
        ContentValues values = new ContentValues(3);
        values.put("download_status", status);
        values.put("download_size", downloadSize);
        // A size of 0 or less keeps the stored total: updateDownloadInfo(id, s, 500, 0) writes
        // status and 500 bytes only, while a size of 2000 writes all three columns.
        if(size > 0){
            values.put("size", size);
        }
        this.dbHelper.getWritableDatabase().update(TABLE_NAME, values, "task_id=?", new String[]{taskId});
    }

    public boolean exists(String pid, String mid) {
        Cursor cursor = null;
        try {
            String selection = "pid=? AND mid=?";
            String[] selectionArgs = new String[] { pid, mid };
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // True as soon as one row matches; finally closes the cursor on every path, including
            // both returns.
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
            return false;
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	public DownloadTask findByPidAndMid(String pid, String mid) {
		Cursor cursor = null;
		try {
			String selection = "pid=? AND mid=?";
			String[] selectionArgs = new String[] { pid, mid };
			cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
			// Null when nothing matches; with several matches only the first row the query yields
			// is returned, since no order is set.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			return toTask(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    public DownloadTask findByTaskId(String taskId){
        Cursor cursor = null;
        try {
            String selection = "task_id=?";
            String[] selectionArgs = new String[] { taskId };
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            // Returns the first row whose task_id matches, or null when none does.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            return toTask(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<DownloadTask> findFinished() {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            String selection = "download_status=?";
            // Status 4 rows, listed in insert order by ascending _id.
            String[] selectionArgs = new String[] { String.valueOf(4) };
            String sortOrder = "_id ASC";
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
            // moveToFirst guards the do-while, so an empty result gives an empty list, never null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(toTask(cursor));
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<DownloadTask> findUnfinished() {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            String selection = "download_status!=?";
            // Every row whose status is not 4, oldest insert first.
            String[] selectionArgs = new String[] { String.valueOf(4) };
            String sortOrder = "_id ASC";
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(toTask(cursor));
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<DownloadTask> findPending() {
        List<DownloadTask> list = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            String selection = "download_status!=?AND download_status!=?";
            // Neither 2 nor 4; resetWaitingTasks uses the same filter, so the rows it resets to 1
            // are exactly the ones listed here.
            String[] selectionArgs = new String[] { String.valueOf(2),
                    String.valueOf(4) };
            String sortOrder = "_id ASC";
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(toTask(cursor));
                } while (cursor.moveToNext());
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int countUnfinished(){
        Cursor cursor = null;
        try {
            int count = 0;
            String selection = "download_status!=?";
            String[] selectionArgs = new String[] { String.valueOf(4) };
            // Loads every column of each row not at status 4 just to count them; the result equals
            // findUnfinished().size().
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if(cursor == null){
                return 0;
            }
            count = cursor.getCount();
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

	public List<DownloadTask> findFinishedByPid(String pid) {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		Cursor cursor = null;
		try {
			String selection = "pid=? AND download_status=?";
			// Same filter as findFinished, limited to one pid.
			String[] selectionArgs = new String[] { pid, String.valueOf(4) };
			String sortOrder = "_id ASC";
			cursor = this.dbHelper.getReadableDatabase()
					.query(TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					list.add(toTask(cursor));
				} while (cursor.moveToNext());
			}
			return list;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

    public List<String> listMidsByPid(String pid){
        List<String> mids = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = this.dbHelper.getReadableDatabase()
                    .query(TABLE_NAME, new String[]{"mid"}, "pid=?", new String[]{pid}, null, null, null);
            if(cursor != null && cursor.moveToFirst()){
                do {
                    mids.add(cursor.getString(0));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return mids;
    }

	public void deleteByTaskId(String taskId) {
		// Removes every row with this task_id; only the database row is touched, not the file at
		// file_path.
		this.dbHelper.getWritableDatabase().delete(TABLE_NAME, "task_id=?", new String[] {taskId});
	}

	public void deleteByPidAndMid(String pid, String mid) {
		String selection = "pid=? AND mid=?";
		String[] selectionArgs = new String[] { pid, mid };
		this.dbHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
	}

    public void deleteFinishedByPid(String pid) {
        String selection = "pid=? AND download_status=?";
        String[] selectionArgs = new String[] { pid, String.valueOf(4) };
        // Removes only status 4 rows of this pid, so its other tasks stay.
        this.dbHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
    }

    public long sumDownloadSize(){
        Cursor cursor = null;
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        try{
            // Sums download_size over all rows whatever their status; an aggregate with no GROUP
            // BY yields exactly one row, and on an empty table its value is SQL NULL.
            cursor = db.rawQuery("SELECT SUM(download_size) FROM " + TABLE_NAME, null);
            if(cursor == null){
                return -1;
            }
            if(cursor.moveToFirst()){
                return cursor.getLong(0);
            }
            return -1;
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    public void resetWaitingTasks(){
        ContentValues values = new ContentValues(1);
        values.put("download_status", 1);
        // Sets every row not at 2 or 4 back to 1, the column default; rows at 2 or 4 keep their
        // status.
        String whereClause = "download_status!=?AND download_status!=?";
        String[] whereArgs = new String[]{String.valueOf(2), String.valueOf(4)};
        this.dbHelper.getWritableDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
    }

	/**
	 * Finds columns by name, which works because every query that calls it passes a null
	 * projection and so selects all columns.
	 */
	private DownloadTask toTask(Cursor cursor) {
		DownloadTask item = new DownloadTask();
		item.rowId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
		item.taskId = cursor.getString(cursor.getColumnIndex("task_id"));
		item.filePath = cursor.getString(cursor.getColumnIndex("file_path"));
		item.downloadUrl = cursor.getString(cursor.getColumnIndex("download_url"));
        item.pid = cursor.getString(cursor.getColumnIndex("pid"));
		item.mid = cursor.getString(cursor.getColumnIndex("mid"));
		item.pTitle = cursor.getString(cursor.getColumnIndex("p_title"));
		item.mTitle = cursor.getString(cursor.getColumnIndex("m_title"));
        item.pImgUrl = cursor.getString(cursor.getColumnIndex("p_img_url"));
        item.imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
        item.author = cursor.getString(cursor.getColumnIndex("author"));
        item.description = cursor.getString(cursor.getColumnIndex("description"));
		item.duration = cursor.getLong(cursor.getColumnIndex("duration"));
		item.type = cursor.getString(cursor.getColumnIndex("type"));
		item.size = cursor.getLong(cursor.getColumnIndex("size"));
        item.downloadSize = cursor.getLong(cursor.getColumnIndex("download_size"));
        item.downloadStatus = cursor.getInt(cursor.getColumnIndex("download_status"));
		return item;
	}

}
