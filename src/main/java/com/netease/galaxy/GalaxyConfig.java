package com.netease.galaxy;

import android.content.Context;

import java.util.Map;

/**
 * What the app gives Galaxy: key and channel by type ("APPKEY", "Channel", "Channel_preinstalled"),
 * extra parameters for each upload, and how often to send.
 */
public interface GalaxyConfig {
    boolean isDebug();

    long getSendInterval();

    void putParams(Context context, Map map);

    String getValue(Context context, String type);

    void onInit(Context context);
}
