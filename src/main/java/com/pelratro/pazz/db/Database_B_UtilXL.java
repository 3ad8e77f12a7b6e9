/*
 * Stores GPS points in the locationinfoxl_b table of mydataxl.db and reads them back as
 * LocationInfoBean objects. The constructor builds a WYXL_B_Helper and asks it to create the
 * table. Every method then opens its own handle from that helper and closes it before returning.
 * Batches flow through the shared listall field: queryByState loads up to 20 matching rows and
 * remembers them, and Deleteto or MyThread later deletes exactly those rows by nid and clears the
 * field, so queryByState must run first. UpdateState is a separate batch step that flips the
 * oldest 20 rows with state '0' to '1'.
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

/**
 * Apart from listall, each public method is self-contained and no database handle stays open
 * between calls.
 */
public class Database_B_UtilXL {
    private WYXL_B_Helper helper;
    /**
     * Rows returned by the latest successful queryByState. It is null before the first query and
     * again after Deleteto or MyThread has deleted them.
     */
    List<LocationInfoBean> listall;

    public Database_B_UtilXL(Context context) {
        helper = new WYXL_B_Helper(context);
        // createTable issues a plain CREATE TABLE, so when the table already exists the helper
        // catches and prints the error, and construction still succeeds.
        helper.createTable();
    }

