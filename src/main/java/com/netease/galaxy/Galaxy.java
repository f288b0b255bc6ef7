/*
 * Collects events in a shared in-memory list and sends them in batches. init resets all state,
 * creates a new session key and starts a single-thread scheduler that runs send after every
 * interval. addEvent appends events stamped with type, time and session. send copies the list
 * under the class lock, posts device data plus events, and removes the sent events only on a 200
 * answer. clear stops the scheduler and drops unsent events.
 */
package com.netease.galaxy;

import android.content.Context;

import com.netease.galaxy.request.GalaxyResponse;
import com.netease.galaxy.request.RequestConfig;
import com.netease.galaxy.request.RequestFactory;
import com.netease.newsreader.framework.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App analytics: events recorded through GalaxyAgent are sent with the device payload every
 * send interval to {host}/galaxy/events; what the server doesn't take (non-200) is kept for the
 * next round. State lives in memory for this process.
 */
public class Galaxy {
    private static final String TAG = "Galaxy";

    static Context context;
    static GalaxyConfig config;
    private static String sessionKey;
    private static final List<JSONObject> pending = new ArrayList<>();
    private static ScheduledExecutorService sender;

    public static synchronized void init(Context ctx, GalaxyConfig galaxyConfig) {
        // A second init stops the previous scheduler and discards its unsent events before the new
        // config takes over.
        clear();
        context = ctx.getApplicationContext();
        config = galaxyConfig;
        sessionKey = UUID.randomUUID().toString();
        galaxyConfig.onInit(context);
        long interval = galaxyConfig.getSendInterval();
        sender = Executors.newSingleThreadScheduledExecutor();
        // The interval is in milliseconds and must be positive, or scheduleWithFixedDelay throws.
        sender.scheduleWithFixedDelay(Galaxy::send, interval, interval, TimeUnit.MILLISECONDS);
    }

    /** Stops sending and forgets the config and unsent events. */
    public static synchronized void clear() {
        if (sender != null) {
            sender.shutdownNow();
            sender = null;
        }
        pending.clear();
        config = null;
        context = null;
        sessionKey = null;
    }

    /** The app key of this process's config, null before init. */
    public static String getAppKey() {
        return ConfigProvider.getAppKey();
    }

    /** Records an event; with flush it is sent right away rather than at the next interval. */
    static synchronized void addEvent(String type, boolean flush) {
        // Events recorded before init or after clear are logged and dropped.
        if (sender == null) {
            Logger.error(TAG, "event " + type + " before Galaxy.init");
            return;
        }
        JSONObject event = new JSONObject();
        JsonUtils.put(event, type, "type");
        JsonUtils.put(event, DeviceInfo.getCurrentTimeMillis(), "ts");
        JsonUtils.put(event, sessionKey, "session");
        pending.add(event);
        // A flush runs send on the same single thread as the timed sends, so two sends never
        // overlap and one batch is never posted twice at the same time.
        if (flush) {
            ((ExecutorService) sender).execute(Galaxy::send);
        }
    }

    private static void send() {
        Context ctx;
        String session;
        List<JSONObject> batch;
        synchronized (Galaxy.class) {
            if (context == null || pending.isEmpty()) {
                return;
            }
            ctx = context;
            session = sessionKey;
            // Copying under the lock lets the network work run without it, so addEvent is not
            // blocked during a send.
            batch = new ArrayList<>(pending);
        }
        RequestConfig request = GalaxyHosts.getRequestConfig("events", true);
        try {
            JSONObject body = new JSONObject();
            body.put("device", DeviceInfo.buildDeviceParams(ctx, session));
            JSONObject extra = DeviceInfo.buildExtraJson();
            if (extra != null) {
                body.put("extra", extra);
            }
            body.put("events", new JSONArray(batch));
            if (config != null && config.isDebug()) {
                Logger.debug(TAG, body.toString());
            }
            request.setBody(body.toString().getBytes(StandardCharsets.UTF_8));
            GalaxyResponse response = RequestFactory.create(request).execute();
            if (response != null && response.statusCode == 200) {
                synchronized (Galaxy.class) {
                    // removeAll matches the copied objects, so events added while the request ran
                    // stay for the next round; on any other status, or on an exception, the whole
                    // batch stays.
                    pending.removeAll(batch);
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage());
        } catch (Throwable t) {
            Logger.error(TAG, "events not sent: " + t);
        }
    }
}
