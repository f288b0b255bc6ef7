// Stand-in for the NetEase ad SDK's com.netease.ad.config.AdLogConfig (ad service, not served).
package com.netease.ad.config;

public class AdLogConfig {

    public static int level = 0;
}
