/*
 * Turns a JSON array of wrapper objects into a list of models.
 */
package com.quaralia.frame.core.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads server lists, arrays of {"<Name>Info": {...}}, into models.
 */
public class JsonUtil {
    public static <T> List<T> DocumentJson(JsonArray array, Class<T> c, String key) {
        List<T> list = new ArrayList<T>();
        Gson gson = new Gson();
        for (JsonElement element : array) {
            // Each element must be a JSON object; when it lacks key, get() returns null and Gson
            // returns null for it, so the list gets a null entry at that position.
            list.add(gson.fromJson(element.getAsJsonObject().get(key), c));
        }
        return list;
    }
}
