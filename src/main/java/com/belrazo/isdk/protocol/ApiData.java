/*
 * Wraps a JSON object from a response and reads nested objects, numbers, key names and lists of
 * objects from it.
 */
package com.belrazo.isdk.protocol;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data of a reply or event, read as typed values.
 */
public class ApiData extends ApiObject {

    public ApiData(JSONObject json) {
        super(json);
    }

    public ApiData getObject(String key) {
        JSONObject child = json.optJSONObject(key);
        // Null when the key is missing or its value is not a JSON object.
        return child == null ? null : new ApiData(child);
    }

    public int getInt(String key) {
        // optInt gives 0 for a missing or non-numeric value, so 0 cannot be told apart from
        // absent.
        return json.optInt(key);
    }

    public long getLong(String key) {
        return json.optLong(key);
    }

    public List<String> getKeys() {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        return keys;
    }

    public List<ApiData> getObjectList(String key) {
        List<ApiObject> children = getChildren(key);
        if (children == null) {
            return null;
        }
        List<ApiData> list = new ArrayList<>();
        for (ApiObject child : children) {
            // getChildren builds every child as an ApiData, so this cast holds for every element.
            list.add((ApiData) child);
        }
        return list;
    }
}
