/*
 * Finds or creates a terminal by user name under the service in FalconUtils.sid, and stores its id
 * in FalconUtils.tid, so initService must have set sid first. Requests and failure handling follow
 * the service helpers: a null reply or an errcode other than 10000 yields 0 or false.
 */
package com.pelratro.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

public class FalconTerminalUtils {
	/**
	 * 判断是否创建终端
	 * @param user
	 */
	public static int initTerminal(String user){
		// The raw HashMap lets the int sid sit beside the string values; it is passed unchanged to
		// the typed methods.
		HashMap params = new HashMap();
		params.put("key", FalconUtils.Key);
		params.put("name", user);
		params.put("sid", FalconUtils.sid);
		// A 0 from listTerminal, meaning no match or a failed request, triggers an add.
		FalconUtils.tid = listTerminal(params);
		if ( FalconUtils.tid == 0 ) {
			FalconUtils.tid = addTerminal(params);
			return FalconUtils.tid==0 ? 0 : FalconUtils.tid;
		} else {
			return FalconUtils.tid;
		}
	}
	/**
	 * 创建终端
	 * @param params (Map:key,name,sid)
	 */
	public static int addTerminal(HashMap<String, String> params){
		JsonObject json = HttpConnection.getString("terminal/add", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return 0;
		}
		JsonObject data = json.getAsJsonObject("data");
		if ( data.isJsonNull() ) {
			return 0;
		}
		return data.getAsJsonPrimitive("tid").getAsInt();
	}
	/**
	 * 删除终端
	 * @param params (Map:key, tid, sid)
	 */
	public static Boolean deleteTerminal(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("terminal/delete", params);
		if ( json == null 
				|| Integer.valueOf(json.get("errcode").toString()) != 10000 ) {
			return false;
		}
		return true;
	}
	/**
	 * 遍历终端
	 * @param params (Map:key, sid)
	 */
	public static int listTerminal(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("terminal/list", params);
		if ( json == null
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 
				|| json.get("data").isJsonNull() ) {
			return 0;
		}
		JsonArray array = json.getAsJsonObject("data").getAsJsonArray("results");
		Iterator<JsonElement> iterator = array.iterator();  
		JsonElement element = null;
		JsonObject object = null;
        while (iterator.hasNext()){  
        	element = iterator.next();  
        	object = element.getAsJsonObject();
        	// Returns the tid of the first terminal whose name equals the requested one, or 0 if
        	// none does.
        	if ( object.getAsJsonPrimitive("name").getAsString().equals(params.get("name").toString())) {
        		return object.getAsJsonPrimitive("tid").getAsInt();
        	}
        }
        return 0;
	}
}
