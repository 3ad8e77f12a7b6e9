/*
 * Stores location records in one SQLite table and reads them back as beans, ordered by the nid
 * column. Every method gets a database from the helper and closes it before returning.
 * queryByState keeps its last result in a shared field, and Deleteto or MyThread then delete
 * exactly those rows by nid, so one of them has to run after queryByState. Deleteto clears the
 * field, so a second call does nothing until the next query. UpdateState marks the oldest pending
 * rows, and Delete empties the table.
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

/**
 * 数据库读写数据操作类
 */
public class DatabaseUtil {
    /**
     * Source of database handles. The table is created when this object is built.
     */
    private QFRWHelper helper;
    /**
     * Rows returned by the latest queryByState, used and reset to null by Deleteto and MyThread.
     */
    List<LocationInfoBean> listall;

    public DatabaseUtil(Context context) {
        helper = new QFRWHelper(context);
        helper.createTable();
    }

    /**
     * 向数据库中插入定位记录数据
     */
    public boolean Insert(LocationInfoBean locationinfo) {
        // Becomes true only if the statement runs without SQLException. The database is closed in
        // both cases.
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The eleven placeholders match the eleven listed columns in order. nid is not listed, so
        // it is not set here.
        String sql = "insert into " + helper.TABLE_NAME + "(sdono,longitude,latitude,address,state,djsj,applxzt,speed,direction,height,accuracy) values (?,?,?,?,?,?,?,?,?,?,?)";
        // 值按文本绑定，与原先拼接成字符串时存入的内容一致
        Object[] args = new Object[]{String.valueOf(locationinfo.getSdono()), String.valueOf(locationinfo.getLongitude()),
                String.valueOf(locationinfo.getLatitude()), String.valueOf(locationinfo.getAddress()),
                String.valueOf(locationinfo.getState()), String.valueOf(locationinfo.getDjsj()),
                String.valueOf(locationinfo.getApplxzt()), String.valueOf(locationinfo.getSpeed()),
                String.valueOf(locationinfo.getDirection()), String.valueOf(locationinfo.getHeight()),
                String.valueOf(locationinfo.getAccuracy())};
        System.out.println("===sql:" + sql);
        try {
            // Values passed as bound arguments keep quotes in the address from breaking the
            // statement.
            db.execSQL(sql, args);
            result = true;
        } catch (SQLException e) {
            result = false;
            Log.e("err", "insert failed");
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 更新定位记录状态
     * 更新前20条状态为0的数据
     */
    public boolean UpdateState() {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The subquery picks the 20 rows with the lowest nid whose state is '0' and sets them to
        // '1'. With 35 pending rows one call leaves 15 pending, and with none it succeeds and
        // changes nothing.
        String sql = "update " + helper.TABLE_NAME + " set state='1' where nid in (select nid from " + helper.TABLE_NAME + " where state='0' order by nid asc limit 20)";
        System.out.println("===sql:" + sql);
        try {
            db.execSQL(sql);
            result = true;
        } catch (SQLException e) {
            result = false;
            Log.e("err", "update failed");
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * 删除全部定位记录数据，参数不使用
     */
    public boolean Delete(String sql) {
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // The argument is ignored. The statement has no where clause, so every row is removed.
        String str = "delete from " + helper.TABLE_NAME;
        System.out.println("===sql:" + str);
        try {
            db.execSQL(str);
            result = true;
        } catch (SQLException e) {
            result = false;
            Log.e("err", "delete failed");
        } finally {
            db.close();
        }

        return result;
    }

    /**
     * 查询所有定位数据
     */
    public List<LocationInfoBean> queryAll() {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<LocationInfoBean> list = new ArrayList<LocationInfoBean>();
        // Null columns and filters fetch every column of every row, oldest nid first.
        Cursor cursor = db.query(helper.TABLE_NAME, null, null, null, null, null,
                "nid asc");
        while (cursor.moveToNext()) {
            LocationInfoBean locationinfo = new LocationInfoBean();
            // Columns are looked up by name for each row, so the reading does not depend on the
            // table's column order.
            locationinfo.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            locationinfo.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            locationinfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            locationinfo.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            locationinfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            locationinfo.setState(cursor.getString(cursor.getColumnIndex("state")));
            locationinfo.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            locationinfo.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            locationinfo.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            locationinfo.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            locationinfo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            locationinfo.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            list.add(locationinfo);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 根据id查询定位数据
     */
    public LocationInfoBean queryByid(int id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The bean is created before the query, so an unknown id returns an empty bean rather than
        // null.
        LocationInfoBean locationinfo = new LocationInfoBean();
        Cursor cursor = db.query(helper.TABLE_NAME,
                new String[]{"nid", "sdono", "longitude", "latitude", "address",
                        "state", "djsj", "applxzt", "speed", "direction",
                        "height", "accuracy"}, "nid=?", new String[]{id + ""},
                null, null, null);
        // Each matching row overwrites the same bean, so the last row read is the one returned.
        while (cursor.moveToNext()) {
            locationinfo.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            locationinfo.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            locationinfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            locationinfo.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            locationinfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            locationinfo.setState(cursor.getString(cursor.getColumnIndex("state")));
            locationinfo.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            locationinfo.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            locationinfo.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            locationinfo.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            locationinfo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            locationinfo.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
        }
        cursor.close();
        db.close();
        return locationinfo;
    }

    /**
     * 根据状态值查询数据 取前50条
     */
    public List<LocationInfoBean> queryByState(String state) {
        SQLiteDatabase db = helper.getReadableDatabase();

        List<LocationInfoBean> list = new ArrayList<LocationInfoBean>();
        // The state is wrapped in percent signs, so it matches as a substring: "1" also matches
        // "10" or "21". Results are ordered by nid, and at most 50 come back.
        Cursor cursor = db.query(helper.TABLE_NAME,
                new String[]{"nid", "sdono", "longitude", "latitude", "address",
                        "state", "djsj", "applxzt", "speed", "direction",
                        "height", "accuracy"}, "state like ? ", new String[]{"%" + state + "%"},
                null, null, "nid asc", "0,50");
        // limit n1,n2：n1为偏移量，n2为最多返回的条数
        while (cursor.moveToNext()) {
            LocationInfoBean locationinfo = new LocationInfoBean();
            locationinfo.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            locationinfo.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            locationinfo.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            locationinfo.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            locationinfo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            locationinfo.setState(cursor.getString(cursor.getColumnIndex("state")));
            locationinfo.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            locationinfo.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            locationinfo.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            locationinfo.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            locationinfo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            locationinfo.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            list.add(locationinfo);
        }
        // Remembered so Deleteto can delete exactly the rows just returned, even if newer rows
        // have been inserted since.
        listall = list;
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Deletes the rows last returned by queryByState. With no earlier query, or after a previous
     * call, listall is null and nothing happens.
     */
    public void Deleteto() {

        if (listall != null) {
            SQLiteDatabase db = helper.getReadableDatabase();
            for (int i = 0; i < listall.size(); i++) {
                // One delete per remembered row with nid bound as an argument, so 50 remembered
                // rows mean 50 statements.
                db.execSQL("delete from " + helper.TABLE_NAME + " where nid=?", new Object[]{listall.get(i).getNid()});
            }
            db.close();
            // Reset so the same batch is not deleted twice.
            listall = null;
        }
    }


    /**
     * Performs the same deletions as Deleteto as a Runnable, so the work can be handed to a
     * thread. It has no null check, so queryByState must have filled listall before it runs.
     */
    class MyThread implements Runnable {

        @Override
        public void run() {
            SQLiteDatabase db = helper.getReadableDatabase();
            for (int i = 0; i < listall.size(); i++) {
                db.execSQL("delete from " + helper.TABLE_NAME + " where nid=?", new Object[]{listall.get(i).getNid()});
            }
            db.close();
            // Cleared here as well, so a following Deleteto finds nothing to delete.
            listall = null;
        }

    }

}
