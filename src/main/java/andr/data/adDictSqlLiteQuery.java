/*
 * Keeps a local SQLite table with code, pycode, wbcode and datacn columns and loads prefix-matched
 * rows into the inherited dataList. openLocalDb must run first: it sets tableName and the database
 * handle that every other method uses, and the handle stays null if opening fails. initDictField
 * registers the four columns in table order so getDictByLocalSql can map each cursor column by
 * position to a field name. Several methods report failure by printing and returning false rather
 * than throwing.
 */
package andr.data;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class adDictSqlLiteQuery extends adPageQueryBean {
	
	
	
	private final static String DATABASE_NAME="tchDict.db";
	public String tableName="";
	private static final String FIELD_CODE = "code";
	private static final String FIELD_PYCODE = "pycode";
	private static final String FIELD_WBCODE = "wbcode";
	private static final String FIELD_CN = "datacn";
	
	private SQLiteDatabase mSQLiteDatabase=null;
	
	public boolean openLocalDb(Activity _context,String _tablename){
		tableName=_tablename;
		try{
			// The same database file is opened whatever the table name; only tableName changes
			// between calls.
			mSQLiteDatabase =_context.openOrCreateDatabase(DATABASE_NAME, 
					_context.MODE_PRIVATE, null);
			return true;
			}
			catch(Exception a){
				System.out.print("openOrCreateDatabase Error="+a.getMessage());
				return false;
			}
	}
	
	public void closeLocalDb(){
		// Throws NullPointerException if openLocalDb never succeeded; deleteTable and deleteZdData
		// behave the same and also let SQL errors propagate.
		mSQLiteDatabase.close();
	}
	
	public boolean createTable(){
		// code is the primary key, so addDictData with a repeated code fails and returns false;
		// running this on an existing table also returns false, which tabIsExist can guard.
		String s="CREATE TABLE " + tableName + " (" 
		+ FIELD_CODE   + " varchar(32) " + "PRIMARY KEY," 
		+ FIELD_PYCODE + " varchar2(50),"
		+ FIELD_WBCODE + " varchar2(50),"
		+ FIELD_CN     + " varchar(500)" + ")"; 
		try{
		  mSQLiteDatabase.execSQL(s);
		  return true;
		}
		catch(Exception a){
				System.out.print("create tablename Error="+a.getMessage());
				return false;
			}
	}
	
	public void deleteTable(){
		String s="DROP TABLE "+ tableName;
		mSQLiteDatabase.execSQL(s);
	}
	
	
	public void deleteZdData(String code){
		String s = "DELETE FROM "+tableName+" WHERE code=?";
		mSQLiteDatabase.execSQL(s, new Object[]{code});
	}
	
	public boolean addDictData(String code,String pycode,String wbcode,String cn){
		try{
		String s="";
		s="insert into "+tableName+"("+FIELD_CODE+","
		                              +FIELD_PYCODE+","+FIELD_WBCODE+","+FIELD_CN+") values(?,?,?,?)";
		mSQLiteDatabase.execSQL(s, new Object[]{code, pycode, wbcode, cn});
		return true;
		}
		catch(Exception a){
			System.out.print("execSQL Error="+a.getMessage());
			return false;
		}
		
	}
	
	public void initDictField(){
		addField(FIELD_CODE, "字典编码", "s","");
		addField(FIELD_PYCODE, "拼音编码", "s","");
		addField(FIELD_WBCODE, "五笔编码", "s","");
		addField(FIELD_CN, "字典数据", "s","");
	}
	
	
	/*
	 * 按编码前缀查询，结果存入dataList
	 */
	public boolean getDictByLocalSql(String code,String pycode,String wbcode){
		// dataList is replaced on every call, so a failed query leaves it empty or partly filled.
		dataList=new ArrayList<Map<String,Object>>();
		String s="select * from "+tableName+" where 1=1 ";
		List<String> args=new ArrayList<String>();
		// Each non-empty argument adds a prefix match, e.g. code "01" becomes the pattern "01%";
		// with all three empty, every row is returned.
		if(!(code==null || code.equals(""))){
			s += "and "+FIELD_CODE+" like ?";
			args.add(code+"%");
		}
		if(!(pycode==null || pycode.equals(""))){
			s += "and "+FIELD_PYCODE+" like ?";
			args.add(pycode+"%");
		}
		if(!(wbcode==null || wbcode.equals(""))){
			s += "and "+FIELD_WBCODE+" like ?";
			args.add(wbcode+"%");
		}
		
		try{
			Cursor cs=mSQLiteDatabase.rawQuery(s, args.toArray(new String[0]));
			try{
				while(cs.moveToNext()){
					Map<String,Object> m=new HashMap<String,Object>();
					// Column i of select * is stored under fieldList entry i, so fieldList must
					// follow the table's column order as initDictField does; a fieldList longer
					// than the columns makes getString throw and the method returns false.
					for (int i = 0; i < fieldList.size(); i++) {
						String f = fieldList.get(i).fieldName;
						m.put(f, cs.getString(i));
					}
					dataList.add(m);
				}
			}finally{
				// Closing in finally releases the cursor even when reading a row throws.
				cs.close();
			}
		return true;
		}
		catch(Exception a){
			System.out.print("RawQuerSQL Error="+a.getMessage());
			return false;
		}
	}
	
	public void DeleteDataBase(){
		
	}
	
	/*
	 * 判断表是否存在
	 */
	public boolean tabIsExist(String tabName){
		boolean result=false;
		if(tabName == null){return false;}
		try {
			// sqlite_master holds one row per table, so the count is 0 or 1; any exception leaves
			// the result false.
			String sql = "select count(*) from sqlite_master where type='table' and name=?";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, new String[]{tabName});
			try {
				if (cursor.moveToNext()) {
					int count = cursor.getInt(0);
					System.out.println(count+ "=========================");
					if (count > 0) {
						result = true;
					}
				}
			} finally {
				cursor.close();
			}
		} catch (Exception e) {

		}
		return result;
	}
	
	
	
}
