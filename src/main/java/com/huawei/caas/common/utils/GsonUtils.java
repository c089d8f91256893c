/*
 * Thin wrappers around one shared Gson instance, built with HTML escaping off so characters such
 * as < and = stay literal in output. The parse methods turn malformed JSON into a logged error and
 * a null result instead of an exception. parseArray builds its List<T> type at runtime through a
 * small ParameterizedType, so callers pass only the element class.
 */
package com.huawei.caas.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static final String TAG = "GsonUtils";

    private static Gson sGson = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * parse string to JsonObject
     *
     * @param jsonData the json string
     * @return JsonObject, or null if the string is not valid json
     */
    public static JsonObject parseObject(String jsonData) {
        JsonObject jsonObject = null;
        try {
            // Null or empty input makes Gson return null rather than throw.
            jsonObject = sGson.fromJson(jsonData, JsonObject.class);
        } catch (JsonSyntaxException exception) {
            HwLogUtil.e(TAG, "parseObject(String jsonData): Gson parse json object error");
        }
        return jsonObject;
    }

    public static <T> T parseObject(String string, Class<T> classOfT) {
        T classObj = null;
        try {
            classObj = sGson.fromJson(string, classOfT);
        } catch (JsonSyntaxException exception) {
            HwLogUtil.e(TAG, "parseObject(String jsonData, Class<T> clazz) Gson parse other object error");
        }
        return classObj;
    }

    public static String parseJsonString(Object object) {
        if (object == null) {
            // Null input short-circuits to null rather than the string "null" that Gson would
            // write.
            return null;
        }
        return sGson.toJson(object);
    }

    public static <T> List<T> parseArray(String jsonStr, Class<T> cls) {
        List<T> list = null;
        try {
            // The type stands for List<cls>: parseArray(json, Foo.class) asks Gson for List<Foo>,
            // so each element is built as a Foo rather than a generic map.
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(cls);
            list = sGson.fromJson(jsonStr, parameterizedType);
        } catch (JsonSyntaxException exception) {
            HwLogUtil.e(TAG, "parseArray: Gson parse array error");
        }
        return list;
    }

    private static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        ParameterizedTypeImpl(Class clz) {
            this.clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // No owner type, as List is a top-level interface.
            return null;
        }
    }
}
