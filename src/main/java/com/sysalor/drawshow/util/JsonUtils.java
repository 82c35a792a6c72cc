/*
 * Converts between objects and JSON with Gson, and reads a string two levels deep from JSON text
 * with org.json. Parse failures are caught and turned into null or the caller's default rather
 * than thrown.
 */
package com.sysalor.drawshow.util;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    //fromJson () 根据提供的json字符串将返回对应的Java对象。
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Any parse error yields null, so callers must handle a null result.
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object src) {
        return new Gson().toJson(src);
    }

    public static String getJsonValue(String jsonString, String key, String subKey) {
        // Uses "" as the default value.
        return getNestedJsonValue(jsonString, key, subKey, "");
    }

    public static String getNestedJsonValue(String jsonString, String key, String subKey, String defaultValue) {
        // Returns the default when the text is not valid JSON, the outer key is missing or is not
        // an object, or the inner key is missing. For example, {"user":{"name":"Ann"}} with "user"
        // and "name" gives "Ann".
        String value = defaultValue;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject nestedObject;
            if (jsonObject.has(key)) {
                nestedObject = jsonObject.getJSONObject(key);
                if (nestedObject != null && nestedObject.has(subKey)) {
                    value = optStringOrDefault(nestedObject, subKey, defaultValue);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String optStringOrDefault(JSONObject nestedObject, String subKey, String defaultValue) {
        String result = defaultValue;
        try {
            result = nestedObject.optString(subKey);
            // optString turns a JSON null into the text "null", so that case and a literal "null"
            // string both map to the default.
            if ("null".equalsIgnoreCase(result)) {
                result = defaultValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
