/*
 * Works like DatabaseUtilXL, but on the QFRW_B_Helper table with seven data columns and no speed,
 * direction, height or accuracy. Each method opens and closes its own handle. queryByState saves
 * its result in listall so that Deleteto or MyThread can later delete just those rows by nid. Both
 * UpdateState and queryByState work in batches of 20 rows.
 */
package com.pelratro.pazz.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.pelratro.pazz.bean.LocationInfoBean;

import java.util.ArrayList;
import java.util.List;

public class Database_B_Util {
	private QFRW_B_Helper helper;
	
	public Database_B_Util(Context context) {
		// createTable runs on the helper once for each instance, before any other method can use
		// the table.
		helper = new QFRW_B_Helper(context);
		helper.createTable();
		
	}
	public String getDBPath() {
		  // Returns whatever path the helper reports, unchanged.
		  return helper.getDBPath();
	}
	/**
	 * Holds the result of the latest queryByState. It is null before the first call and again
	 * after a delete pass clears it.
	 */
	List<LocationInfoBean> listall;
	
	/**
	 * 添加数据
	 */
	public boolean  Insert(LocationInfoBean locationinfo){
		// Seven values are bound as arguments. Returns true only if execSQL raises no
		// SQLException, and the handle closes either way.
		SQLiteDatabase db = helper.getWritableDatabase();
		String sql = "insert into "+QFRW_B_Helper.TABLE_NAME+"(sdono,longitude,latitude,address,state,djsj,applxzt) values (?,?,?,?,?,?,?)";
		Object[] args = new Object[]{String.valueOf(locationinfo.getSdono()),String.valueOf(locationinfo.getLongitude()),String.valueOf(locationinfo.getLatitude()),String.valueOf(locationinfo.getAddress()),String.valueOf(locationinfo.getState()),String.valueOf(locationinfo.getDjsj()),String.valueOf(locationinfo.getApplxzt())};
		System.out.println("===sql:"+sql);
		boolean flag=false;
		try{
			db.execSQL(sql, args);
			flag=true;
		}catch(SQLException e){
			flag=false;
			Log.e("err", "insert failed");
		}finally{
			db.close();
		}
		return flag;
	}
	/**
	 * 更新状态
	 */
	public boolean  UpdateState(){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Marks at most 20 state '0' rows as '1', taking the lowest nids first. With 45 such rows,
		// three calls mark 20, 20, then 5.
		String sql = "update "+QFRW_B_Helper.TABLE_NAME+" set state='1' where nid in (select nid from "+QFRW_B_Helper.TABLE_NAME+" where state='0' order by nid asc limit 20)";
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
		// With no where clause, every row is removed whatever the argument.
		String sql="delete from "+QFRW_B_Helper.TABLE_NAME;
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
		// Reads every row in ascending nid order; an empty table yields an empty list.
		Cursor c = db.query(QFRW_B_Helper.TABLE_NAME, null, null, null,null, null, " nid asc");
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
			list.add(locationinfo);
		}
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * 按照主键ID查询 
	 */
	public LocationInfoBean queryByid(int id){
		SQLiteDatabase db = helper.getReadableDatabase();
		LocationInfoBean locationinfo = new LocationInfoBean();
		// A nid with no matching row gives back a bean with no fields set, not null.
		Cursor c = db.query(QFRW_B_Helper.TABLE_NAME, new String[]{"nid","sdono","longitude","latitude","address","state","djsj","applxzt"}, "nid=?", new String[]{""+id}, null, null, null);
		while(c.moveToNext()){
			locationinfo.setNid(c.getInt(c.getColumnIndex("nid")));
			locationinfo.setSdono(c.getString(c.getColumnIndex("sdono")));
			locationinfo.setLongitude(c.getString(c.getColumnIndex("longitude")));
			locationinfo.setLatitude(c.getString(c.getColumnIndex("latitude")));
			locationinfo.setAddress(c.getString(c.getColumnIndex("address")));
			locationinfo.setState(c.getString(c.getColumnIndex("state")));
			locationinfo.setDjsj(c.getString(c.getColumnIndex("djsj")));
			locationinfo.setApplxzt(c.getString(c.getColumnIndex("applxzt")));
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
		// This method has no try block, so an exception reaches the caller and listall keeps its
		// old value. The %state% pattern matches any state containing the text, and "0,20" caps
		// the result at 20 rows.
		Cursor c = db.query(QFRW_B_Helper.TABLE_NAME, new String[]{"nid","sdono","longitude","latitude","address","state","djsj","applxzt"}, "state like ? ", new String[]{"%"+state+"%"}, null, null, " nid asc","0,20");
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
			list.add(locationinfo);
		}
		listall = list;
		c.close();
		db.close();
		return list;
	}
	
	/**
	 * This inner class is bound to this instance. run deletes each listed nid and then clears
	 * listall, so listall must be non-null when it starts.
	 */
	class MyThread implements Runnable{
		public void run() {
			SQLiteDatabase db = helper.getReadableDatabase();
			for(int i=0;i<listall.size();i++){//listall是从查询范回来的实体集合
				db.execSQL("delete from "+QFRW_B_Helper.TABLE_NAME+" where nid=?",new Object[]{listall.get(i).getNid()});//删除表中的数据
			}
			db.close();
			
			listall=null;
		}
	}
	
	/**
	 * Deletes the rows from the last queryByState, one statement per nid, then sets listall to
	 * null so a repeat call does nothing.
	 */
	public void Deleteto(){
		if(listall!=null){
			SQLiteDatabase db = helper.getReadableDatabase();
			for(int i=0;i<listall.size();i++){
				db.execSQL("delete from "+QFRW_B_Helper.TABLE_NAME+" where nid=?",new Object[]{listall.get(i).getNid()});
			}
			db.close();
			
			listall=null;
		}
	}
	
	

}
