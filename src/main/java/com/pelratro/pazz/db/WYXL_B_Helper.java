/*
 * Opens mydataxl.db, the same file WYXLHelper uses, and creates the locationinfoxl_b table that
 * Database_B_UtilXL reads and writes. Its twelve columns match the names Database_B_UtilXL
 * queries, and djsj has no declared type.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class WYXL_B_Helper extends SQLiteOpenHelper {
	private static String DB_NAME = "mydataxl.db";
	public static String TABLE_NAME = "locationinfoxl_b";

	public WYXL_B_Helper(Context context) {
		super(context, DB_NAME, null, 4);
	}

	public void createTable() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// Without IF NOT EXISTS, this throws once the table exists; the exception is printed
			// and swallowed.
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ "(nid INTEGER PRIMARY KEY,sdono TEXT,longitude TEXT,latitude TEXT,address TEXT,state TEXT,applxzt TEXT,speed TEXT,direction TEXT,height TEXT,accuracy TEXT,djsj);");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Opening an older-version file only logs here, so existing tables keep their old columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("update", "update");
	}

}
