/*
 * Keeps the session fields in statics shared by every report. reportStart stores them and sends
 * type 1, and reportStats adds samples and sends type 2, so reportStart must run first or the
 * shared fields stay null. Both build the common fields and then post on the "StatisticsHandler"
 * thread, where the upload's outcome is only logged.
 */
package com.netease.neliveplayer.proxy.e;

import com.netease.neliveplayer.util.b.Logger;
import com.netease.neliveplayer.util.d.ThreadPool;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play statistics for the CDN's stats service: a start report when a play begins, then the
 * collected samples (every minute, and the rest on release).
 */
public class StatsReporter {
    public static final String TAG = "StatsReporter";
    /**
     * %d is replaced by the report type, 1 or 2 here.
     */
    private static final String REPORT_URL = "https://stats.media-cdn.example/sdkstats/report/type=%d?version=1";

    public static String deviceId;
    public static String sessionId;
    public static String networkType;
    public static String isp;
    public static String sdkVersion;
    public static String pullUrl;
    public static String cdnType;
    public static String requestId;
    public static String createTime;
    public static boolean hardwareDecoder;
    /**
     * Set only by reportStart; unlike the other shared fields, it is private and has no setter.
     */
    private static String random;

    public String firstScreenTime;
    public String gslbDuration;
    public String netConnectDuration;
    public String parseStreamDuration;
    public String receiveFirstPktDuration;
    public String firstPicRenderDuration;

    public static void setCdnType(String type) {
        cdnType = type;
    }

    public static void setPullUrl(String url) {
        pullUrl = url;
    }

    public static void setHardwareDecoder(boolean hardware) {
        hardwareDecoder = hardware;
    }

    public static void reportStart(String sessionId, String version, String pullUrl, String cdnType, String requestId,
                                   String deviceId, String networkType, String isp, String random, boolean hardware) {
        StatsReporter.sessionId = sessionId;
        StatsReporter.sdkVersion = version;
        StatsReporter.pullUrl = pullUrl;
        StatsReporter.cdnType = cdnType;
        StatsReporter.requestId = requestId;
        StatsReporter.deviceId = deviceId;
        StatsReporter.networkType = networkType;
        StatsReporter.isp = isp;
        StatsReporter.random = random;
        StatsReporter.hardwareDecoder = hardware;
        // The creation time is the start time in milliseconds, as a string, and is sent again with
        // every later stats report.
        StatsReporter.createTime = Long.toString(System.currentTimeMillis());
        try {
            // If the JSON can't be built, no report is sent and the error is only logged.
            post(1, common());
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * Sample i reads index i of every array, so each array must hold at least count entries: with
     * count 3, samples from index 0 to 2 are sent. A shorter array throws
     * ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    public static void reportStats(long[] times, String res, int[] bufferRenders, int[] blockNum, int[] videoKbps,
                                   int[] audioKbps, int[] flushBufNum, int[] fps, ArrayList<String> blockTimes,
                                   String[] resolutions, int count, boolean periodic) {
        try {
            JSONObject report = common();
            report.put("real_v_res", res);
            report.put("periodic", periodic);
            JSONArray samples = new JSONArray();
            for (int i = 0; i < count; i++) {
                JSONObject sample = new JSONObject();
                sample.put("time", times[i]);
                sample.put("buffer_render", bufferRenders[i]);
                sample.put("block_num", blockNum[i]);
                sample.put("v_kbps", videoKbps[i]);
                sample.put("a_kbps", audioKbps[i]);
                sample.put("flush_buf_num", flushBufNum[i]);
                sample.put("fps", fps[i]);
                sample.put("res", resolutions[i]);
                samples.put(sample);
            }
            report.put("samples", samples);
            // Block times are joined with commas, and a null list sends an empty string.
            report.put("block_times", blockTimes == null ? "" : android.text.TextUtils.join(",", blockTimes));
            post(2, report);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so fields still unset are left out of the
     * report rather than sent as null.
     */
    private static JSONObject common() throws JSONException {
        JSONObject report = new JSONObject();
        report.put("device_id", deviceId);
        report.put("session_id", sessionId);
        report.put("network", networkType);
        report.put("isp", isp);
        report.put("sdk_version", sdkVersion);
        report.put("pull_url", pullUrl);
        report.put("cdn_type", cdnType);
        report.put("request_id", requestId);
        report.put("create_time", createTime);
        report.put("random", random);
        // Hardware decoding is sent as the text "true" or "false", not as a JSON boolean.
        report.put("hardware", Boolean.toString(hardwareDecoder));
        return report;
    }

    /** Sends on the stats thread; a failed upload is logged and dropped. */
    private static void post(final int type, final JSONObject report) {
        // The upload runs later on the named handler's thread, so the caller never waits on the
        // network.
        ThreadPool.getInstance().getHandler("StatisticsHandler").post(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(String.format(REPORT_URL, type)).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(report.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Reading the response code completes the exchange; any status, error codes
                // included, is only logged.
                Logger.i(TAG, "report " + type + ": " + conn.getResponseCode());
            } catch (Exception e) {
                // Any failure, such as a lost network, drops the report without a retry.
                Logger.e(TAG, "report " + type + " failed: " + e.getMessage());
            } finally {
                // conn stays null when the URL or the connection could not be created.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }
}
