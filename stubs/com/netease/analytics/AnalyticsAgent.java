// Stand-in for the NetEase analytics SDK's com.netease.analytics.AnalyticsAgent (an analytics
// service, not served): a plain stand-in that accepts init and sends nothing.
package com.netease.analytics;

import android.content.Context;

public class AnalyticsAgent {

    private static String sAppKey;
    private static String sVersion;
    private static String sChannel;

    public static void init(Context context, String appKey, String version, String channel) {
        sAppKey = appKey;
        sVersion = version;
        sChannel = channel;
    }
}
