/*
 * Wraps one shared Gson instance, which is safe to use from several threads, so callers need not
 * build their own.
 */
package com.norvarel.framework.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson conversions; a null, empty or malformed JSON text gives null.
 */
public class JSONUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    /**
     * The Type overload lets generic targets, such as a TypeToken's type, be parsed; the Class
     * overload simply delegates here.
     */
    public static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * toJson(null) gives the text "null" rather than null.
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
