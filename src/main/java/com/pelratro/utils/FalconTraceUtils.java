/*
 * Creates a trace under the current service and terminal, uploads location points to it and looks
 * it up again. Every request carries the key plus the sid, tid and trid from FalconUtils, so
 * initService and initTerminal must run before initTrace, and initTrace must run before any
 * upload. initColumn must also have run for the props that pointsUpload sends. A null reply or an
 * errcode other than 10000 counts as failure.
 */
package com.pelratro.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.pelratro.pazz.bean.LocationInfoBean;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FalconTraceUtils {
	public static int initTrace(){
		HashMap params = new HashMap();
		params.put("key", FalconUtils.Key);
		params.put("tid", FalconUtils.tid);
		params.put("sid", FalconUtils.sid);
		FalconUtils.trid = addTrace(params);
		// Returns 0 when no trace was created; otherwise it returns FalconUtils.tid, not the new
		// trid.
		return FalconUtils.trid==0 ? 0 : FalconUtils.tid;
	}
	public static int addTrace(HashMap<String, String> params) {
		JsonObject json = HttpConnection.getString("trace/add", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return 0;
		}
		JsonObject data = json.getAsJsonObject("data");
		if ( data.isJsonNull() ) {
			return 0;
		}
		return data.getAsJsonPrimitive("trid").getAsInt();
	}
	
	public static Boolean deleteTrace() {
		// When no trace id has been recorded yet, no request is made and false is returned.
		if ( FalconUtils.trid != 0 ) {
			HashMap params = new HashMap();
			params.put("key", FalconUtils.Key);
			params.put("tid", FalconUtils.tid);
			params.put("sid", FalconUtils.sid);
			params.put("trid", FalconUtils.trid);
			JsonObject json = HttpConnection.getString("trace/delete", params);
			if ( json == null 
					|| Integer.valueOf(json.get("errcode").toString()) != 10000 ) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 单点上传
	 * @param location
	 * @param locatetime
	 */
	public static boolean pointUpload(String location,long locatetime){
		HashMap params = new HashMap();
		params.put("key", FalconUtils.Key);
		params.put("sid", FalconUtils.sid);
		params.put("tid", FalconUtils.tid);
		params.put("trid", FalconUtils.trid);
		
		JsonArray array = new JsonArray();
		JsonObject point = new JsonObject();
		point.add("location", new JsonPrimitive(location));
		point.add("locatetime", new JsonPrimitive(locatetime));
		array.add(point);
		// The one-point array is sent as its JSON text in a single string parameter, in the same
		// form pointsUpload uses.
		params.put("points", array.toString());
		
		JsonObject json = HttpConnection.getString("point/upload", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return false;
		}
		return true;
	}
	
	/**
	 * 批量上传轨迹点，带轨迹性质
	 * @param list
	 */
	public static boolean pointsUpload(List<LocationInfoBean> list){
		HashMap params = new HashMap();
		params.put("key",FalconUtils.Key);
		params.put("sid", FalconUtils.sid);
		params.put("tid", FalconUtils.tid);
		params.put("trid", FalconUtils.trid);
		JsonArray jarray = new JsonArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(LocationInfoBean bean : list){
			JsonObject point = new JsonObject();
			// Longitude comes first, joined to latitude by a comma; for example, 116.3 and 39.9
			// give "116.3,39.9".
			point.add("location", new JsonPrimitive( bean.getLongitude() +","+ bean.getLatitude()));
			try {
				
				// djsj is parsed as yyyy-MM-dd HH:mm:ss in the default time zone and sent as epoch
				// milliseconds in a string. If parsing throws, both locatetime and height are
				// skipped for that point, but the point is still sent.
				point.add("locatetime", new JsonPrimitive(  String.valueOf(format.parse(bean.getDjsj()).getTime())));
				point.add("height", new JsonPrimitive(  String.valueOf(bean.getHeight())));
			} catch (Exception e) {
				e.printStackTrace();
			}
			JsonObject props = new JsonObject();
			// Props are keyed by the column name that initColumn registers.
			props.add(FalconUtils.applxzt, new JsonPrimitive(bean.getApplxzt()));
			point.add("props", props);
			jarray.add(point);
		}
		
		params.put("points", jarray.toString());
		JsonObject json = HttpConnection.getString("point/upload", params);
		if ( json == null 
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return false;
		}
		return true;
	}
	
	public static JsonObject trsearch(int page){
		HashMap params = new HashMap();
		params.put("key", FalconUtils.Key);
		params.put("sid", FalconUtils.sid);
		params.put("tid", FalconUtils.tid);
		params.put("trid", FalconUtils.trid);
		// page comes from the caller, while pagesize is fixed at 20.
		params.put("page",page);
		params.put("pagesize","20");
		JsonObject json = HttpConnection.getString("terminal/trsearch", params);
		
		if ( json == null
				|| Integer.valueOf(json.getAsJsonPrimitive("errcode").getAsString()) != 10000 ) {
			return null;
		}
		JsonArray array = json.getAsJsonObject("data").getAsJsonArray("tracks");
		Iterator<JsonElement> iterator = array.iterator();  
		JsonElement element = null;
		JsonObject object = null;
        while (iterator.hasNext()){  
        	element = iterator.next();  
        	object = element.getAsJsonObject();
        	// Returns the first track on this page whose trid equals the current trace; returns
        	// null if the request failed or the track is not on this page.
        	if ( object.getAsJsonPrimitive("trid").getAsInt() == FalconUtils.trid ) {
        		return object;
        	}
        }
        return null;
	}
}
