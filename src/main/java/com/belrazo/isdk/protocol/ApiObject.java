package com.belrazo.isdk.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON object of a reply. A list value is read as child objects; a plain value in a list
 * becomes a child with that value as its "id".
 */
public class ApiObject {
    protected final JSONObject json;

    public ApiObject(JSONObject json) {
        this.json = json;
    }

    public Object getValue(String key) {
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    public String getString(String key) {
        Object value = getValue(key);
        return value == null ? null : String.valueOf(value);
    }

    public List<ApiObject> getChildren(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<ApiObject> children = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject child = array.optJSONObject(i);
            if (child == null) {
                child = new JSONObject();
                try {
                    child.put("id", array.get(i));
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            children.add(new ApiData(child));
        }
        return children;
    }

    public List<ApiObject> getList(String key) {
        return getChildren(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
