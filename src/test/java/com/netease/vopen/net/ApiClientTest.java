/*
 * Tests the ApiClient singleton against a local server. /echo records each request's method,
 * query, body and mob-token header in seen, then returns a fixed JSON reply. /slow signals
 * slowArrived, then holds its reply until slowRelease opens. Recorder keeps each onResult response
 * along with whether it ran on the main looper. Tests wait with Host.until and then check how many
 * results arrived and what they hold.
 */
package com.netease.vopen.net;

import android.os.Bundle;
import android.os.Looper;

import com.netease.awakening.host.Host;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.net.listener.RequestListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {

    private HttpServer server;
    private String base;
    /**
     * Handler threads add to this list while holding its lock.
     */
    private final List<String> seen = new ArrayList<>();
    private final CountDownLatch slowArrived = new CountDownLatch(1);
    private final CountDownLatch slowRelease = new CountDownLatch(1);

    static class Recorder implements ResponseCallback {
        final List<ApiResponse> results = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();

        @Override
        public void onStart(int request) {
        }

        @Override
        public void onResult(int request, Bundle extValues, ApiResponse response) {
            results.add(response);
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
        }
    }

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The \A delimiter makes the whole body one token. An empty body has no token, so
                // the code substitutes "".
                Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                synchronized (seen) {
                    // Each request is recorded as method, query, body and token separated by
                    // spaces. A GET with id=5 gives "GET id=5  token=t1", with two spaces for the
                    // empty body; the POST has a null query and the params in its body.
                    seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getQuery() + " " + body
                            + " token=" + ex.getRequestHeaders().getFirst("mob-token"));
                }
                reply(ex, "{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"a\"},\"cursor\":\"c1\"}");
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                slowArrived.countDown();
                try {
                    // The handler waits at most 5 s, then replies anyway, so it cannot block the
                    // server forever.
                    slowRelease.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                reply(ex, "{\"code\":200}");
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The length is given up front, so the client reads exactly these bytes.
     */
    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    @After
    public void stopServer() {
        // The latch is opened before the server stops, so a held /slow handler can finish.
        slowRelease.countDown();
        server.stop(0);
    }

    /**
     * Named is the target of parseData; its name field matches the "name" key inside data in the
     * /echo reply.
     */
    public static class Named {
        String name;
    }

    @Test
    public void getParsesTheReplyAndDeliversItOnceOnTheMainThread() {
        ApiClient client = ApiClient.getInstance();
        client.setMobToken("t1");
        final List<ApiResponse> heard = new ArrayList<>();
        client.setListener(new RequestListener() {
            @Override
            public void onResponse(ApiResponse response) {
                heard.add(response);
            }
        });
        final Recorder cb = new Recorder();
        Map<String, String> params = new HashMap<>();
        params.put("id", "5");
        // Both requests carry the same params, sent as a GET and then a POST with request ids 1
        // and 2.
        client.get(cb, 1, null, base + "/echo", params);
        client.post(cb, 2, null, base + "/echo", params);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cb.results.size() == 2;
            }
        });
        // The client-wide listener must have heard each of the two responses.
        assertEquals(2, heard.size());
        assertEquals(200, cb.results.get(0).code);
        assertEquals("a", cb.results.get(0).parseData(Named.class).name);
        assertEquals("c1", cb.results.get(0).cursor);
        assertEquals(Boolean.TRUE, cb.onMain.get(0));
        assertTrue(seen.contains("GET id=5  token=t1"));
        assertTrue(seen.contains("POST null id=5 token=t1"));
    }

    @Test
    public void unreachableServerDeliversOneEmptyResponse() throws Exception {
        final Recorder cb = new Recorder();
        // Stopping the server first makes the connection fail, so the client has to report the
        // failure itself.
        server.stop(0);
        ApiClient.getInstance().get(cb, 3, null, base + "/echo");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cb.results.size() == 1;
            }
        });
        // The sleep and the always-true Host.until give any second delivery a chance to be
        // processed before the count is checked.
        Thread.sleep(200);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(1, cb.results.size());
        // A failed request is delivered once, with code -1.
        assertEquals(-1, cb.results.get(0).code);
    }

    @Test
    public void cancelByOwnerStopsItsRequestsOnly() throws Exception {
        final Recorder owner = new Recorder();
        final Recorder other = new Recorder();
        ApiClient.getInstance().get(owner, 12, null, base + "/slow");
        // Waiting for slowArrived makes sure the owner's request is in flight before cancel is
        // called.
        assertTrue(slowArrived.await(5, TimeUnit.SECONDS));
        ApiClient.getInstance().get(other, 1, null, base + "/echo");
        // Cancel is keyed by the callback object. The other request, made with a different
        // Recorder, must still complete.
        ApiClient.getInstance().cancel(owner);
        // Releasing the held reply lets the server answer; the cancelled owner must not receive
        // it.
        slowRelease.countDown();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return other.results.size() == 1;
            }
        });
        // This uses the same settling wait as above, so a late delivery to owner would be counted.
        Thread.sleep(300);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
        assertEquals(0, owner.results.size());
    }
}
