// Stand-in for the NetEase ad SDK's com.netease.ad.server.AdServerConfig (ad service, not served):
// keeps the URL; the stand-in never contacts it.
package com.netease.ad.server;

public class AdServerConfig {

    private static String sServerUrl;

    public static void setServerUrl(String url) {
        sServerUrl = url;
    }
}
