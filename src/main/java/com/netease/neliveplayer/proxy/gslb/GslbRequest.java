package com.netease.neliveplayer.proxy.gslb;

/**
 * One GSLB lookup: the caller waits on lock until {@link GslbRequest$1} fills outParam or the
 * wait times out. Holds no anonymous class: the name GslbRequest$1 is taken by that top-level
 * class.
 */
public class GslbRequest {
    public static final String TAG = "GslbRequest";
    /** Never resolves on its own (reserved name), so requests go to requestUrl. */
    public static String gslbDomain = "gslb.live.media-cdn.example";
    public static String requestUrl = defaultRequestUrl();

    public final Object lock = new Object();
    public NEGslbOutParam outParam;
    public boolean timedOut;

    /** The stand-in server when the setting "awakening.server" is given, else the GSLB host. */
    private static String defaultRequestUrl() {
        String server = System.getProperty("awakening.server");
        return (server == null || server.isEmpty() ? "http://" + gslbDomain : server) + "/getpullurl";
    }
}
