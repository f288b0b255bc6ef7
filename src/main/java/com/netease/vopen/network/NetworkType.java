/*
 * String labels for network kinds: unknown, WiFi, and 2G, 3G and 4G mobile.
 */
package com.netease.vopen.network;

public class NetworkType {
    /**
     * 网络类型-未知
     */
    public static String NETWORK_UNKNOWN = "unknown";

    /**
     * 网络类型-wifi
     */
    public static String NETWORK_WIFI = "wifi";

    /**
     * 网络类型-2G
     */
    public static String NETWORK_2G = "2g";

    /**
     * 网络类型-3G
     */
    public static String NETWORK_3G = "3g";

    /**
     * 网络类型-4G
     */
    public static String NETWORK_4G = "4g";
}
