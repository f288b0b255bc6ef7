/*
 * Opens a SQLite file named config.db at schema version 1. On its first creation it builds one
 * config table that holds text values keyed by group and name.
 */
package com.netease.newsreader.framework.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ConfigDatabase extends SQLiteOpenHelper {

	static final String TAG = ConfigDatabase.class.getName();

	private static ConfigDatabase instance = null;

	Context context;

	private ConfigDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public ConfigDatabase(Context context) {
		this(context, "config.db", null, 1);
	}

	/**
	 * Lazily builds one shared helper from the first context passed in; later calls return it and
	 * ignore their context.
	 */
	public static ConfigDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new ConfigDatabase(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	void createTables(SQLiteDatabase db) {
		createConfigTable(db);
	}

	void createConfigTable(SQLiteDatabase db) {
		// A repeated name within one group replaces the old row rather than failing, so inserts
		// act as upserts; type defaults to 2.
		String sql = "CREATE TABLE config("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "group_name TEXT not null,"
				+ "name TEXT not null,"
				+ "value TEXT,"
				+ "type INTEGER default 2 ,"
				+ "UNIQUE (name,group_name ) ON CONFLICT REPLACE" + ")";
		db.execSQL(sql);
	}

}
