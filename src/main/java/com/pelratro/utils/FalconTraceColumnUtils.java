/*
 * Makes sure the service in FalconUtils.sid has a string point column named by
 * FalconUtils.applxzt, which pointsUpload later fills through each point's props. initColumn
 * checks the column list first and adds the column only when it is not listed, returning true if
 * either step succeeds.
 */
package com.pelratro.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;

public class FalconTraceColumnUtils {
	public static Boolean initColumn() {
		HashMap params = new HashMap();
		params.put("key", FalconUtils.Key);
		params.put("sid", FalconUtils.sid);
		// The column name comes from the shared FalconUtils field, so the upload code uses the
		// same key.
		params.put("column", FalconUtils.applxzt);
		params.put("type", "string");
		if ( listColumn(params) ) {
			return true;
		} else {
			if ( addColumn(params) ) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * 创建轨迹性质的字段
	 * @param params ( Map:key, sid, column, type(string)
	 */
	public static Boolean addColumn(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("point/column/add", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return false;
		}
		return true;
	}
	/**
	 * 查询轨迹性质的字段
	 * @param params ( Map: key, sid, column(指定),type(string)
	 */
	public static Boolean listColumn(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("point/column/list", params);
		if ( json == null
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 
				|| json.get("data").isJsonNull() ) {
			return false;
		}
		JsonArray array = json.getAsJsonObject("data").getAsJsonArray("results");
		Iterator<JsonElement> iterator = array.iterator();  
		JsonElement element = null;
		JsonObject object = null;
        while (iterator.hasNext()){  
        	element = iterator.next();  
        	object = element.getAsJsonObject();
        	// Only the column name is compared; the type in params is not checked against the
        	// listed column.
        	if ( object.getAsJsonPrimitive("column").getAsString().equals(params.get("column").toString())) {
        		return true;
        	}
        }
        return false;
	}
}
