package com.obrilix.homeandschool.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Gson helpers.
 */
public class JsonTool {

	private static final Gson gson = new Gson();

	public static <T> Map<String, T> json2Tmap(String json, Class<T> valueClass) {
		Map<String, Object> raw = gson.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		Map<String, T> map = new LinkedHashMap<String, T>();
		if (raw != null) {
			for (Map.Entry<String, Object> e : raw.entrySet()) {
				Object v = e.getValue();
				map.put(e.getKey(), v == null || valueClass.isInstance(v) ? valueClass.cast(v)
						: valueClass == String.class ? valueClass.cast(String.valueOf(v)) : gson.fromJson(gson.toJson(v), valueClass));
			}
		}
		return map;
	}

	/**
	 * Also takes the text of a map's toString(), {key=value, key=value}, which FileUpload hands
	 * on.
	 */
	public static <T> T json2povo(String json, Class<T> c) {
		try {
			return gson.fromJson(json, c);
		} catch (JsonSyntaxException e) {
			String body = json.trim();
			body = body.substring(1, body.length() - 1);
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (String pair : body.split(", (?=[^,=]+=)")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), pair.substring(i + 1));
				}
			}
			return gson.fromJson(gson.toJsonTree(map), c);
		}
	}

	public static String createJsonString(Object o) {
		return gson.toJson(o);
	}
}
