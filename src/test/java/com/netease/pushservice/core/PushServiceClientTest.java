/*
 * Checks that after init with a host and port, sendMessage posts a JSON body with domain and
 * message fields to /push/send on that address. The local handler reads the whole request body
 * into a blocking queue, and the test thread polls it, so the send may happen on any thread.
 */
package com.netease.pushservice.core;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushServiceClientTest {

    @Test
    public void storedServerAndPortCarryTheMessage() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Port 0 binds a free port; the chosen port is read back and passed to init.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/send", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // The body is read until read returns -1, because its length is not known ahead of
            // time.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            received.add(body.toString("UTF-8"));
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The awakening.server system property is removed for this test and its old value kept.
        // The finally block restores it only if one was set.
        String saved = System.clearProperty("awakening.server");
        try {
            Application app = RuntimeEnvironment.getApplication();
            int port = server.getAddress().getPort();
            PushServiceClient.getInstance().init("127.0.0.1", port, app);

            PushServiceClient.getInstance().sendMessage(app, "push.example", "hello");

            // The poll waits up to 10 s. If nothing arrives, body is null and assertNotNull fails.
            String body = received.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            JSONObject json = new JSONObject(body);
            assertEquals("push.example", json.getString("domain"));
            assertEquals("hello", json.getString("message"));
        } finally {
            if (saved != null) {
                System.setProperty("awakening.server", saved);
            }
            server.stop(0);
        }
    }
}
