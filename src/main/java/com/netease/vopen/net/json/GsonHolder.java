/*
 * Provides one shared Gson and a helper that turns a JSON string into an instance of a given
 * class. The Gson is built on the first getGson call with HTML escaping disabled, so characters
 * such as < or & are written as-is rather than as unicode escapes.
 */
package com.netease.vopen.net.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

    private static final GsonHolder INSTANCE = new GsonHolder();

    public static GsonHolder getInstance() {
        return INSTANCE;
    }

    /** The object in json, or null when json doesn't parse as a T. */
    public <T> T parseData(String json, Class<T> tClass) {
        try {
            return getGson().fromJson(json, tClass);
        } catch (Exception e) {
            // Any parse or type failure is swallowed here, so callers must check for a null
            // result.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Assigned at most once, by getGson; volatile so other threads see the finished instance.
     */
    private static volatile Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    GsonBuilder gb = new GsonBuilder();
                    gson = gb.disableHtmlEscaping().create();
                }

            }
        }
        return gson;
    }
}
