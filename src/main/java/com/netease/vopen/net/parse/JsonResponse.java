/*
 * Parses a JSON envelope string into code, message, data, cursor and version; bad input is logged
 * and the defaults are kept.
 */
package com.netease.vopen.net.parse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse {

    public int code = -1;
    public String message = null;
    public Object data = "";
    public String cursor = "";
    public String version = "";

    public JsonResponse(String input) {
        try {
            JSONObject object = new JSONObject(input);
            // A missing or non-integer code throws and skips every later field, so all of them
            // keep their defaults. The opt calls give "" or null when a key is absent.
            code = object.getInt("code");
            message = object.optString("message");
            data = object.opt("data");
            cursor = object.optString("cursor");
            version = object.optString("version");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
