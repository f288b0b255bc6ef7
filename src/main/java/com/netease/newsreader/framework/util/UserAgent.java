/*
 * Builds and caches a user agent shaped like "NewsApp/<version> Android/<release>
 * (<brand>/<model>)" from the fragments in USER_AGENT_PARTS.
 */
package com.netease.newsreader.framework.util;

import android.text.TextUtils;

public class UserAgent {
    public static final String[] USER_AGENT_PARTS = new String[]{
            "NewsApp/",
            " Android/",
            " (",
            "/",
            ")"
    };

    private static String userAgentCache;

    public static String getUserAgent() {
        // The fixed fragments make the built string non-empty, so after the first call this check
        // always returns the cached value.
        if (!TextUtils.isEmpty(userAgentCache)) {
            return userAgentCache;
        }

        StringBuilder sb = new StringBuilder(USER_AGENT_PARTS[0]);
        // A null app version is appended as the text null.
        sb.append(DeviceInfo.getAppVersion(com.netease.newsreader.framework.FrameworkManager.getInstance().getContext()))
                .append(USER_AGENT_PARTS[1])
                .append(DeviceInfo.getOsVersion())
                .append(USER_AGENT_PARTS[2])
                .append(DeviceInfo.getDeviceBrand())
                .append(USER_AGENT_PARTS[3])
                .append(DeviceInfo.getDeviceModel())
                .append(USER_AGENT_PARTS[4]);
        userAgentCache = sb.toString();
        return userAgentCache;
    }
}
