/*
 * Turns org.json text into plain Java collections: objects become TreeMaps and arrays become
 * ArrayLists, with toMap, toList and toValue calling one another so every nested level is
 * converted. Strings, numbers and booleans are kept as org.json gives them.
 */
package com.mimevan.babycard.base.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    /** A JSON object as a sorted Map (callers cast it to TreeMap); nested objects and arrays become Maps and Lists. */
    public static Map<String, Object> parseMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }

    /** A JSON array (of objects) as a List of Maps. */
    public static List<Object> parseMapList(String json) throws JSONException {
        return toList(new JSONArray(json));
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        // TreeMap keeps the keys in natural string order, so iteration is sorted whatever order
        // the JSON text had.
        Map<String, Object> map = new TreeMap<String, Object>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.get(i)));
        }
        return list;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        }
        // JSON null arrives as the JSONObject.NULL marker; it becomes Java null, which both
        // TreeMap and ArrayList accept as a value.
        return value == JSONObject.NULL ? null : value;
    }
}
