/*
 * Drives the download manager against a local HttpServer that serves one 300 KiB byte pattern at
 * every path, starting from the offset in an open-ended Range header, and records each request's
 * path and Range in ranges. The Manager subclass lets tasks start and logs every status passed to
 * onTaskProgress; listeners log wait and finish events. A whole-file request under /slow stops
 * halfway until the release latch opens, which keeps a download in progress while the tests
 * preempt, pause or start other tasks.
 */
package com.netease.vopen.download;

import com.netease.awakening.host.Host;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AbDownloadManagerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * The array is 300 * 1024 = 307200 bytes, so the /slow halfway mark is 153600.
     */
    private final byte[] content = new byte[300 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The latch is opened once, in stopServer, so no stalled /slow handler outlives the test by
     * more than its own 10 s timeout.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    static class Manager extends AbDownloadManager {
        final List<String> statuses = new ArrayList<>();

        Manager(Builder b) {
            super(b);
        }

        /**
         * canStart answers true whatever isImmediately is, so starting depends only on the slot
         * count set in each Builder.
         */
        @Override
        protected boolean canStart(boolean isImmediately) {
            return true;
        }

        @Override
        public void onTaskProgress(String taskId, int status, long currentBytes, long totalBytes) {
            statuses.add(taskId + ":" + status);
        }
    }

    @Before
    public void startServer() throws IOException {
        // The varying pattern makes a misplaced or repeated range show up in the byte comparison;
        // for example, index 7 holds 7*31 + 1 = 218.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // With a cached pool, each exchange gets its own thread, so a stalled /slow request does
        // not hold up requests for other tasks.
        server.setExecutor(Executors.newCachedThreadPool());
        // "/slow/<name>" sends the first half of a whole-file request, then waits for the release
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String range = ex.getRequestHeaders().getFirst("Range");
                String path = ex.getRequestURI().getPath();
                ranges.add(path + " " + range);
                // Every non-digit is stripped, so "bytes=153600-" becomes 153600. This parsing
                // only handles a range with a start and no end.
                int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // A resumed request answers 206 with the remaining length; 307200 - 153600 =
                // 153600 for the second half.
                ex.sendResponseHeaders(from > 0 ? 206 : 200, content.length - from);
                OutputStream out = ex.getResponseBody();
                try {
                    // Only a fresh request to /slow stalls; a resume with a Range header is served
                    // in one go.
                    if (from == 0 && path.startsWith("/slow")) {
                        out.write(content, 0, content.length / 2);
                        out.flush();
                        release.await(10, TimeUnit.SECONDS);
                        out.write(content, content.length / 2, content.length - content.length / 2);
                    } else {
                        out.write(content, from, content.length - from);
                    }
                    out.close();
                } catch (Exception ignored) {
                    // the client went away
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opening the latch before stopping lets any blocked /slow handler finish writing or fail
        // on the closed client.
        release.countDown();
        server.stop(0);
    }

    /**
     * Each task writes to <id>.mp3 in the rule's temporary folder, which the byte comparisons read
     * back.
     */
    private AbDownloadManager.Task task(String id, String path) {
        AbDownloadManager.Task t = new AbDownloadManager.Task();
        t.setTaskId(id);
        t.setUrl(base + path);
        t.setFilePath(new File(dir.getRoot(), id + ".mp3").getPath());
        return t;
    }

    @Test
    public void oneSlotQueuesPreemptsAndResumesWhereTheFileStopped() throws Exception {
        final Manager manager = new Manager(new AbDownloadManager.Builder()
                .setClient(DownloadClient.getInstance()).setMaxTasks(1).setMinProgressBytes(50 * 1024));
        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener store the latest byte count of task a.
        final long[] firstBytes = {0};
        manager.addListener(new ListenerAdapter() {
            @Override
            public void onProgress(String taskId, long currentBytes, long totalBytes, long speed) {
                if (taskId.equals("a")) {
                    firstBytes[0] = currentBytes;
                }
            }

            @Override
            public void onWait(String taskId, long currentBytes, long totalBytes) {
                events.add("wait " + taskId);
            }

            @Override
            public void onFinish(String taskId, String filePath) {
                events.add("finish " + taskId);
            }
        });

        final DownloadTask a = manager.addTask(task("a", "/slow/a"));
        DownloadTask b = manager.addTask(task("b", "/b"));
        // one slot: a downloads, b waits
        assertEquals(3, a.getStatus());
        assertEquals(1, b.getStatus());
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once task a has reported at least 153600 bytes, meaning the server
                // has stalled it at the halfway mark.
                return firstBytes[0] >= content.length / 2;
            }
        });

        // b jumps the queue: a goes back to waiting, b finishes, then a resumes from its bytes
        manager.startTaskImmediately("b");
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("finish a");
            }
        });
        // The first two events are both waits for b and come in a fixed order, unlike a's own
        // wait, which is handled next.
        assertEquals(Arrays.asList("wait b", "wait b"), events.subList(0, 2));
        // a's download thread reports its one wait when it stops, before or after b finishes
        List<String> rest = new ArrayList<>(events.subList(2, events.size()));
        assertTrue(rest.remove("wait a"));
        assertEquals(Arrays.asList("finish b", "finish a"), rest);
        // The resume request for a must start at byte 153600, which proves the manager continued
        // from the bytes already on disk.
        assertTrue(ranges.contains("/slow/a bytes=" + (content.length / 2) + "-"));
        // Comparing the whole file shows that the two halves of a joined without a gap or an
        // overlap.
        assertArrayEquals(content, Files.readAllBytes(new File(dir.getRoot(), "a.mp3").toPath()));
        assertArrayEquals(content, Files.readAllBytes(new File(dir.getRoot(), "b.mp3").toPath()));
        assertTrue(manager.statuses.contains("a:4"));
        // Finished tasks leave the manager, and none stays active.
        assertTrue(!manager.containsTask("a") && !manager.hasActiveTasks());
    }

    @Test
    public void pausedTasksStayPausedWhenTheOthersStart() {
        final Manager manager = new Manager(new AbDownloadManager.Builder()
                .setClient(DownloadClient.getInstance()).setMaxTasks(1));
        AbDownloadManager.Task paused = task("p", "/p");
        // A task added with default status 3 is expected to read back status 2 after
        // startAllNotPaused and stay idle; only the explicit startTask below runs it.
        paused.setDefaultStatus(3);
        manager.addTask(paused);
        manager.startAllNotPaused();
        assertEquals(2, manager.getTask("p").getStatus());
        assertTrue(!manager.hasActiveTasks());
        manager.startTask("p");
        // The wait ends when the finished task has been removed from the manager.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !manager.containsTask("p");
            }
        });
        assertTrue(manager.statuses.contains("p:4"));
    }

    /** Starting all tasks while the one slot is busy leaves the running download downloading. */
    @Test
    public void startAllKeepsTheRunningDownloadDownloading() {
        Manager manager = new Manager(new AbDownloadManager.Builder()
                .setClient(DownloadClient.getInstance()).setMaxTasks(1));
        final List<String> events = new ArrayList<>();
        manager.addListener(new ListenerAdapter() {
            @Override
            public void onWait(String taskId, long currentBytes, long totalBytes) {
                events.add("wait " + taskId);
            }
        });
        DownloadTask a = manager.addTask(task("a", "/slow/a"));

        // Task a already holds the only slot. startAllNotPaused must leave it at status 3 and must
        // not report a wait for it.
        manager.startAllNotPaused();
        assertEquals(3, a.getStatus());
        assertTrue(events.isEmpty());
    }
}
