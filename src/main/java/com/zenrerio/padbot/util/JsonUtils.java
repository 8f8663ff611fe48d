/*
 * Converts between JSON text and Java objects through one shared Gson instance built once when the
 * class loads. That instance reads booleans leniently through BooleanSerializer, writes characters
 * such as < and & as-is, and handles java.util.Date with the pattern yyyy-MM-dd HH:mm:ss. The
 * parse methods return null for null or blank input, as judged by StringUtils.isEmpty, and log
 * Gson errors instead of throwing them.
 */
package com.zenrerio.padbot.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
	private static Gson gson;
	static{ 
		/**
		 * 所有代码初始化程序请写在这里 
		 */
		GsonBuilder gsonBuilder = new GsonBuilder();
		BooleanSerializer serializer = new BooleanSerializer();
		gsonBuilder.registerTypeAdapter(Boolean.class, serializer);
		// Both the boxed and the primitive type are registered, so Boolean and boolean fields
		// alike get the lenient reading.
		gsonBuilder.registerTypeAdapter(boolean.class, serializer);
        gsonBuilder.disableHtmlEscaping();
        gson = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create(); 
	}
	

	/**
	 * convert the jsonString to object
	 * @param jsonString
	 * @param clazz
	 * @return
	 */
	public static <T> T jsonToObject(String jsonString, Class<T> clazz) {
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		T object = null;
		try {
			object = gson.fromJson(jsonString, clazz);
		} catch (Exception e) {
			Log.e("gson", e.getMessage());
		}
		return object;
	}
 
	/**
	 * convert the jsonString to object list
	 * @param jsonString
	 * @param typeToken
	 * @return
	 */
	public static<T> List<T> jsonToArray(String jsonString,TypeToken typeToken) {
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		List<T> objectList = null;
		try {
			// The target type comes only from the TypeToken, such as one built for List<Foo>; T is
			// not checked against it.
			objectList = gson.fromJson(jsonString, typeToken.getType());
		} catch (Exception e) {
			Log.e("gson", e.getMessage());
		}
		return objectList;
	}

	/**
	 * convert the jsonString to Map object
	 * @param jsonString
	 * @param typeToken 
	 * @return
	 */
	public static <T1, T2> Map<T1,T2> jsonToMap(String jsonString,TypeToken typeToken) {
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		Map<T1, T2> objectMap = null;
		try {
			objectMap = gson.fromJson(jsonString, typeToken.getType());
		} catch (Exception e) {
			Log.e("gson", e.getMessage());
			// Unlike the other parse methods, a parse failure here gives an empty map rather than
			// null, though blank input still gives null.
			objectMap = new HashMap<T1,T2>();
		}
		return objectMap;
	}
 
	/**
	 * convert the object to jsonString
	 * @param object
	 * @return
	 */
	public static String objectToJson(Object object) {
		// A null object gives null, not the text "null" that Gson itself would write.
		if (object == null) {
			return null;
		}
		String jsonString = null;
		try {
			jsonString = gson.toJson(object);
		} catch (Exception e) {
			Log.e("gson", e.getMessage());
		}
		return jsonString;
	}
}
