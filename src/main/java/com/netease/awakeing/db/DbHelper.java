/*
 * Single SQLiteOpenHelper for the app database, shared by every DAO singleton shown here.
 * init(context) must run first to store the application context; getInstance then builds the one
 * helper lazily and throws if init was skipped. When Android opens the database, create, upgrade
 * and downgrade events are passed on in one fixed order to each DAO, which owns the SQL for its
 * own table.
 */
package com.netease.awakeing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "awakening_app.db";

	/**
	 * Schema version given to SQLiteOpenHelper: raising it makes an existing database run
	 * onUpgrade with the old and new numbers, and lowering it runs onDowngrade.
	 */
	private static final int VERSION = 3;

	private static Context appContext;
	private static volatile DbHelper instance = null;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		DbHelper.appContext = context;
	}

	public static DbHelper getInstance() {
		if (instance == null) {
			// Checked before locking, so calling getInstance, or any DAO getInstance, before init
			// fails here with a RuntimeException instead of building a helper with no context.
			if (appContext == null) {
				throw new RuntimeException("DbHelper::Init::Invoke init(context) first!");
			}
			synchronized (DbHelper.class) {
				// The second check inside the lock stops two threads that both saw null from
				// building two helpers; volatile makes the finished instance visible to other
				// threads.
				if (instance == null) {
					instance = new DbHelper(appContext);
				}
			}
		}
		return instance;
	}

	public static void init(Context context) {
		// Keeping the application context rather than the caller's lets the singleton outlive any
		// activity that passes itself in.
		appContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; each DAO issues its own CREATE TABLE
		// on the db handed in here.
		PlaybackDao.getInstance().createTables(db);
		DownloadMusicDao.getInstance().createTable(db);
		SubtitleDao.getInstance().createTable(db);
		MusicCollectionDao.getInstance().createTable(db);
		MusicPlayRecordDao.getInstance().createTable(db);
		MusicStoreDao.getInstance().createTable(db);
		PushArriveDao.getInstance().createTables(db);
		SubAppDao.getInstance().createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PlaybackDao.getInstance().upgradeTables(db, oldVersion, newVersion);
		DownloadMusicDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		SubtitleDao.getInstance().upgradeTables(db, oldVersion, newVersion);
		MusicCollectionDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		MusicPlayRecordDao.getInstance().onUpgrade(db, oldVersion, newVersion);
		MusicStoreDao.getInstance().upgradeTables(db, oldVersion, newVersion);
		PushArriveDao.getInstance().upgradeTables(db, oldVersion, newVersion);
		SubAppDao.getInstance().upgradeTables(db, oldVersion, newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		PlaybackDao.getInstance().downgradeTables(db, oldVersion, newVersion);
		DownloadMusicDao.getInstance().onDowngrade(db, oldVersion, newVersion);
		SubtitleDao.getInstance().downgradeTables(db, oldVersion, newVersion);
		MusicCollectionDao.getInstance().onDowngrade(db, oldVersion, newVersion);
		MusicPlayRecordDao.getInstance().onDowngrade(db, oldVersion, newVersion);
		MusicStoreDao.getInstance().downgradeTables(db, oldVersion, newVersion);
		PushArriveDao.getInstance().downgradeTables(db, oldVersion, newVersion);
		SubAppDao.getInstance().downgradeTables(db, oldVersion, newVersion);
	}

}