    /**
     * Returns true once execSQL completes and false if SQLite raises SQLException; the finally
     * block closes the handle in both cases.
     */
    public boolean Insert(LocationInfoBean info) {
        //向数据库中插入一个新的GPS点
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // nid is left out of the column list, so SQLite assigns it as the INTEGER PRIMARY KEY,
        // normally one above the largest existing nid. The eleven placeholders match the eleven
        // listed columns in order.
        String sql = "insert into " + WYXL_B_Helper.TABLE_NAME
                + "(sdono,longitude,latitude,address,state,djsj,applxzt,speed,direction,height,accuracy)" +
                " values " +
                "(?,?,?,?,?,?,?,?,?,?,?)";
        //值以文本形式绑定，与拼接字符串时保存的内容一致
        Object[] bindArgs = new Object[]{
                String.valueOf(info.getSdono()),
                String.valueOf(info.getLongitude()),
                String.valueOf(info.getLatitude()),
                String.valueOf(info.getAddress()),
                String.valueOf(info.getState()),
                String.valueOf(info.getDjsj()),
                String.valueOf(info.getApplxzt()),
                String.valueOf(info.getSpeed()),
                String.valueOf(info.getDirection()),
                String.valueOf(info.getHeight()),
                String.valueOf(info.getAccuracy())};
        // Only the statement with its placeholders is printed, not the bound values.
        System.out.println("===sql:" + sql);
        try {
            db.execSQL(sql, bindArgs);
            result = true;
        } catch (SQLException sqle) {
            Log.e("err", "insert failed");
            result = false;
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * The subquery picks the 20 smallest nid values whose state is '0'. With 35 such rows, one
     * call updates the first 20 and leaves 15; with none, the statement still succeeds and returns
     * true.
     */
    public boolean UpdateState() {
        //将前20条state为0的记录的state更新为1
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update " + WYXL_B_Helper.TABLE_NAME
                + " set state" + "='1'"
                + " where nid in " + "(select nid from "
                + WYXL_B_Helper.TABLE_NAME + " where state" + "='0' order by nid" + " asc limit " + "20" + ")";
        System.out.println("===sql:" + sql);
        try {
            db.execSQL(sql);
            result = true;
        } catch (SQLException sqle) {
            Log.e("err", "update failed");
            result = false;
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Returns true after the statement runs and false on SQLException, closing the handle either
     * way.
     */
    public boolean Delete(String nid) {
        //删除所有数据
        boolean result = false;
        SQLiteDatabase db = helper.getWritableDatabase();
        // With no where clause, the table is emptied but kept. Because nid is not AUTOINCREMENT,
        // the next Insert starts again at nid 1.
        String sql = "delete from " + WYXL_B_Helper.TABLE_NAME;
        System.out.println("===sql:" + sql);
        try {
            db.execSQL(sql);
            result = true;
        } catch (SQLException sqle) {
            Log.e("err", "delete failed");
            result = false;
        } finally {
            db.close();
        }
        return result;
    }

    /**
     * Reads every column of every row, in nid order, into new beans; an empty table gives an empty
     * list, never null.
     */
    public List<LocationInfoBean> queryAll() {
        //查询所有数据
        SQLiteDatabase db = helper.getReadableDatabase();
        List<LocationInfoBean> list = new ArrayList<>();
        // Passing null for columns selects all of them, so each getColumnIndex name below is
        // present in the result.
        Cursor cursor = db.query(WYXL_B_Helper.TABLE_NAME, null, null, null, null, null, "nid asc");
        while (cursor.moveToNext()) {
            LocationInfoBean info = new LocationInfoBean();
            info.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            info.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            info.setState(cursor.getString(cursor.getColumnIndex("state")));
            info.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            info.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            info.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            info.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            info.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            info.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
            list.add(info);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the row with the smallest djsj value. If the table is empty, the bean comes back
     * with no setter called rather than null.
     */
    public LocationInfoBean queryFirst() {
        //按djsj升序查询第一条数据
        SQLiteDatabase db = helper.getReadableDatabase();
        LocationInfoBean info = new LocationInfoBean();
        // Limit "0,1" means offset 0 and count 1, so the loop body runs at most once. djsj has no
        // declared type and Insert stores it as text, so the order is plain string comparison.
        Cursor cursor = db.query(WYXL_B_Helper.TABLE_NAME, null, null, null, null, null, "djsj asc", "0,1");
        while (cursor.moveToNext()) {
            info.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            info.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            info.setState(cursor.getString(cursor.getColumnIndex("state")));
            info.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            info.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            info.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            info.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            info.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            info.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
        }
        cursor.close();
        db.close();
        return info;
    }

    /**
     * Looks up one row by primary key. An unknown nid gives back a bean with nothing set rather
     * than null.
     */
    public LocationInfoBean queryByid(int nid) {
        //根据nid查询数据
        SQLiteDatabase db = helper.getReadableDatabase();
        LocationInfoBean info = new LocationInfoBean();
        String columns[] = new String[]{"nid", "sdono", "longitude", "latitude", "address", "state", "djsj", "applxzt", "speed", "direction", "height", "accuracy"};
        String selection = "nid=?";
        // The int is bound as text, and SQLite converts it to a number when comparing it with the
        // integer nid column.
        String[] selectionArgs = new String[]{nid + ""};
        Cursor cursor = db.query(WYXL_B_Helper.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        // nid is unique, so at most one row is read.
        while (cursor.moveToNext()) {
            info.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
            info.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
            info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
            info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            info.setState(cursor.getString(cursor.getColumnIndex("state")));
            info.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
            info.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
            info.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
            info.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
            info.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            info.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
        }
        cursor.close();
        db.close();
        return info;
    }

    /**
     * On any exception this prints the stack trace and returns null, so callers must handle null
     * as well as an empty list.
     */
    public List<LocationInfoBean> queryByState(String state) {
        //根据状态查询前20条数据，并记录到listall中
        SQLiteDatabase db = helper.getReadableDatabase();
        List<LocationInfoBean> list = new ArrayList<>();
        try {

            String columns[] = new String[]
                    {"nid", "sdono", "longitude", "latitude", "address", "state", "djsj", "applxzt", "speed", "direction", "height", "accuracy"};
            String selection = "state" + " like ? ";
            // Wrapping the argument in % makes LIKE match any state containing it, so "1" also
            // matches a stored "10".
            String[] selectionArgs = new String[]{"%" + state + "%"};
            // Returns at most 20 rows, lowest nid first, which is the same batch size UpdateState
            // uses.
            Cursor cursor = db.query(WYXL_B_Helper.TABLE_NAME, columns, selection, selectionArgs, null, null, "nid asc", "0,20");
            while (cursor.moveToNext()) {
                LocationInfoBean info = new LocationInfoBean();
                info.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                info.setSdono(cursor.getString(cursor.getColumnIndex("sdono")));
                info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                info.setState(cursor.getString(cursor.getColumnIndex("state")));
                info.setDjsj(cursor.getString(cursor.getColumnIndex("djsj")));
                info.setApplxzt(cursor.getString(cursor.getColumnIndex("applxzt")));
                info.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
                info.setDirection(cursor.getString(cursor.getColumnIndex("direction")));
                info.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                info.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
                list.add(info);
            }
            // listall is replaced only when the query succeeds, so a failing query leaves the
            // previous batch in place for Deleteto.
            listall = list;
            cursor.close();

            db.close();
            return list;
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            System.out.print(sw.toString());
            return null;
        }
    }

    /**
     * Deletes each row remembered by the last queryByState, one statement per nid, then clears
     * listall so a repeat call does nothing until the next query.
     */
    public void Deleteto() {

        // listall is null when no queryByState has succeeded since the last deletion, and in that
        // case nothing is done.
        if (listall != null) {

            SQLiteDatabase db = helper.getReadableDatabase();
            for (int i = 0; i < listall.size(); i++) {

                //删除上次按状态查询到的记录
                db.execSQL("delete from " + WYXL_B_Helper.TABLE_NAME + " where nid=?", new Object[]{listall.get(i).getNid()});
            }
            db.close();
            listall = null;
        }

    }

    /**
     * Runnable form of Deleteto for use on another thread. listall must be non-null when run
     * starts, and the field is shared with the outer instance.
     */
    class MyThread implements Runnable {

        @Override
        public void run() {
            SQLiteDatabase db = helper.getReadableDatabase();
            for (int i = 0; i < listall.size(); i++) {

                //删除上次按状态查询到的记录
                db.execSQL("delete from " + WYXL_B_Helper.TABLE_NAME + " where nid=?", new Object[]{listall.get(i).getNid()});
            }
            db.close();
            listall = null;
        }

    }

}
