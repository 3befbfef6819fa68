/*
 * Opens or creates the SQLite file that stores one row per saved video in the Catching table, with
 * every column except the autoincrement _id required.
 */
package com.alvetra.youtubeoffline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_Catching = "Catching";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_Path = "path";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_VideoID = "v_id";
	public static final String COLUMN_data = "data";
	public static final String COLUMN_Name = "name";
	public static final String COLUMN_STATE = "state";
	private static final String DATABASE_NAME = "commments.db";
	private static final int DATABASE_VERSION = 1;


	/**
	 * Six text columns are not null, so an insert must supply name, path, url, state, v_id and
	 * data.
	 */
	private static final String DATABASE_CREATE = "create table " 
			+ TABLE_Catching
			+"("+
			
			COLUMN_ID + " integer primary key autoincrement," +
			COLUMN_Name + " text not null," +
			COLUMN_Path + " text not null," +
			COLUMN_URL + " text not null," +
			COLUMN_STATE + " text not null," +
			COLUMN_VideoID + " text not null," +
			COLUMN_data + " text not null"
			+ ");";
	
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}	

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * SQLiteOpenHelper calls this only when DATABASE_VERSION exceeds the stored version; it drops
	 * the table and recreates it empty, so saved rows are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Catching);
		onCreate(db);
	}

}
