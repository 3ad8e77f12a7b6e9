/*
 * Holds the app's shared session state as public static fields: location text, coordinates,
 * numeric settings, cached row lists, phone and device details, and the logged-in user's account
 * and profile data. Callers in the process read and assign these fields directly, so every reader
 * sees one copy. signOut returns the login and profile fields to their starting values. Location,
 * settings, device details, the lists and the sbus pair survive a sign-out. cacheSbusInfo stores
 * the sbus number and name together.
 */
package com.pelratro.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserUtil {

    /**
     * The location fields start empty, and signOut clears none of the five, so the last stored
     * location outlives a sign-out.
     */
    public static String user_province = "";
    public static String user_city = "";
    public static String user_county = "";
    public static String user_street = "";
    /**
     * Unlike the other location fields, this one starts as readable text rather than empty, and
     * signOut never restores it.
     */
    public static String user_detail = "user not open GPS";
    public static String idcard_b = "";
    public static String idcard_f = "";

    /**
     * Both counters start at 0. signOut resets them to 0, and nothing in this class increments
     * them.
     */
    public static int querynum = 0;
    public static int dealnum = 0;

    public static String question = "";
    public static String answer = "";

    public static String lon = "";
    public static String lat = "";
    /**
     * radious and renthouse are kept as strings holding 2000, and minue as the int 60. signOut
     * changes none of them.
     */
    public static String radious = "2000";
    public static String renthouse = "2000";
    public static String wplj = "";
    public static int minue = 60;

    /**
     * These shared mutable lists of row maps are created once and are never replaced or cleared in
     * this class, including by signOut.
     */
    public static List<Map<String, Object>> hotel_list = new ArrayList<Map<String, Object>>();
    public static List<Map<String, Object>> parking_list = new ArrayList<Map<String, Object>>();

    public static String user_phone = "";
    public static String user_phone_xitong = "";
    public static String versionName = "";
    public static String imei = "";

    public static String who_unit = "";

    public static String shuji_region = "";
    public static String shuji_full_addr = "";//户籍地址

    public static int sqlite_version = 1;

    public static String slogin_type = "";
    public static String who_logged = "";
    public static String sother_info = "";

    public static String natal = "";
    public static String snow_full_addr = "";//现住地地址

    public static String webjj_username = "";//登录者姓名
    public static String webjj_loginid = "";//登录者名称
    public static String webjj_orgid = "";
    public static String webjj_orgname = "";//登录所属单位名称
    public static String webjj_nareaid = "";//登录者地区
    public static String webjj_userpid = "";//登录者身份证号
    public static String webjj_userqq = "";//登录者QQ
    public static String webjj_usermail = "";//登录者邮箱
    public static String webjj_usertel = "";//登录者电话
    public static String webjj_userid = "";
    public static String webjj_userno = "";
    public static String webjj_user_kind = "";
    public static String webjj_when_logged = "";//登录时间
    public static String webjj_head_img = "";
    /**
     * webjj_bz and webjj_bbsadmin default to "0" rather than empty, and signOut restores that same
     * "0".
     */
    public static String webjj_bz = "0";//备注
    public static String webjj_bbsadmin = "0";//是否管理员

    public static String valid_term = "";
    public static String app_url = "";
    public static String gender = "";//性别
    public static String dob = "";//出生日期
    public static String nation = "";//民族
    public static String staste = "";
    public static String native_place = "";//籍贯
    public static String marriage = "";//婚姻状况
    public static String sswitch_visage = "";
    public static String edu_degree = "";
    public static String sspeciality = "";
    public static String swork_story = "";
    public static String sstate = "";
    public static String dbbj = "";
    public static String dbsj = "";

    /**
     * Resets the counters and each login and profile field to its declared start value. It leaves
     * untouched the location fields, lon, lat, radious, renthouse, wplj, minue, both lists,
     * user_phone_xitong, versionName, imei, who_unit, sqlite_version, valid_term, app_url and the
     * sbus pair, so those outlive a sign-out.
     */
    public static void signOut() {
        dealnum = 0;
        querynum = 0;
        webjj_username = "";
        webjj_loginid = "";
        webjj_orgid = "";
        webjj_orgname = "";
        webjj_nareaid = "";
        webjj_userpid = "";
        webjj_userqq = "";
        webjj_usermail = "";
        webjj_usertel = "";
        webjj_userid = "";
        webjj_userno = "";
        webjj_user_kind = "";
        webjj_when_logged = "";
        webjj_head_img = "";
        webjj_bz = "0";
        webjj_bbsadmin = "0";
        idcard_b = "";
        idcard_f = "";
        user_phone = "";
        natal = "";
        sother_info = "";
        slogin_type = "";
        who_logged = "";
        shuji_region = "";
        shuji_full_addr = "";
        dob = "";
        gender = "";
        nation = "";
        marriage = "";
        native_place = "";
        snow_full_addr = "";
        sswitch_visage = "";
        edu_degree = "";
        sspeciality = "";
        staste = "";
        swork_story = "";
        sstate = "";
        dbbj = "";
        dbsj = "";
        question = "";
        answer = "";
    }

    public static String sbusno = "";
    public static String sbusname = "";

    /**
     * The UserUtil. prefix is required because the parameters shadow the static fields; without it
     * each assignment would only change the parameter. No method here clears this pair.
     */
    public static void cacheSbusInfo(String sbusno, String sbusname) {
        UserUtil.sbusno = sbusno;
        UserUtil.sbusname = sbusname;
    }

}
