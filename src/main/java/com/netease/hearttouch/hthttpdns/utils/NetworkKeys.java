/*
 * Derives a cache key from the active network, using the context handed to init. Until init runs
 * there is no context, so getNetworkKey returns "". On wifi the SSID is preferred, and the BSSID
 * is used when the SSID is missing or is the platform's unknown marker. Quotes are stripped, so a
 * network named "home" gives wifi_home.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Names the current network, so each network keeps its own DNS cache: "" with none,
 * "mobile_cellphone" on mobile data, "wifi_&lt;ssid or bssid&gt;" on wifi, else the type name.
 */
public class NetworkKeys {
    private static Context context;

    static void init(Context appContext) {
        context = appContext;
    }

    public static String getNetworkKey() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile_cellphone";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
            String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
            if (ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid)) {
                ssid = wifiInfo == null ? null : wifiInfo.getBSSID();
            }
            // A wifi with neither an SSID nor a BSSID still yields the key "wifi_".
            return "wifi_" + (TextUtils.isEmpty(ssid) ? "" : ssid.replace("\"", ""));
        }
        // Locale.US keeps the lowercased type name the same whatever the device language.
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
