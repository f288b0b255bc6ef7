/*
 * Runs the real App start-up and checks what it wires together. A user info request made with an
 * unknown token ends in sign-out. Connectivity broadcasts move a running download between waiting
 * and active according to the 4G download setting. Mobile playback with no screen shown stops
 * without opening an activity.
 */
package com.netease.awakening.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.user.presenter2.UserInfoPresenter;
import com.netease.vopen.download.AbDownloadManager;
import com.netease.vopen.download.DownloadTask;
import com.netease.vopen.network.NetworkStateMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What App.onCreate sets going: the sign-out on a refused token, the network rule for downloads,
 * and the 4G rule for playback while no screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * This is the App Robolectric created for the current test. Broadcasts and started activities
     * are checked through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aTokenTheServerRefusesSignsTheUserOut() {
        // The server never issued this token, so asking for user info must make the app sign the
        // user out.
        AccountManager.getInstance().login("not-issued", new UserInfoBean());
        new UserInfoPresenter(null).requestUserInfo("");
        Host.until(() -> !AccountManager.getInstance().isLoggedIn());
    }

    /** Switches the active network and broadcasts the change, as the system does. */
    private void network(int type, boolean connected) {
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, state);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected network has no active info, but the broadcast below still carries the
        // info object, as it does for a lost connection.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Running the main looper delivers the broadcast to registered receivers before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsWaitOnMobileUnless4gIsAllowedAndGoOnWifi() throws Exception {
        // The host makes a new App for each test but keeps the monitor: only this App's listener stays.
        List<?> listeners = ReflectionHelpers.getField(NetworkStateMonitor.getInstance(), "listeners");
        // Clears every listener except the last one added. Without this, listeners from earlier
        // Apps would also react to the broadcasts.
        listeners.subList(0, listeners.size() - 1).clear();
        SettingsStore.setDownloadWith4g(false);
        network(ConnectivityManager.TYPE_MOBILE, true);
        // The socket is bound to a free port but nothing ever answers on it, so the download can
        // never finish during the test.
        try (ServerSocket silent = new ServerSocket(0)) { // a download that stays running
            AbDownloadManager.Task task = new AbDownloadManager.Task();
            task.setTaskId("music_P1_M101");
            task.setUrl("http://127.0.0.1:" + silent.getLocalPort() + "/M101.wav");
            task.setFilePath(new File(app.getCacheDir(), "M101.wav").getPath());
            final DownloadTask download = DownloadManager2.getInstance().addTask(task);
            // The 4G setting is off and the network is mobile, so the new task starts in status 1.
            assertEquals(1, download.getStatus()); // waiting: mobile data without the 4G setting

            network(ConnectivityManager.TYPE_WIFI, true);
            // On Wi-Fi the task leaves status 1 and reaches 3, and switching back to mobile
            // returns it to 1.
            Host.until(() -> download.getStatus() == 3);

            network(ConnectivityManager.TYPE_MOBILE, true);
            Host.until(() -> download.getStatus() == 1);

            SettingsStore.setDownloadWith4g(true);
            // Changing the setting sends no broadcast. Dropping and restoring the mobile
            // connection produces a fresh one, so the new setting is applied and the task reaches
            // 3.
            network(ConnectivityManager.TYPE_MOBILE, false);
            network(ConnectivityManager.TYPE_MOBILE, true);
            Host.until(() -> download.getStatus() == 3);
            DownloadManager2.getInstance().removeTask(task.getTaskId());
        }
    }

    @Test
    public void streamingOverMobileDataInTheBackgroundStopsWithoutTheTipsScreen() {
        // An activity is shown and then stopped, so the app sees no screen in the foreground.
        Robolectric.buildActivity(Activity.class).setup().pause().stop(); // the last screen went away
        MusicTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        final MusicPlayerManager player = MusicTestSupport.freshPlayer();
        player.playList(app, Collections.singletonList(MusicTestSupport.track("P1", "M101", 3)), 0);
        // Playback stops on the track P1_M101_ because the track is streamed over mobile data.
        Host.until(() -> "P1_M101_".equals(player.getCurrentMediaId())
                && player.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED);
        // Advancing the clock by 500 ms lets any delayed screen start fire before the check that
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
