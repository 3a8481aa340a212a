/*
 * Creates empty org.json objects through one static factory method.
 */
package com.belrazo.binder.core.util;

import org.json.JSONObject;

public class JsonUtils {

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }
}
