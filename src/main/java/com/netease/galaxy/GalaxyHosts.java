package com.netease.galaxy;

import android.text.TextUtils;

import com.netease.galaxy.request.RequestConfig;

/**
 * Where Galaxy's requests go: {host}/galaxy/{key}. The host is the stand-in server when the
 * setting "awakening.server" is given.
 */
public class GalaxyHosts {
    private static final String DEFAULT_HOST = "https://galaxy.analytics.example";

    /** Null for an empty key: nothing to request. */
    public static RequestConfig getRequestConfig(String key, boolean retry) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        String server = System.getProperty("awakening.server");
        RequestConfig config = new RequestConfig();
        config.setUrl((TextUtils.isEmpty(server) ? DEFAULT_HOST : server) + "/galaxy/" + key);
        config.setShouldRetry(retry);
        return config;
    }
}
