/*
 * Runs a real download of one track from a local HTTP server that trickles bytes, so the task
 * stays active for as long as the test needs. Once DownloadUtil has stored the record, the test
 * opens DownloadingActivity and checks pause and resume, first by tapping the row and then through
 * the all button, by the row's speed text and the manager's task status. It then deletes the task
 * and checks that the record, the file and the manager entry are all gone. tearDown releases the
 * server's handlers, removes the task and stops the server.
 */
package com.netease.awakening.modules.download.ui;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.R;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class DownloadingActivityTest extends AppTest {
    /**
     * The task id that the manager and DAO use for the track with pid PS and mid MS1 started
     * below.
     */
    private static final String TASK = "music_PS_MS1";
    /**
     * Counted down in tearDown to end every handler's trickle loop.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;

    /** Serves 4000 of 100000 bytes (from the Range asked for), then a byte a second until the test ends. */
    private String startSlowServer() throws IOException {
        // Port 0 lets the system pick a free port, which is put into the returned URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String range = exchange.getRequestHeaders().getFirst("Range");
                // Strips every non-digit from the Range header. For example "bytes=4000-" gives
                // 4000, so the response declares 100000 - 4000 = 96000 bytes with status 206. With
                // no Range header the status is 200 for all 100000 bytes.
                long from = range == null ? 0 : Long.parseLong(range.replaceAll("\\D", ""));
                exchange.sendResponseHeaders(range == null ? 200 : 206, 100000 - from);
                OutputStream out = exchange.getResponseBody();
                try {
                    // Sends 4000 bytes at once and then one byte a second. The transfer therefore
                    // never completes and keeps reporting a speed.
                    out.write(new byte[4000]);
                    out.flush();
                    // await returns true only after release is counted down, which ends the loop.
                    while (!release.await(1, TimeUnit.SECONDS)) {
                        out.write(0);
                        out.flush();
                    }
                } catch (InterruptedException | IOException ignored) {
                }
                exchange.close();
            }
        });
        // A cached pool gives each new request its own thread, so a resumed request is served
        // while an earlier handler may still be blocked in its loop.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/slow.mp3";
    }

    @After
    public void tearDown() {
        // Releases the handlers before stopping the server, so stop(0) does not wait on loops that
        // are still sleeping.
        release.countDown();
        DownloadManager2.getInstance().removeTask(TASK);
        server.stop(0);
    }

    private static void untilRowSays(final RecyclerView list, final String text) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = list.getChildAt(0);
                // The speed text is matched as a regular expression, so a pattern can match any
                // speed while the pause label matches itself.
                return row != null && ((TextView) row.findViewById(R.id.speed_tv)).getText().toString().matches(text);
            }
        });
    }

    @Test
    public void tapAndAllButtonPauseAndResumeTheDownloadAndDeleteRemovesTaskRecordAndFile() throws IOException {
        TestData.network(ConnectivityManager.TYPE_WIFI);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicInfo track = new Gson().fromJson("{\"pid\":\"PS\",\"mid\":\"MS1\",\"movieTitle\":\"Slow\",\"mediaInfos\":"
                + "[{\"mediaUrl\":\"" + startSlowServer() + "\",\"mediaSize\":100000,\"type\":\"mp3\"}]}", MusicInfo.class);
        DownloadUtil.startDownload(track);
        // The screen is opened only after the DAO record reaches status 3, the state in which the
        // row should show a speed.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByTaskId(TASK);
                return task != null && task.downloadStatus == 3;
            }
        });

        DownloadingActivity activity = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Matches any speed text that ends in "/s".
        String downloading = ".*/s";
        untilRowSays(list, downloading);

        // Tapping the row pauses the task, and the manager's status for it becomes 2. A second tap
        // resumes it.
        list.getChildAt(0).performClick();
        untilRowSays(list, activity.getString(R.string.downloading_pause));
        assertEquals(2, DownloadManager2.getInstance().getTask(TASK).getStatus());
        list.getChildAt(0).performClick();
        untilRowSays(list, downloading);
        // The all button toggles every task the same way, first pausing and then resuming.
        activity.findViewById(R.id.all_operate_btn).performClick();
        untilRowSays(list, activity.getString(R.string.downloading_pause));
        activity.findViewById(R.id.all_operate_btn).performClick();
        untilRowSays(list, downloading);

        // The file path is read before deletion, because the record disappears with the task.
        final String path = DownloadMusicDao.getInstance().findByTaskId(TASK).filePath;
        TestData.selectFirstRowInEditMode(activity.findViewById(R.id.edit_btn), list);
        activity.findViewById(R.id.delete_btn).performClick();
        // Deletion asks for confirmation, accepted through the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DownloadMusicDao.getInstance().findByTaskId(TASK) == null && !new File(path).exists();
            }
        });
        // Besides the record and the file, the manager must also drop the task, and the screen
        // falls back to its empty view.
        assertFalse(DownloadManager2.getInstance().containsTask(TASK));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }
}
