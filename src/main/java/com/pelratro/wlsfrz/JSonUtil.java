/*
 * Copies the top-level members of a JSON object text into a HashMap of org.json values. Nested
 * objects and arrays stay as JSONObject or JSONArray, and malformed text throws JSONException from
 * the constructor.
 */
package com.pelratro.wlsfrz;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 描述：JSON 对象转 Map
 */
public class JSonUtil {

    public static Map<String, Object> getData(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // A JSON null is stored as Java null, not as the JSONObject.NULL marker.
            map.put(key, object.isNull(key) ? null : object.get(key));
        }
        return map;
    }
}
