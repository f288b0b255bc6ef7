/*
 * Holds one HTTP call as a task with a method, url, optional body and callback, and runs it
 * through Runner. Runner blocks while it works, so it must be posted to a background thread.
 * Runner opens the connection, writes the body if there is one, reads the whole reply, disconnects
 * and then calls the callback. If an exception is thrown before the status is read, the callback
 * gets status -1 and a null body.
 */
package com.netease.neliveplayer.proxy.gslb;

import com.netease.neliveplayer.util.b.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP call to the GSLB service; {@link Runner} runs it and reports to the callback.
 */
public class GslbTask {

    public interface Callback {
        /** code is the HTTP status, or -1 when the call failed; body may be null. */
        void onResult(int code, String body);
    }

    final String method;
    final String url;
    final String body;
    final Callback callback;

    public GslbTask(String method, String url, String body, Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    /**
     * Runs a {@link GslbTask}: sends its body with its method and hands status and reply to its
     * callback.
     */
    public static class Runner implements Runnable {
        private final GslbTask task;

        public Runner(GslbTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            int code = -1;
            String reply = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(task.url).openConnection();
                // Both timeouts are 3 s, so an unreachable server ends the call after about 3 s to
                // connect and about 3 s for each blocking read.
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                conn.setRequestMethod(task.method);
                conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
                if (task.body != null) {
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(task.body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                code = conn.getResponseCode();
                // A status of 400 or above is read from the error stream, which may be null, so
                // the body of an error reply is still passed on when there is one.
                InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        bytes.write(buf, 0, n);
                    }
                    in.close();
                    // If reading fails partway, code keeps the status already read and reply stays
                    // null.
                    reply = bytes.toString("UTF-8");
                }
            } catch (Exception e) {
                Logger.e(GslbRequest.TAG, "gslb request failed: " + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Runs on the runner's thread after disconnect; a ReplyHandler callback takes the
            // request lock at this point.
            task.callback.onResult(code, reply);
        }
    }
}
