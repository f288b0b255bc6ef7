package com.netease.awakening.push;

import java.net.URI;

/**
 * Push settings: the NetEase push host and the Xiaomi push app keys.
 */
public class PushConfig {
    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static String PUSH_HOST = "push.example";
    static {
        // A setting points the app at another server, such as the stand-in server on this machine.
        String server = System.getProperty("awakening.server");
        if (server != null) {
            PUSH_HOST = URI.create(server).getHost();
        }
    }
}
