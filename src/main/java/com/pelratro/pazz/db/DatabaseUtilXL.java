/*
 * Stores location records in one SQLite table through WYXLHelper and reads them back as
 * LocationInfoBean objects, with every column read as text except the integer key nid. Each method
 * opens its own database handle and closes it before returning, so no connection is held between
 * calls. queryByState keeps its last result in listall, and Deleteto or MyThread's run then delete
 * exactly those rows by nid and clear the field, so a state query must come before that delete
 * step. UpdateState and queryByState both walk rows in ascending nid order.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelratro.pazz.bean.LocationInfoBean;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtilXL {
	private WYXLHelper helper;
	
	public DatabaseUtilXL(Context context) {
		// createTable is called on the helper while the instance is built, before any query or
		// write of this instance runs.
		helper = new WYXLHelper(context);
		helper.createTable();
	}

	/**
	 * Holds the last list returned by queryByState. It stays null until then and is set back to
	 * null once Deleteto or MyThread has deleted its rows.
	 */
	List<LocationInfoBean> listall;
	
	/**
	 * 添加数据
	 */
	public boolean  Insert(LocationInfoBean locationinfo){
		// The eleven values are bound as arguments rather than joined into the SQL, and nid is
		// left out of the column list, so its value comes from the table definition. Returns true
		// only when execSQL throws no SQLException; the handle is closed in finally on both paths.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "insert into "+WYXLHelper.TABLE_NAME+
				" (sdono,longitude,latitude,address,state,djsj,applxzt,speed,direction,height,accuracy) values " +
				"(?,?,?,?,?,?,?,?,?,?,?)";
		Object[] args = new Object[]{
				String.valueOf(locationinfo.getSdono()),
				String.valueOf(locationinfo.getLongitude()),
				String.valueOf(locationinfo.getLatitude()),
				String.valueOf(locationinfo.getAddress()),
				String.valueOf(locationinfo.getState()),
				String.valueOf(locationinfo.getDjsj()),
				String.valueOf(locationinfo.getApplxzt()),
				String.valueOf(locationinfo.getSpeed()),
				String.valueOf(locationinfo.getDirection()),
				String.valueOf(locationinfo.getHeight()),
				String.valueOf(locationinfo.getAccuracy())};
		System.out.println("===sql:"+sql);
		boolean flag=false;
		try{
			db.execSQL(sql, args);
			flag=true;
		}catch(SQLException e){
			flag=false;
			Log.e("err", "insert failed");
			Log.i("caicai", "insert failed "+e.toString());
			e.printStackTrace();
		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 更新状态
	 */
	public boolean  UpdateState(){
		// The subquery picks the nids of at most 50 rows with state '0', lowest nid first, and the
		// outer update sets those rows to '1'. With rows nid 1 to 120 all at '0', a first call
		// marks 1 to 50 and a second marks 51 to 100.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "update "+WYXLHelper.TABLE_NAME+
				" set state='1' where nid in (select nid from "+WYXLHelper.TABLE_NAME+" where state='0' order by nid asc limit 50)";
		System.out.println("===sql:"+sql);
		boolean flag=false;
		try{
			db.execSQL(sql);
			flag=true;
		}catch(SQLException e){
			flag=false;
			Log.e("err", "update failed");
		}finally{
			db.close();
		}
		
		return flag;
	}
	/**
	 * 删除全部数据
	 */
	public boolean Delete(String id){
		SQLiteDatabase db = helper.getWritableDatabase();
		// The delete has no where clause, so every row in the table is removed.
		String sql="delete from "+WYXLHelper.TABLE_NAME;
		System.out.println("===sql:"+sql);
		boolean flag=false;
		try{
			db.execSQL(sql);
			flag=true;
		}catch(SQLException e){
			flag=false;
			Log.e("err", "delete failed");
		}finally{
			db.close();
		}
		return flag;
	}
	
	/**
	 * 查询获取所有数据
	 */
	public List<LocationInfoBean> queryAll(){
		SQLiteDatabase db = helper.getReadableDatabase();
		List<LocationInfoBean> list = new ArrayList<LocationInfoBean>();
		// Null columns and selection load every column of every row, sorted by nid ascending. On
		// an empty table the loop never runs and an empty list is returned.
		Cursor c = db.query(WYXLHelper.TABLE_NAME, null, null, null,null, null, " nid asc");
		while(c.moveToNext()){
			LocationInfoBean locationinfo = new LocationInfoBean();
			locationinfo.setNid(c.getInt(c.getColumnIndex("nid")));
			locationinfo.setSdono(c.getString(c.getColumnIndex("sdono")));
			locationinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
			locationinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
			locationinfo.setAddress(c.getString(c.getColumnIndex("address")));
			locationinfo.setState(c.getString(c.getColumnIndex("state")));
			locationinfo.setDjsj(c.getString(c.getColumnIndex("djsj")));
			locationinfo.setApplxzt(c.getString(c.getColumnIndex("applxzt")));
			locationinfo.setSpeed(c.getString(c.getColumnIndex("speed")));
			locationinfo.setDirection(c.getString(c.getColumnIndex("direction")));
			locationinfo.setHeight(c.getString(c.getColumnIndex("height")));
			locationinfo.setAccuracy(c.getString(c.getColumnIndex("accuracy")));
			
			list.add(locationinfo);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 查询获取第一条数据
	 */
	public LocationInfoBean queryFirst(){
		SQLiteDatabase db = helper.getReadableDatabase();
		LocationInfoBean locationinfo = new LocationInfoBean();
		// The limit text " 0,1" means offset 0 and one row, so the loop runs at most once, on the
		// row with the smallest djsj. On an empty table the new bean is returned with no setter
		// called, not null.
		Cursor c = db.query(WYXLHelper.TABLE_NAME, null, null, null,null, null, " djsj asc"," 0,1");
		while(c.moveToNext()){
			locationinfo.setNid(c.getInt(c.getColumnIndex("nid")));
			locationinfo.setSdono(c.getString(c.getColumnIndex("sdono")));
			locationinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
			locationinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
			locationinfo.setAddress(c.getString(c.getColumnIndex("address")));
			locationinfo.setState(c.getString(c.getColumnIndex("state")));
			locationinfo.setDjsj(c.getString(c.getColumnIndex("djsj")));
			locationinfo.setApplxzt(c.getString(c.getColumnIndex("applxzt")));
			locationinfo.setSpeed(c.getString(c.getColumnIndex("speed")));
			locationinfo.setDirection(c.getString(c.getColumnIndex("direction")));
			locationinfo.setHeight(c.getString(c.getColumnIndex("height")));
			locationinfo.setAccuracy(c.getString(c.getColumnIndex("accuracy")));
		}
		c.close();
		db.close();
		return locationinfo;
	}
	
	
	/**
	 * 按照主键ID查询 
	 */
	public LocationInfoBean queryByid(int id){
		SQLiteDatabase db = helper.getReadableDatabase();
		LocationInfoBean locationinfo = new LocationInfoBean();
		// nid is passed as a selection argument. When no row matches, the returned bean has no
		// fields set rather than being null.
		Cursor c = db.query(WYXLHelper.TABLE_NAME, new String[]{"nid","sdono","longitude","latitude","address","state","djsj","applxzt","speed","direction","height","accuracy"}, "nid=?", new String[]{""+id}, null, null, null);
		while(c.moveToNext()){
			locationinfo.setNid(c.getInt(c.getColumnIndex("nid")));
			locationinfo.setSdono(c.getString(c.getColumnIndex("sdono")));
			locationinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
			locationinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
			locationinfo.setAddress(c.getString(c.getColumnIndex("address")));
			locationinfo.setState(c.getString(c.getColumnIndex("state")));
			locationinfo.setDjsj(c.getString(c.getColumnIndex("djsj")));
			locationinfo.setApplxzt(c.getString(c.getColumnIndex("applxzt")));
			locationinfo.setSpeed(c.getString(c.getColumnIndex("speed")));
			locationinfo.setDirection(c.getString(c.getColumnIndex("direction")));
			locationinfo.setHeight(c.getString(c.getColumnIndex("height")));
			locationinfo.setAccuracy(c.getString(c.getColumnIndex("accuracy")));
		}
		c.close();
		db.close();
		return locationinfo;
	}
	
	
	
	/**
	 * 按照状态查询  
	 * @param state 状态值 0，1
	 */
	public List<LocationInfoBean> queryByState(String state){
			SQLiteDatabase db = helper.getReadableDatabase();
			List<LocationInfoBean> list = new ArrayList<LocationInfoBean>();
			try {
				
				// The LIKE pattern wraps state in %, so any stored state containing that text
				// matches: "1" matches "1" and also "10". The limit "0,21" returns at most 21
				// rows, starting from the lowest nid.
				Cursor c = db.query(WYXLHelper.TABLE_NAME, new String[]{"nid","sdono","longitude","latitude","address","state","djsj","applxzt","speed","direction","height","accuracy"}, "state like ? ", new String[]{"%"+state+"%"}, null, null, " nid asc","0,21");
				Log.i("caicai", "cursor.getCount() = "+ c.getCount());
				  while(c.moveToNext()){
					  LocationInfoBean locationinfo = new LocationInfoBean();
						locationinfo.setNid(c.getInt(c.getColumnIndex("nid")));
						locationinfo.setSdono(c.getString(c.getColumnIndex("sdono")));
						locationinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
						locationinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
						locationinfo.setAddress(c.getString(c.getColumnIndex("address")));
						locationinfo.setState(c.getString(c.getColumnIndex("state")));
						locationinfo.setDjsj(c.getString(c.getColumnIndex("djsj")));
						locationinfo.setApplxzt(c.getString(c.getColumnIndex("applxzt")));
						locationinfo.setSpeed(c.getString(c.getColumnIndex("speed")));
						locationinfo.setDirection(c.getString(c.getColumnIndex("direction")));
						locationinfo.setHeight(c.getString(c.getColumnIndex("height")));
						locationinfo.setAccuracy(c.getString(c.getColumnIndex("accuracy")));
						list.add(locationinfo);
					}
				// listall is assigned only after every row is read, so a failure earlier in the
				// try leaves its previous value in place for Deleteto.
				listall = list;
				
				
				  c.close();
				  db.close();
				  return listall;
			} catch (Exception e) {
				// Any exception is printed to standard output and logged, and null is returned
				// instead of a list, so callers must check for null.
				StringWriter errors = new StringWriter();
				e.printStackTrace(new PrintWriter(errors));   
				System.out.print(errors.toString());
				Log.i("caicai", "queryByState failed "+e.toString());
				return null;
			} 
		
	}
	
	/**
	 * This inner class uses this instance's helper and listall. Its run deletes each listed row by
	 * nid and then clears the field, like Deleteto but without the null check, so listall must
	 * already be set when run starts.
	 */
	class MyThread implements Runnable{
		public void run() {
			SQLiteDatabase db = helper.getReadableDatabase();
			for(int i=0;i<listall.size();i++){//listall是从查询范回来的实体集合
				db.execSQL("delete from "+WYXLHelper.TABLE_NAME+" where nid=?",new Object[]{listall.get(i).getNid()});//删除表中的数据
			}
			db.close();
			
			listall=null;
		}
	}
	
	/**
	 * Deletes the rows last returned by queryByState, one statement per nid, then clears listall
	 * so a second call does nothing. Rows that did not appear in that query's result are left in
	 * place.
	 */
	public void Deleteto(){
		if(listall!=null){
			SQLiteDatabase db = helper.getReadableDatabase();
			for(int i=0;i<listall.size();i++){
				db.execSQL("delete from "+WYXLHelper.TABLE_NAME+" where nid=?",new Object[]{listall.get(i).getNid()});
			}
			db.close();
			
			listall=null;
		}
	}
	
	

}
