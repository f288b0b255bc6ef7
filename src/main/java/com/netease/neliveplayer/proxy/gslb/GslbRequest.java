package com.netease.neliveplayer.proxy.gslb;

import com.netease.neliveplayer.util.b.Logger;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One GSLB lookup: the caller waits on lock until {@link ReplyHandler} fills outParam or the
 * wait times out.
 */
public class GslbRequest {
    public static final String TAG = "GslbRequest";
    /** Never resolves on its own (reserved name), so requests go to requestUrl. */
    public static String gslbDomain = "gslb.live.media-cdn.example";
    public static String requestUrl = defaultRequestUrl();

    public final Object lock = new Object();
    public NEGslbOutParam outParam;
    public boolean timedOut;

    /** The stand-in server when the setting "awakening.server" is given, else the GSLB host. */
    private static String defaultRequestUrl() {
        String server = System.getProperty("awakening.server");
        return (server == null || server.isEmpty() ? "http://" + gslbDomain : server) + "/getpullurl";
    }

    /**
     * Takes the GSLB reply of a {@link GslbRequest}: fills its outParam from a 200 reply
     * {"requestId", "urlList":[{"url","cdnType","resolved"}], "tactics":{...}} unless the wait timed
     * out, and wakes the waiting caller in every case.
     */
    public static class ReplyHandler implements GslbTask.Callback {
        private final GslbRequest request;

        public ReplyHandler(GslbRequest request) {
            this.request = request;
        }

        @Override
        public void onResult(int code, String body) {
            synchronized (request.lock) {
                if (!request.timedOut && code == 200 && body != null) {
                    try {
                        JSONObject json = new JSONObject(body);
                        NEGslbOutParam out = request.outParam;
                        out.requestId = json.optString("requestId", null);
                        out.urlList = json.optJSONArray("urlList");
                        JSONObject tactics = json.optJSONObject("tactics");
                        if (tactics != null) {
                            out.tactics = parseTactics(tactics);
                        }
                    } catch (JSONException | IllegalAccessException e) {
                        Logger.e(GslbRequest.TAG, "bad gslb reply: " + e.getMessage());
                    }
                } else {
                    Logger.w(GslbRequest.TAG, "gslb reply " + code + (request.timedOut ? " after timeout" : ""));
                }
                request.lock.notify();
            }
        }

        private static TacticsParams parseTactics(JSONObject json) throws IllegalAccessException {
            TacticsParams params = new TacticsParams();
            for (Field field : TacticsParams.class.getFields()) {
                if (field.getType() == int.class) {
                    field.setInt(params, json.optInt(field.getName()));
                }
            }
            params.sendLog = json.optBoolean("sendLog");
            params.logConfig = json.optJSONObject("logConfig");
            return params;
        }
    }
}
