package com.netease.hearttouch.hthttpdns.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * The HTTP-DNS server in use; after a failed query the next one in the list takes over. When
 * the setting "awakening.server" is given, that (stand-in) server is the only one.
 */
public class DnsServerSelector {
    private static final String[] SERVERS = {"http://httpdns.example", "http://httpdns-backup.example"};

    private static String logTag = "HTHttpDNS";
    private static int current;

    public static void setLogTag(String tag) {
        logTag = tag;
    }

    public static synchronized String getServer() {
        String server = System.getProperty("awakening.server");
        return TextUtils.isEmpty(server) ? SERVERS[current] : server;
    }

    public static synchronized void switchServer() {
        current = (current + 1) % SERVERS.length;
        Log.i(logTag, "HTTP-DNS server now " + getServer());
    }
}
