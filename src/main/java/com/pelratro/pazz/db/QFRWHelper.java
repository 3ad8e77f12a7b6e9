/*
 * Opens mydata.db at schema version 4 and creates the locationinfo table on demand. onCreate is
 * empty, so a new database file has no tables until createTable is called, and onUpgrade from an
 * older version only logs.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class QFRWHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "mydata.db";
	public static String TABLE_NAME = "locationinfo";

	public QFRWHelper(Context context) {
		super(context, DB_NAME, null, 4);
	}

	public void createTable() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// A plain CREATE TABLE fails once the table exists; the exception is printed and
			// ignored, so this can be called on every start.
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ "(nid INTEGER PRIMARY KEY,sdono TEXT,longitude TEXT,latitude TEXT,address TEXT,state TEXT,applxzt TEXT,speed TEXT,direction TEXT,height TEXT,accuracy TEXT,djsj);");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("update", "update");
	}

}
