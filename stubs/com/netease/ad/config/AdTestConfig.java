// Stand-in for the NetEase ad SDK's com.netease.ad.config.AdTestConfig (ad service, not served).
package com.netease.ad.config;

public class AdTestConfig {

    public static boolean useTestServer = false;
}
