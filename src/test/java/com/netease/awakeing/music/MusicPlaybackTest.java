/*
 * Each test starts on Wi-Fi with a reset player, plays tracks that MusicTestSupport registers with
 * the shadow media player at a given length, then moves the main looper clock and polls with
 * Host.until until the published state or media id matches. A media id joins pid and mid, so
 * track("P1", "M101", ...) plays as "P1_M101_". Tests that need a track to end use idleFor to push
 * the clock past its length.
 */
package com.netease.awakeing.music;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.ui.Tips4GActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.netease.awakeing.music.MusicTestSupport.freshPlayer;
import static com.netease.awakeing.music.MusicTestSupport.network;
import static com.netease.awakeing.music.MusicTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback as the app joins it: MusicPlayerManager sends commands through the media session to
 * MusicService, whose PlaybackManager and LocalPlayback drive the NELivePlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlaybackTest {
    private Application app;
    /**
     * This is the process-wide instance, which outlives each test, so setUp replaces it through
     * freshPlayer before every test.
     */
    private MusicPlayerManager player;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
        player = freshPlayer();
    }

    /**
     * Returns -1 while no playback state has been published yet, so a poll can begin before the
     * session has reported anything.
     */
    private int state() {
        PlaybackStateCompat state = player.getPlaybackState();
        return state == null ? -1 : state.getState();
    }

    /**
     * Queues two 3-second tracks starting at index 0 and waits until the first is really playing,
     * so the calls that follow act on a started player.
     */
    private void playTwoTracks() {
        player.playList(app, Arrays.asList(track("P1", "M101", 3), track("P1", "M102", 3)), 0);
        Host.until(() -> player.isPlaying() && "P1_M101_".equals(player.getCurrentMediaId()));
    }

    @Test
    public void playListPlaysTheTrackAndGoesOnToTheNextWhenItEnds() {
        final List<Integer> states = new ArrayList<>();
        player.addListener(new MusicPlayerManager.PlayerListener() {
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                states.add(state.getState());
            }

            public void onMetadataChanged(android.support.v4.media.MediaMetadataCompat metadata) {
            }

            public void onQueueChanged(List<android.support.v4.media.session.MediaSessionCompat.QueueItem> queue) {
            }
        });

        playTwoTracks();
        assertEquals(2, player.getQueue().size());
        assertTrue(states.contains(PlaybackStateCompat.STATE_PLAYING));

        // Four seconds carries the clock past the end of the 3-second first track, so completion
        // moves playback on to the second queue item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.until(() -> "P1_M102_".equals(player.getCurrentMediaId()) && player.isPlaying());
    }

    @Test
    public void pauseResumeSeekAndSkip() {
        playTwoTracks();

        player.pause();
        Host.until(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        player.resume();
        Host.until(() -> player.isPlaying());
        // The wait checks both state and position, because the position alone could move before
        // playback has resumed.
        player.seekTo(1500);
        Host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player.getPlaybackState().getPosition() >= 1500);

        player.skipToNext();
        Host.until(() -> "P1_M102_".equals(player.getCurrentMediaId()) && player.isPlaying());
        // A skip from the last queue item leaves the current track unchanged: after idling, the id
        // is still the second track.
        player.skipToNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("P1_M102_", player.getCurrentMediaId());
        player.previous();
        Host.until(() -> "P1_M101_".equals(player.getCurrentMediaId()) && player.isPlaying());
    }

    @Test
    public void aTrackStartedWithASavedPositionResumesThere() {
        // As the play-record and download screens do: play, then seek at once, before the player is prepared.
        player.playList(app, Collections.singletonList(track("P1", "M101", 10)), 0);
        // The seek arrives before the player is prepared, so it has to be held and applied once
        // preparation finishes.
        player.seekTo(4000);
        // The clock stands still, so only the seek can move the published position.
        Host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player.getPlaybackState().getPosition() >= 4000);
    }

    @Test
    public void sleepTimerPausesWhenItRunsOut() {
        playTwoTracks();
        // The timer reads back as its 1000 ms; after 1100 ms of looper time it fires, pauses
        // playback and reads as -1.
        player.setSleepTimer(1000);
        assertEquals(1000, player.getSleepTimer());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.until(() -> state() == PlaybackStateCompat.STATE_PAUSED);
        assertEquals(-1, player.getSleepTimer());
    }

    @Test
    public void completeCurrentStopsAtTheEndOfTheTrackInsteadOfGoingOn() {
        playTwoTracks();
        // With this flag set, the end of the first track stops playback instead of advancing, and
        // the flag clears itself once it has been used.
        player.setCompleteCurrent(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Host.until(() -> state() == PlaybackStateCompat.STATE_STOPPED);
        assertEquals("P1_M101_", player.getCurrentMediaId());
        assertFalse(player.isCompleteCurrent());
    }

    @Test
    public void streamingOverMobileDataStopsAndAsksUntilItIsAllowed() {
        network(ConnectivityManager.TYPE_MOBILE);
        player.playList(app, Collections.singletonList(track("P1", "M101", 3)), 0);
        // Playback over mobile data starts the warning screen through the application, so the test
        // polls the application's started activities.
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Tips4GActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Host.until(() -> !player.isPlaying());

        // Robolectric does not start the warning screen from the recorded intent, so the test
        // builds it and clicks the positive button itself.
        Tips4GActivity tips = Robolectric.buildActivity(Tips4GActivity.class).setup().get();
        tips.findViewById(R.id.positive_btn).performClick(); // allows playing over mobile data and resumes
        assertTrue(SettingsStore.isPlayWith4g());
        Host.until(() -> player.isPlaying());
        // An extra half second checks that playback stays on and is not stopped again by a second
        // warning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isPlaying());
    }

    @Test
    public void aTrackResumedAtItsPositionOverMobileDataAsksToo() {
        // Heard partly on Wi-Fi and stopped, the track resumes where it was: it buffers first.
        player.playList(app, Collections.singletonList(track("P1", "M101", 3)), 0);
        player.seekTo(2000);
        Host.until(() -> state() == PlaybackStateCompat.STATE_PLAYING && player.getPlaybackState().getPosition() >= 2000);
        player.stop();
        Host.until(() -> state() == PlaybackStateCompat.STATE_STOPPED);
        // The network switches only after the stop, so the warning has to come from the resume
        // path rather than from the first play.
        network(ConnectivityManager.TYPE_MOBILE);
        player.play();
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Tips4GActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Host.until(() -> !player.isPlaying());
    }
}
