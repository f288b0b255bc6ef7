/*
 * Checks the music entry in MusicFragmentActivity's options menu. After the activity starts with a
 * plain Fragment, the hosted fragment is added and the entry is hidden. Queueing one track on a
 * fresh player makes the entry visible, and clicking its action view launches FreePlayerActivity.
 */
package com.netease.awakening.ui.base;

import android.app.Application;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakening.R;
import com.netease.awakening.download.AppTest;
import com.netease.awakening.download.TestData;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-fragment host's music entry: hidden until something is queued, then it opens the player. */
public class MusicFragmentActivityTest extends AppTest {
    /**
     * Used both to start the activity and to read which activity was started next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMusicEntryShowsOnceATrackIsQueuedAndOpensThePlayer() {
        TestData.network(ConnectivityManager.TYPE_WIFI);
        // The player is taken before the activity starts, and this same instance is later given
        // the track.
        MusicPlayerManager player = MusicTestSupport.freshPlayer();
        MusicFragmentActivity.start(app, null, Fragment.class);
        MusicFragmentActivity activity = StandIn.launched(MusicFragmentActivity.class);
        final MenuItem entry = shadowOf(activity).getOptionsMenu().findItem(R.id.action_music_playing);
        assertTrue(activity.fragment.isAdded());
        // Nothing has been queued yet, so the entry starts hidden.
        assertFalse(entry.isVisible());

        player.playList(app, Collections.singletonList(MusicTestSupport.track("P1", "M101", 3)), 0);
        // Visibility changes asynchronously after playList, so the test polls instead of asserting
        // at once.
        Host.until(entry::isVisible);
        // The click is performed on the item's action view, the view the user actually taps.
        entry.getActionView().performClick();
        assertEquals(FreePlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
