/*
 * Tests HTHttpDNS against a local resolver at /httpdns/resolve, which takes a JSON array of host
 * names and answers each with one address and a TTL. setUp clears the static instance field by
 * reflection before init, so each test starts from an uninitialised singleton pointed at this
 * server. The tests check three things: pre-resolving caches live entries per network and in
 * PreferenceStorage while zero-TTL entries read as expired, and a server error is reported once
 * and not retried by an immediate refresh. They also check that a refresh crashing for lack of AES
 * parameters doesn't stop a later one once the parameters are set.
 */
package com.netease.hearttouch.hthttpdns;

import android.app.Application;

import com.netease.awakening.host.Host;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DnsRecord;
import com.netease.hearttouch.hthttpdns.model.EncryptionMode;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.PreferenceStorage;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HTHttpDNSTest {
    private HttpServer server;
    private final AtomicInteger queries = new AtomicInteger();
    /**
     * Once true, whether set by a test or by a body that failed to parse, every later reply is 500
     * until a test sets it back.
     */
    private volatile boolean failing;
    private HTHttpDNS dns;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each host gets 10.1.2.3 for 600 s, except "old.*" hosts, whose TTL is 0.
        server.createContext("/httpdns/resolve", exchange -> {
            queries.incrementAndGet();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            byte[] reply = new byte[0];
            try {
                // A body that isn't a JSON array of strings throws here and switches the server
                // into failing mode.
                JSONArray hosts = new JSONArray(body.toString("UTF-8"));
                JSONArray dnsList = new JSONArray();
                for (int i = 0; i < hosts.length(); i++) {
                    String host = hosts.getString(i);
                    dnsList.put(new JSONObject().put("domain", host).put("ips", new JSONArray().put("10.1.2.3"))
                            .put("ttl", host.startsWith("old.") ? 0 : 600));
                }
                reply = new JSONObject().put("dns", dnsList).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                failing = true;
            }
            // If a test set failing, the JSON reply is still built but is sent with status 500.
            exchange.sendResponseHeaders(failing ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("awakening.server", "http://127.0.0.1:" + server.getAddress().getPort());
        // Resets the private static singleton so HTHttpDNS.init below starts from no instance.
        Field instance = HTHttpDNS.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HTHttpDNS.init(RuntimeEnvironment.getApplication(), EncryptionMode.NONE);
        dns = HTHttpDNS.getInstance();
    }

    @After
    public void tearDown() {
        System.clearProperty("awakening.server");
        server.stop(0);
    }

    @Test
    public void resolvesThroughTheServerAndKeepsTheCachePerNetwork() throws Exception {
        dns.preResolve(Arrays.asList("api.example.com", "old.example.com"));
        // Waits until the cache has been written to storage, which shows the async resolve has
        // finished.
        Host.until(() -> PreferenceStorage.getInstance().getString("dns_cache") != null);

        assertEquals(CacheStatus.CACHED, dns.getCacheStatus("api.example.com"));
        assertEquals(Collections.singletonList("10.1.2.3"), dns.getIpList("api.example.com"));
        // Zero-TTL entries are received but read as expired and yield no IP list.
        assertEquals(CacheStatus.EXPIRED, dns.getCacheStatus("old.example.com"));
        assertNull(dns.getIpList("old.example.com"));
        JSONObject stored = new JSONObject(PreferenceStorage.getInstance().getString("dns_cache"));
        // The stored cache is keyed by network name, here mobile_cellphone, and each value is
        // itself a JSON string that has to be parsed again.
        JSONObject network = new JSONObject(stored.getString("mobile_cellphone"));
        assertEquals(Collections.singletonList("10.1.2.3"), DnsRecord.fromString(network.getString("api.example.com")).getIps());
    }

    @Test
    public void failedQueryIsReportedAndNotRetriedForFiveMinutes() throws Exception {
        failing = true;
        List<QueryErrorType> errors = Collections.synchronizedList(new ArrayList<>());
        // Only the error type is kept; the listener may run off the test thread, hence the
        // synchronized list.
        dns.setErrorListener((requestId, domains, type, e) -> errors.add(type));

        dns.preResolve(Collections.singletonList("api.example.com"));
        Host.until(() -> !errors.isEmpty());
        // The server recovers before the refresh, so any query sent now would succeed.
        failing = false;
        dns.refresh();
        // The fixed sleep gives a refresh time to reach the server; queries staying at 1 shows the
        // failed host was not queried again.
        Thread.sleep(500);

        assertEquals(Collections.singletonList(QueryErrorType.NDQueryIPErrorServerError), errors);
        assertEquals(1, queries.get());
        // The failure leaves no cache entry at all for the host.
        assertEquals(CacheStatus.NOCACHE, dns.getCacheStatus("api.example.com"));
    }

    /** A refresh that fails for want of AES parameters doesn't stop the refreshes after they are set. */
    @Test
    public void refreshRunsAgainOnceTheMissingAesParamsAreSet() {
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // Exceptions thrown on background threads are collected here instead of ending the run;
        // the previous handler is restored in finally.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Re-initialising in AES mode with a null context and no parameters makes the next
            // resolve fail on a background thread.
            HTHttpDNS.init(null, EncryptionMode.AES);
            dns.preResolve(Collections.singletonList("api.example.com"));
            // A collected crash shows the first attempt failed.
            Host.until(() -> !crashes.isEmpty());

            dns.setAesParams("app", "0123456789abcdef", "fedcba9876543210");
            dns.refresh();
            // queries reaching 1 shows the failed attempt never reached the server, while the
            // refresh after the parameters were set did.
            Host.until(() -> queries.get() == 1);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
