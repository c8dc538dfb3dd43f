/*
 * Converts between JSON strings and objects with Gson, building a new Gson per call with one date
 * pattern used for both reading and writing.
 */
package app.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON工具类
 */
public class JsonUtils {
    /**
     * 将JSON字符串转为java对象
     */
    public static <T> T fromJson(String jsonStr, Class<T> cls) {
        // Null or empty input returns null without invoking Gson.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = builder.create();
        return gson.fromJson(jsonStr, cls);
    }

    /**
     * 将java对象转为JSON字符串
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        Gson gson = builder.create();
        // Serialising by the runtime class includes fields declared in subclasses.
        return gson.toJson(obj, obj.getClass());
    }
}
