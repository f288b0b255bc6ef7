package com.netease.vopen.net.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHolder {

    private static volatile Gson gson;

    /**
     * Built once on first call; the inner null check keeps a single shared instance.
     */
    public static synchronized Gson getGson() {
        if (gson == null) {
            synchronized (GsonHolder.class) {
                if (gson == null) {
                    GsonBuilder gb = new GsonBuilder();
                    gson = gb.a().create();
                }

            }
        }
        return gson;
    }
}
