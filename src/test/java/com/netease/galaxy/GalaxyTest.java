/*
 * Runs Galaxy against a local HttpServer on a free port, whose address is passed through the
 * awakening.server system property. The handler counts every POST to /galaxy/events and answers
 * 500 to the first failFirst of them and 200 afterwards. Only accepted bodies are queued in
 * received, so tests read what the server took, in order. init configures FrameworkConfig and
 * Galaxy with a given send interval and app key. tearDown clears Galaxy, the property and the
 * server so the next test starts without an app key.
 */
package com.netease.galaxy;

import android.app.Application;
import android.content.Context;

import com.netease.newsreader.framework.config.FrameworkConfig;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalaxyTest {
    private HttpServer server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final AtomicInteger posts = new AtomicInteger();
    /**
     * Written by the test thread and read on the server's handler thread, hence volatile; it is
     * set before init so the first posts see it.
     */
    private volatile int failFirst;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back to build the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/galaxy/events", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The whole request body is read before any reply is sent.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // posts counts refused requests too: with failFirst 2, requests 1 and 2 get 500 and
            // request 3 gets 200.
            int status = posts.incrementAndGet() <= failFirst ? 500 : 200;
            if (status == 200) {
                received.add(body.toString("UTF-8"));
            }
            // Every reply, success or error, carries an empty JSON object body.
            byte[] reply = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.setProperty("awakening.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        // Galaxy holds static state, so without clearing it the null app key check in the next
        // test would fail.
        Galaxy.clear();
        System.clearProperty("awakening.server");
        server.stop(0);
    }

    private static void init(long interval) {
        Application app = RuntimeEnvironment.getApplication();
        FrameworkConfig.init(app, 4);
        Galaxy.init(app, new GalaxyConfig() {
            @Override
            public boolean isDebug() {
                return false;
            }

            @Override
            public long getSendInterval() {
                return interval;
            }

            @Override
            public void putParams(Context context, Map map) {
            }

            @Override
            public String getValue(Context context, String type) {
                // Only the APPKEY type has a value; every other type returns null.
                return "APPKEY".equals(type) ? "APP_KEY_PLACEHOLDER" : null;
            }

            @Override
            public void onInit(Context context) {
            }
        });
    }

    @Test
    public void launchAndExitAreSentWithTheDevice() throws Exception {
        failFirst = 1; // a server error is retried once within the same send
        // Before init, Galaxy has no app key.
        assertNull(Galaxy.getAppKey());
        init(30000);
        assertEquals("APP_KEY_PLACEHOLDER", Galaxy.getAppKey());

        GalaxyAgent.onLaunch();
        GalaxyAgent.onExit();

        // poll returns null if nothing was accepted within ten seconds, and the next assert turns
        // that into a failure.
        String body = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(body);
        JSONObject json = new JSONObject(body);
        JSONArray events = json.getJSONArray("events");
        // Both events arrive in one body, in the order they were logged.
        assertEquals("launch", events.getJSONObject(0).getString("type"));
        assertEquals("exit", events.getJSONObject(1).getString("type"));
        // The device id is expected to equal the app key returned by the config.
        assertEquals("APP_KEY_PLACEHOLDER", json.getJSONObject("device").getString("id"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), json.getJSONObject("device").getString("pk"));
    }

    @Test
    public void eventsRefusedByTheServerGoOutInTheNextRound() throws Exception {
        // Two refusals are expected to keep the event queued rather than drop it; the 500 ms
        // interval brings the next round soon.
        failFirst = 2;
        init(500);

        GalaxyAgent.onExit();

        String body = received.poll(10, TimeUnit.SECONDS);
        assertNotNull(body);
        assertEquals("exit", new JSONObject(body).getJSONArray("events").getJSONObject(0).getString("type"));
    }
}
