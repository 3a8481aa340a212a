package com.belrazo.isdk.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the server: its type, its id, the target object and item, and its parameters.
 * setTargetId, setObjectId and setBinderId all name the target object; addArgument and addParam
 * both add a parameter.
 */
public class ApiRequest {
    private final JSONObject json = new JSONObject();
    private final JSONObject params = new JSONObject();

    public ApiRequest(String type) {
        put(json, "type", type);
        put(json, "params", params);
    }

    private static void put(JSONObject target, String key, Object value) {
        try {
            target.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void setRequestId(String requestId) {
        put(json, "request_id", requestId);
    }

    public String getRequestId() {
        return json.optString("request_id", null);
    }

    public void setItemId(String itemId) {
        put(json, "item_id", itemId);
    }

    public void setTargetId(String objectId) {
        put(json, "object_id", objectId);
    }

    public void setObjectId(String objectId) {
        setTargetId(objectId);
    }

    public void setBinderId(String binderId) {
        setTargetId(binderId);
    }

    public void setVerbose(boolean verbose) {
        put(json, "verbose", verbose);
    }

    public void addArgument(String key, String value) {
        put(params, key, value);
    }

    public void addParam(String key, String value) {
        addArgument(key, value);
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
