/*
 * Finds or creates a service record on the remote tracking API by user name, and stores its id in
 * FalconUtils.sid for the terminal, column and trace helpers. Each method sends its parameters
 * through HttpConnection.getString and treats a null reply or an errcode other than 10000 as
 * failure, returning 0 or false.
 */
package com.pelratro.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

public class FalconServiceUtils {
	/**
	 * 查询ServiceId，如果没有则创建一个服务
	 */
	public static int initService(String user){
		FalconUtils.page = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("key", FalconUtils.Key);
		params.put("name", user);
		// listService returns 0 both when no service has this name and when the request fails, so
		// either case leads to an add attempt.
		FalconUtils.sid = listService(params);
		if ( FalconUtils.sid == 0 ) {
			FalconUtils.sid = addService(params);
			return FalconUtils.sid==0 ? 0 : FalconUtils.sid;
		} else {
			return FalconUtils.sid;
		}
	}
	/**
	 * 创建服务
	 * @param params ( Map:key, name)
	 */
	public static int addService(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("service/add", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return 0;
		}
		return json.getAsJsonObject("data").getAsJsonObject().getAsJsonPrimitive("sid").getAsInt();
	}
	/**
	 * 删除服务
	 * @param params ( Map:key, name)
	 */
	public static Boolean deleteService(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("service/delete", params);
		if ( json == null 
				|| Integer.valueOf(json.get("errcode").toString()) != 10000 ) {
			return false;
		}
		return true;
	}
	/**
	 * 遍历所有的服务
	 * @param params ( Map:key, name)
	 */
	public static int listService(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("service/list", params);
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
        	// Matches the first result whose name equals the requested name exactly, case
        	// included.
        	if ( object.getAsJsonPrimitive("name").getAsString().equals(params.get("name").toString())) {
        		return object.getAsJsonPrimitive("sid").getAsInt();
        	}
        }
        return 0;
	}
}
