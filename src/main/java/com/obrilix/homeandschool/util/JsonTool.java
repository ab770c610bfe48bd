/*
 * Wraps one shared Gson instance for turning JSON into maps or objects and back.
 */
package com.obrilix.homeandschool.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson helpers.
 */
public class JsonTool {

	private static final Gson gson = new Gson();

	public static <T> Map<String, T> json2Tmap(String json, Class<T> valueClass) {
		// Values are parsed first as plain objects, so numbers arrive as Double. For example,
		// {"a":1} with String.class yields "1.0".
		Map<String, Object> raw = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		Map<String, T> map = new LinkedHashMap<String, T>();
		if (raw != null) {
			for (Map.Entry<String, Object> e : raw.entrySet()) {
				Object v = e.getValue();
				// Nulls and values already of valueClass pass through, String targets use
				// String.valueOf, and others are re-serialized and parsed as valueClass.
				map.put(e.getKey(), v == null || valueClass.isInstance(v) ? valueClass.cast(v)
						: valueClass == String.class ? valueClass.cast(String.valueOf(v)) : gson.fromJson(gson.toJson(v), valueClass));
			}
		}
		return map;
	}

	public static <T> T json2povo(String json, Class<T> c) {
		return gson.fromJson(json, c);
	}

	public static String createJsonString(Object o) {
		return gson.toJson(o);
	}
}
