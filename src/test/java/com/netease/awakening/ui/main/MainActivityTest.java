/*
 * Exercises MainActivity under plain Robolectric without the AppTest base, so each test sets up
 * its own download, account or network state. The tests cover four behaviours: the Me tab badge
 * following an unfinished download across a pause and resume, and a logged-in user's profile being
 * filled from the server. They also cover the toolbar music entry catching up on playback started
 * while the activity was stopped, and push configuration being written only after the permission
 * result reports both requests granted. Asynchronous effects are awaited with Host.until.
 */
package com.netease.awakening.ui.main;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakening.R;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: the Me tab's badge tells of unfinished downloads; a signed-in user's profile is refreshed;
 * the music entry follows the player; push starts once its permissions are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The badge of the last tab, Me: each tab has a badge view. */
    private static View findBadge(View view) {
        // A view counts as a badge by its runtime class's simple name, so a subclass with another
        // name would not match.
        View badge = view.getClass().getSimpleName().equals("BadgeTextView") ? view : null;
        if (view instanceof ViewGroup) {
            // Children are walked in order, and each match found overwrites the previous one, so
            // the last badge in depth-first order is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View last = findBadge(((ViewGroup) view).getChildAt(i));
                badge = last != null ? last : badge;
            }
        }
        return badge;
    }

    @Test
    public void theMeTabIsBadgedWhileADownloadIsUnfinished() throws Exception {
        // The unfinished record exists before the activity is created, so the badge can show on
        // its first load.
        DownloadMusicDao.DownloadTask task = TestData.record("P1", "M101", 2, 1000, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View badge = findBadge(controller.get().findViewById(R.id.navigation));
        Host.until(() -> badge.getVisibility() == View.VISIBLE);

        // The status is changed to 4 directly in the database; the pause and resume that follow
        // give the activity a chance to re-read it before the badge is expected to hide.
        DownloadMusicDao.getInstance().updateStatus(task.taskId, 4);
        controller.pause().resume();
        Host.until(() -> badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aSignedInUsersOwnProfileIsLoadedFromTheServer() {
        // An empty UserInfoBean is stored at login, so the nickname can only become Alice through
        // the profile the activity loads.
        AccountManager.getInstance().login(StandIn.token("alice"), new UserInfoBean());
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.until(() -> "Alice".equals(AccountManager.getInstance().getUserInfo().getNickName()));
    }

    @Test
    public void theMusicEntryShowsATrackStartedOnAnotherScreen() {
        AccountManager.getInstance().login(StandIn.token("alice"), new UserInfoBean());
        MusicTestSupport.network(ConnectivityManager.TYPE_WIFI);
        MusicPlayerManager player = MusicTestSupport.freshPlayer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The entry is checked only after the player reports a playback state, so the hidden check
        // runs against a connected player.
        Host.until(() -> player.getPlaybackState() != null);
        Toolbar toolbar = controller.get().findViewById(R.id.toolbar);
        MenuItem music = toolbar.getMenu().findItem(R.id.action_music_playing);
        assertFalse(music.isVisible());

        // An album screen plays a track while the main screen is stopped, then the user goes back.
        controller.pause().stop();
        // The track is played while the activity is stopped, so the entry can only become visible
        // through what happens on restart and resume.
        player.playList(RuntimeEnvironment.getApplication(), Collections.singletonList(MusicTestSupport.track("P1", "M101", 3)), 0);
        Host.until(player::isPlaying);
        controller.restart().resume();
        Host.until(music::isVisible);
    }

    @Test
    public void pushStartsOnceThePhoneAndStoragePermissionsAreGranted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences pushConfig = main.getSharedPreferences("NetEasePushService", 0);
        // No NETEASE_DOMAIN key yet shows that push has not been configured before the permission
        // result arrives.
        assertFalse(pushConfig.contains("NETEASE_DOMAIN"));

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(257, asked.requestCode);
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is sent with the same request code the activity asked with. Robolectric does
        // not deliver the callback by itself, so the test calls it after granting the permissions
        // on the application shadow.
        main.onRequestPermissionsResult(257, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The product key appears only once the callback has reported both permissions granted.
        assertEquals("awakening", pushConfig.getString("NETEASE_PRODUCT_KEY", null));
    }
}
