/*
 * Runs the player against a local HTTP server that stands in for the GSLB lookup, and against
 * Robolectric's ShadowMediaPlayer, which supplies the duration or failure registered for each data
 * source. setUp points GslbRequest.requestUrl at the server, so a requested url can be replaced by
 * the /cdn/track.mp3 url in the server's reply. Every listener appends a short string to the
 * shared events list. prepare() blocks until the first event arrives, so each test then reads
 * events in the order the player raised them.
 */
package com.netease.neliveplayer;

import android.app.Application;
import android.os.Looper;

import com.netease.awakening.host.Host;
import com.netease.neliveplayer.proxy.gslb.GslbRequest;
import com.netease.neliveplayer.sdk.NECallback;
import com.netease.neliveplayer.sdk.NEDefinitionData;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivePlayerTest {
    private HttpServer server;
    private String base;
    private final List<String> events = new ArrayList<>();
    private NELivePlayer player;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port. base is built from the port actually bound, so the
        // server's own reply and the test agree on the address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // GSLB answers with a CDN url that replaces the one asked for.
        server.createContext("/getpullurl", exchange -> {
            // The returned url points back at this server's /cdn/track.mp3. In the first test that
            // is the only source given media info, so playback can succeed only if the player
            // plays the swapped url.
            byte[] reply = ("{\"requestId\":\"r1\",\"urlList\":[{\"url\":\"" + base + "/cdn/track.mp3\",\"cdnType\":\"Unknown\"}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // This is a static field, so it stays set after the test ends; each setUp writes it again
        // before a player is created.
        GslbRequest.requestUrl = base + "/getpullurl";
        player = NELivePlayer.create(RuntimeEnvironment.getApplication());
        player.setOnPreparedListener(p -> events.add("prepared"));
        player.setOnCompletionListener(p -> events.add("completed"));
        // The seek event records the position after seeking; a seek to 59000 is recorded as "seek
        // 59000".
        player.setOnSeekCompleteListener(p -> events.add("seek " + p.getCurrentPosition()));
        player.setOnErrorListener((p, what, extra) -> events.add("error " + what + "," + extra));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Autoplay is on, so a successful prepare goes straight to playing, which the first test
     * checks with isPlaying. setDataSource must return true here even for a source that later
     * fails. Host.until waits for any first event, whether prepared or error.
     */
    private void prepare(String url) throws IOException {
        player.setShouldAutoplay(true);
        assertTrue(player.setDataSource(url));
        player.prepareAsync();
        Host.until(() -> !events.isEmpty());
    }

    @Test
    public void playsTheGslbUrlFromPreparedToCompletion() throws IOException {
        // MediaInfo(60000, 0) gives a 60000 ms duration and no preparation delay for the url that
        // the GSLB reply names, not for the url passed to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/cdn/track.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        prepare(base + "/track.mp3");

        assertEquals("prepared", events.get(0));
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
        player.pause();
        assertFalse(player.isPlaying());
        // Seeking to 59000 leaves 1000 ms of the 60000 ms track. Idling the main looper for 2
        // seconds below advances Robolectric's clock past the end, so completion must be the last
        // event.
        player.seekTo(59000);
        Host.until(() -> events.contains("seek 59000"));
        player.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("completed", events.get(events.size() - 1));
        player.release();
    }

    @Test
    public void sourceThatFailsReportsTheEngineError() throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/bad.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The IOException is registered for the same source as the media info, so the shadow
        // engine fails on it. The test expects the failure in the error listener as the pair
        // 1,-1004, which matches MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO, rather than
        // as an exception from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/bad.mp3"), new IOException("unreadable"));
        prepare("/sdcard/bad.mp3");

        assertEquals("error 1,-1004", events.get(0));
    }

    @Test
    public void unknownDefinitionFailsOnceAndKeepsPlaying() throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        prepare("/sdcard/a.mp3");
        List<String> results = new ArrayList<>();

        // The source is a plain local file with no HD definition. The test expects exactly one
        // onException call, no new player events, and playback still running.
        player.switchDefinition(NEDefinitionData.DefinitionType.HD, new NECallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                results.add("success");
            }

            @Override
            public void onException(Throwable t) {
                results.add("error");
            }
        });
        // One second of looper time lets any callback posted by switchDefinition run before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("[error]", results.toString());
        assertEquals("[prepared]", events.toString());
        assertTrue(player.isPlaying());
    }

    @Test
    public void eventQueuedAfterReleaseIsDropped() throws IOException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        prepare("/sdcard/a.mp3");
        // The cast reaches the package-visible engine field and the static onNativeEvent entry
        // point, which the NELivePlayer interface does not expose.
        LivePlayer livePlayer = (LivePlayer) player;
        livePlayer.release();
        // Idling lets release work posted to the main looper run; the test then waits until engine
        // has been cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Host.until(() -> livePlayer.engine == null);

        // Delivers a native event through a weak reference after release, the way the engine
        // would. Once idled, it must add nothing to events.
        LivePlayer.onNativeEvent(new WeakReference<>(livePlayer), 1, 0, 0, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[prepared]", events.toString());
    }

    /** A play list that cannot be fetched is refused rather than played as a stream itself. */
    @Test
    public void playListThatCannotBeFetchedIsRefused() {
        // No server context matches /live/, so HttpServer answers 404. setDataSource must throw
        // IOException instead of returning and playing the url as a stream.
        assertThrows(IOException.class, () -> player.setDataSource(base + "/live/missing.idx"));
    }
}
