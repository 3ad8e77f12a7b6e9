/*
 * Shares mydata.db and version 4 with QFRWHelper but owns a separate locationinfo_b table, which
 * lacks the speed, direction, height and accuracy columns. Tables exist only after createTable
 * runs, since onCreate is empty.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class QFRW_B_Helper extends SQLiteOpenHelper {
	private static String DB_NAME = "mydata.db";
	public static String TABLE_NAME = "locationinfo_b";
	private Context mContext;

	public QFRW_B_Helper(Context context) {
		super(context, DB_NAME, null, 4);
		this.mContext = context;
	}

    /**
     * Resolves the full file path of mydata.db through Context.getDatabasePath, using the context
     * kept by the constructor.
     */
    public String getDBPath() {
        return mContext.getDatabasePath(DB_NAME).getPath();
    }

    public void createTable() {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// If the table already exists this throws, and the catch prints the error and returns
			// normally.
			db.execSQL("CREATE TABLE " + TABLE_NAME
					+ "(nid INTEGER PRIMARY KEY,sdono TEXT,longitude TEXT,latitude TEXT,address TEXT,state TEXT,applxzt TEXT,djsj);");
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
