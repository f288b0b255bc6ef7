package com.netease.galaxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helper for the device payload; note the order: value, then key.
 */
class JsonUtils {
    static void put(JSONObject json, Object value, String key) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
