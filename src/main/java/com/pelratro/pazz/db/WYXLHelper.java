/*
 * Opens mydataxl.db at version 4 and creates the locationinfoxl table when createTable is called.
 * onCreate is empty and onUpgrade only logs, so no schema change runs automatically. WYXL_B_Helper
 * manages a second table in the same file.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WYXLHelper extends SQLiteOpenHelper {
	private static String DB_NAME = "mydataxl.db";
	public static String TABLE_NAME = "locationinfoxl";

	public WYXLHelper(Context context) {
		super(context, DB_NAME, null, 4);
	}

	public void createTable() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// An existing table makes this throw; the catch prints the error and returns normally.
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
