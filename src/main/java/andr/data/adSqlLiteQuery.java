/*
 * Runs SQL supplied by the caller against the shared icanBuffer.db and pages the query results
 * into the inherited dataList using LIMIT and OFFSET. getDataByLocalSqlPage resets to page 0 and
 * remembers the query. getDataMoreByLocal then moves to the next page and appends the next slice.
 * openLocalDb must be called first, and fieldList must list the result columns in select order,
 * because values are read by position.
 */
package andr.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class adSqlLiteQuery extends adPageQueryBean
{
	//缓存库暂存sql
	public String  localsql;
	// sqllite对象
	private SQLiteDatabase mSQLiteDatabase = null;
	// sqllite库名称
	private final static String DATABASE_NAME = "icanBuffer.db";

	// 公用方法
	// 打开缓存库
	public boolean openLocalDb(Activity tab){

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
	
	// 执行建表sql
	public boolean createTable(String s_sql){
		try {
		   mSQLiteDatabase.execSQL(s_sql);

		} catch (Exception ae) {
		     System.out.print("create tablename Error="+ae.getMessage());
		     return false;
		}		
		return true;
	}
	
	public boolean deleteTable(String s_tabName){
		try {
			 // 删除表
			mSQLiteDatabase.execSQL("DROP TABLE " + s_tabName);
			
		} catch (Exception ae) {
			System.out.print("DROP TABLE Error="+ae.getMessage());
			return false;
		}		
		return true;
	}
	// 执行Sql
	public boolean execLocalSql(String s_sql){
      try {
    	   mSQLiteDatabase.execSQL(s_sql);
      } catch (Exception ae) {
       // 发生异常
       System.out.print("execSQL Error="+ae.getMessage());
       return false;
      }		
		
		return true;
	}
	
	//生成分页查询sql   返回
	public String pageSql(String s_sql){
		
		// Example: pageSize 10 and currPageIndex 2 give " limit 10 Offset 20" appended to the
		// query.
		String s_str = s_sql + " limit "+this.pageSize+" Offset "+this.pageSize*this.currPageIndex;
		
		return s_str;
		
	}
	
	//据sql 查询分页数据  返回
	public boolean  getDataByLocalSqlPage(String s_sql){
		//生成查询并赋值
		this.localsql = s_sql ;
		// pageCount here counts the pages loaded so far and is raised by getDataMoreByLocal; it is
		// not a total from a server.
		this.pageCount =0;
		this.currPageIndex =0;
		this.localsql = s_sql;
		//设置页码为0 设置 局域sql
		return this.getDataByLocalSql(pageSql(s_sql));

	}	
	//缓存库  增加下一页
	public boolean getDataMoreByLocal(){
		// nextPage runs before the query so that pageSql computes the following offset; a nonzero
		// page makes getDataByLocalSql append rather than replace.
		this.nextPage();
		pageCount++;
		return this.getDataByLocalSql(pageSql(this.localsql));
	}	
	//缓存库查询sql   返回结果集
	public boolean getDataByLocalSql(String s_sql){
		// 初始化数据块		
		if(this.currPageIndex==0 ||this.dataList==null){
			this.dataList = new ArrayList<Map<String, Object>>();
		}
		
		try {
			// The query runs with no bound arguments, so s_sql must be complete; column f goes
			// under fieldList entry f.
			Cursor cursor = mSQLiteDatabase.rawQuery(s_sql, null);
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
	public boolean tbIsExist(String s_tablename) {

		boolean result = false;

		if (s_tablename == null) {

			return false;

		}

		try {
			// Any exception during the lookup is swallowed and reported as false.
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
