/*
 * Stores JSON text in a four-column SQLite table inside the shared icanBuffer.db, keyed by npk,
 * and loads it back into the inherited dataList. openLocalDb must run first, since every other
 * call uses the database handle it stores. It also sets the table name used by createTable,
 * addJsonData, deleteJsonData and getJsonByLocalSql. initDataField must run before
 * getJsonByLocalSql, because rows are copied into maps by column position using fieldList.
 */
package andr.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class adSqlLiteJsonQuery extends adPageQueryBean
{

	private SQLiteDatabase mSQLiteDatabase = null;
	// sqllite表名称缓存表
	public String  tableName = "";
	// sqllite库名称
	private final static String DATABASE_NAME = "icanBuffer.db";
	// sqllite字段关键字
	private final static String FIELD_KEY = "npk";
	// sqllite字段json
	private final static String FIELD_JSON = "sjson";
	// sqllite字段状态
	private final static String FIELD_STATUS = "status";
	// sqllite字段日期
	private final static String FIELD_DATE = "ddate";

	// 公用方法
	// 打开缓存库
	public boolean openLocalDb(Activity tab,String tableName){
		this.tableName = tableName;
		try
		{
			mSQLiteDatabase = tab.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);	
			
		} catch (Exception ae)
		{
			System.out.print("openOrCreateDatabase Error=" + ae.getMessage());
			return false;
		}
		return true;
	}
	// 关闭缓存库
	public void closeLocalDb(){
		mSQLiteDatabase.close();
	}
	
	public boolean createTable(){
		// Column order here matches the order in which initDataField registers fields, which
		// getJsonByLocalSql depends on when it reads select * results by index.
		String s_sql = "CREATE TABLE " + this.tableName + " (" +
				FIELD_KEY + " integer(32) PRIMARY KEY," +
				FIELD_JSON + " TEXT," +
				FIELD_STATUS + " varchar2(50)," +
				FIELD_DATE + " date)";
		try {
		   mSQLiteDatabase.execSQL(s_sql);

		} catch (Exception ae) {
		     System.out.print("create tablename Error="+ae.getMessage());
		     return false;
		}		
		return true;
	}
	
	public void deleteTable(){
		// 删除表
		mSQLiteDatabase.execSQL("DROP TABLE " + this.tableName);
	}

	
	// 删除数据
	public void deleteJsonData(String s_key){
		// The key is bound as a parameter, while the table name is joined into the statement text.
		mSQLiteDatabase.execSQL("DELETE FROM " + this.tableName +" WHERE "+FIELD_KEY + "=?", new Object[]{s_key});
	}
	// 新增数据
	public boolean addJsonData(String s_key,String s_json,String s_status,String s_date){
		try {
			String  s_sql = "insert into " +  this.tableName + "("
							+ FIELD_KEY + ","
							+ FIELD_JSON + ","
							+ FIELD_STATUS + ","
							+ FIELD_DATE + ")"
							+ " values(?,?,?,?)";
			// A duplicate npk breaks the primary key; the error is caught and the method returns
			// false.
			mSQLiteDatabase.execSQL(s_sql, new Object[]{s_key, s_json, s_status, s_date});

		} catch (Exception ae) {
			// 发生异常
			System.out.print("execSQL Error=" + ae.getMessage());
			return false;
		}

		return true;
	}

	// 初始化数据字段
	public void initDataField(){
		// The order must stay npk, sjson, status, ddate to line up with the table columns.
		this.addField(FIELD_KEY, "关键字", "s", "");
		this.addField(FIELD_JSON, "json数据 ", "s", "");
		this.addField(FIELD_STATUS, "状态", "s", "");
		this.addField(FIELD_DATE, "登记时间", "s", "");
	}
	// 根据key关键字获得缓存库数据
	public boolean getJsonByLocalSql(String s_key){
		// 初始化数据块
		this.dataList = new ArrayList<Map<String, Object>>();	
		
		// The always-true "1=1" lets the key condition be added with "and"; a null or empty key
		// leaves it off, and every row is returned.
		String s_sql = "select * from " + this.tableName +
				" where 1=1 ";
		String[] s_args = null;
		if(s_key!=null&&!s_key.equals("")){
			s_sql += "and npk =?";
			s_args = new String[]{s_key};
		}
		try {

			// Cursor column f is stored under fieldList entry f; when there are fewer fields than
			// columns, the extra columns are skipped.
			Cursor cursor = mSQLiteDatabase.rawQuery(s_sql, s_args);
			try {
				// 遍历所有记录
				while (cursor.moveToNext()) {
					Map<String, Object> map = new HashMap<String, Object>();
					
					// 遍历所有字段
					for (int f = 0; f < this.fieldList.size(); f++) {

						// 获取字段值
						map.put(fieldList.get(f).fieldName, cursor.getString(f));

					}
					this.dataList.add(map);

				}
			} finally {
				cursor.close();
			}


		} catch (Exception ae) {
			// 发生异常
			System.out.print("RawQuerSQL Error=" + ae.getMessage());
			return false;
		}
		return true;
	}

	// 判断表是否存在
	public boolean tabIsExist(String s_tablename) {

		boolean result = false;

		if (s_tablename == null) {

			return false;

		}

		try {
			// Counts the sqlite_master rows of type table with that name; any exception is
			// swallowed and reported as false.
			String s_sql = "select count(*) from sqlite_master where type='table' and name=?";
			Cursor mCur = mSQLiteDatabase.rawQuery(s_sql, new String[]{s_tablename});
			try {
				if (mCur.moveToNext()) {

					int count = mCur.getInt(0);

					System.out.println(count+"=========================");
					if (count > 0) {

						result = true;

					}

				}
			} finally {
				mCur.close();
			}
		} catch (Exception e) {

		}
		return result;
	} 

	public void DeleteDataBase() {
	}
}
