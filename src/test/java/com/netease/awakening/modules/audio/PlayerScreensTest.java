/*
 * Drives the app's player screens under Robolectric against the StandIn server and checks what
 * each one does through MusicPlayerManager's state. Each test opens screens through open, which
 * sets them up and records their controllers so that closeScreens can tear them down afterwards.
 * Before each test, setUp sets the network type, takes a fresh player and clears sign-in and
 * server state. Tests hand the player or screen state they wait for to Host.until as a condition.
 * Several tests spin the main looper inside that condition so that posted playback updates arrive.
 */
package com.netease.awakening.modules.audio;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.receiver.TimerOffReceiver;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.audio.ui.MusicPlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicTimerOffActivity;
import com.netease.awakening.modules.audio.ui.MusicTxtActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.ui.ConfirmPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import signin.SignInActivity;

import static com.netease.awakeing.music.MusicTestSupport.freshPlayer;
import static com.netease.awakeing.music.MusicTestSupport.media;
import static com.netease.awakeing.music.MusicTestSupport.network;
import static com.netease.awakeing.music.MusicTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screens as the app starts them: albums and columns from the stand-in server, played through MusicService. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
    /**
     * The test's application, used to build intents and to read the activities the app asked to
     * start.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced in setUp before every test, so each test and its screens act on their own player.
     */
    private MusicPlayerManager player;

    /**
     * Controllers of every screen opened by open in this test. JUnit makes a new test instance per
     * test, so the list starts empty each time.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        network(ConnectivityManager.TYPE_WIFI);
        player = freshPlayer();
        // Signs out and forgets server changes, so a sign-in or a subscription from an earlier
        // test does not carry over.
        StandIn.reset();
    }

    /** Screens are closed after each test, so that they stop listening to the player the next test uses. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Runs the rest of the lifecycle in order for each recorded screen, including one the
            // test itself finished.
            screen.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private <A extends Activity> A open(Intent intent) {
        try {
            // setup creates, starts, resumes and shows the activity, so its views exist when this
            // returns.
            ActivityController<A> screen = Robolectric.buildActivity((Class<A>) Class.forName(
                    intent.getComponent().getClassName()), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /**
     * Assumes the view with that id is a TextView; any other view type throws a
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The started screen the app asked for last, which must be of the given type. */
    private Intent started(Class<?> type) {
        Intent intent;
        // Takes started intents off the shadow's queue one by one and discards those for another
        // class. It returns the first match, or null once the queue is empty. Discarded intents
        // are gone for later calls.
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The row of a track list that shows the title, once the list shows it. */
    private static View row(View screen, String title) {
        // Only rows the RecyclerView has currently laid out as children are searched. A title
        // further down the list is not found until it is laid out.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A one-element array lets the condition lambda hand the matching row back out.
        View[] found = new View[1];
        Host.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Every child row must have a title_tv, otherwise the lookup below throws.
                TextView view = list.getChildAt(i).findViewById(R.id.title_tv);
                // endsWith lets a title that follows other text in the same view still match.
                if (view.getText().toString().endsWith(title)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void freePlayerQueuesTheAlbumAndPlaysChangesSpeedAndPicksFromTheCatalog() {
        media("M101", 3);
        media("M102", 2);
        media("M103", 4);
        // Play type 3 with pid P1 and mid M102 shows up in the player as the media id "P1_M102_",
        // made from pid and mid each followed by an underscore.
        FreePlayerActivity screen = open(new Intent(app, FreePlayerActivity.class).putExtra(FreePlayerActivity.playTypeKey, 3)
                        .putExtra(FreePlayerActivity.pidKey, "P1").putExtra(FreePlayerActivity.midKey, "M102"));
        // The playback-state check waits until the queued track has been loaded, not just named.
        Host.until(() -> "P1_M102_".equals(player.getCurrentMediaId()) && player.getPlaybackState() != null);
        assertFalse(player.isPlaying()); // opening the page only queues the album
        // The title comes from the media data registered for M102 above.
        assertEquals("Kettle Song", text(screen, R.id.music_name_tv));

        screen.findViewById(R.id.play_pause_btn).performClick();
        Host.until(() -> player.isPlaying());
        // A single press must take the speed to 1.25. The looper is idled in the wait so that the
        // changed playback state reaches the player.
        screen.findViewById(R.id.speed_btn).performClick();
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getPlaybackState().getPlaybackSpeed() == 1.25f;
        });
        assertEquals("1.25", text(screen, R.id.speed_tv));

        screen.findViewById(R.id.catalog_btn).performClick();
        // The catalog opens as a dialog, so its rows are searched in the dialog's window, not the
        // activity's. Tapping "Open Window" must switch playback to M103.
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open Window").performClick();
        Host.until(() -> "P1_M103_".equals(player.getCurrentMediaId()) && player.isPlaying());
    }

    @Test
    public void payPlayerPlaysOnlyThePreviewUntilBoughtAndItsBuyButtonOpensThePayment() {
        media("M901", 3);
        // Bob is signed in before the screen opens, because the screen loads the column as the
        // signed-in user.
        StandIn.signIn("bob");
        PayPlayerActivity screen = open(new Intent(app, PayPlayerActivity.class).putExtra(PayPlayerActivity.PLAY_TYPE_KEY, 3)
                        .putExtra(PayPlayerActivity.PID_KEY, "1").putExtra(PayPlayerActivity.MID_KEY, "M901"));
        Host.until(() -> "1_M901_".equals(player.getCurrentMediaId()) && player.isPlaying());
        // Only the one track being previewed is queued, not the rest of the column.
        assertEquals(1, player.getQueue().size());

        screen.findViewById(R.id.next_btn).performClick();
        // Runs the posted work so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.column_music_not_buy_tip), ShadowToast.getTextOfLatestToast());
        // The next press must leave the current track unchanged.
        assertEquals("1_M901_", player.getCurrentMediaId());

        screen.findViewById(R.id.play_pause_btn).performClick();
        // The play/pause button pauses the preview.
        Host.until(() -> !player.isPlaying());

        screen.findViewById(R.id.buy_btn).performClick();
        // The buy button must start ConfirmPayActivity with the goods as a parcelable extra;
        // started skips any other screens started before it.
        GoodsInfo goods = started(ConfirmPayActivity.class).getParcelableExtra("goods_info");
        assertEquals("1", goods.id);
        assertEquals(9, goods.price); // coins: the server's 990 fen
    }

    /** Opening a column track while another track plays starts the chosen track from its beginning. */
    @Test
    public void payPlayerStartsTheChosenTrackWhileAnotherTrackIsPlaying() {
        // Sets up another track playing 20 s in (20000 ms) before the column screen opens.
        player.playList(app, Collections.singletonList(track("P1", "M101", 30)), 0);
        player.seekTo(20000);
        // Waits for the seek to land, so that a later position under 3000 ms can only come from
        // the new track.
        Host.until(() -> player.isPlaying() && player.getPlaybackState().getPosition() >= 20000);
        media("M901", 3);
        StandIn.signIn("bob");
        open(new Intent(app, PayPlayerActivity.class).putExtra(PayPlayerActivity.PLAY_TYPE_KEY, 3)
                .putExtra(PayPlayerActivity.PID_KEY, "1").putExtra(PayPlayerActivity.MID_KEY, "M901"));
        // the clock stands still: a position left at 20 s means the earlier track still plays
        Host.until(() -> "1_M901_".equals(player.getCurrentMediaId()) && player.isPlaying()
                && player.getPlaybackState().getPosition() < 3000);
    }

    @Test
    public void albumScreenPlaysTheTappedTrackAndSubscribesOnceSignedIn() throws Exception {
        media("M101", 3);
        media("M102", 2);
        media("M103", 4);
        MusicCollectionActivity screen = open(new Intent(app, MusicCollectionActivity.class).putExtra("key_pid", "P1"));
        // The album title arrives from the server asynchronously, so the test waits for it before
        // looking for rows.
        Host.until(() -> "Morning Calm".equals(text(screen, R.id.title_tv)));

        View kettleSong = row(screen.getWindow().getDecorView(), "Kettle Song");
        // The first tap on a row plays that track.
        kettleSong.performClick();
        Host.until(() -> "P1_M102_".equals(player.getCurrentMediaId()) && player.isPlaying());
        // A second tap on the row of the track already playing opens FreePlayerActivity instead,
        // with play type 0.
        kettleSong.performClick();
        assertEquals(0, started(FreePlayerActivity.class).getIntExtra(FreePlayerActivity.playTypeKey, -1));

        // ARouter, set up once in this JVM, starts screens from the first test's App: point it at this one
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        // Signed out, subscribing must start SignInActivity instead of subscribing.
        screen.findViewById(R.id.subscribe_btn).performClick();
        assertEquals(SignInActivity.class.getName(), started(SignInActivity.class).getComponent().getClassName());
        StandIn.signIn("bob");
        screen.findViewById(R.id.subscribe_btn).performClick();
        // Once signed in, the button's text changes to the already-subscribed string after the
        // server replies.
        Host.until(() -> app.getString(R.string.music_collection_subscribe_already).equals(text(screen, R.id.subscribe_btn)));
    }

    @Test
    public void textScreenDownloadsTheTrackTextAndItsMenuPausesThePlayer() {
        // The same MusicInfo object is played and then passed to the screen, so the text URL set
        // afterwards still reaches the screen through the intent.
        MusicInfo info = track("P1", "M101", 30);
        player.playList(app, Collections.singletonList(info), 0);
        Host.until(() -> player.isPlaying());
        info.setTxtUrl(StandIn.BASE + "/txt/M101.txt");
        // The storage permission is granted up front so that the screen goes on to download the
        // text.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MusicTxtActivity screen = open(new Intent(app, MusicTxtActivity.class).putExtra("key_music_info", info));
        RecyclerView lines = screen.findViewById(R.id.recycler_view);
        // The screen has shown the text once the list is visible and has at least one line.
        Host.until(() -> lines.getVisibility() == View.VISIBLE && lines.getAdapter().getItemCount() > 0);

        // Pressing the action bar's play/pause item must pause the track that was playing.
        shadowOf(screen).clickMenuItem(R.id.action_play_pause);
        Host.until(() -> !player.isPlaying());
    }

    @Test
    public void sleepTimerScreenSetsTheTimerAndItsAlarmStopsAPausedPlayer() {
        MusicTimerOffActivity screen = open(new Intent(app, MusicTimerOffActivity.class));
        screen.findViewById(R.id.timer_off_10).performClick();
        screen.finish();
        // 10 * 60 * 1000 = 600000 ms, the ten minutes chosen.
        assertEquals(10 * 60 * 1000, player.getSleepTimer());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The timer must schedule an alarm whose pending intent targets TimerOffReceiver. The
        // intent is kept so the test can deliver it by hand later.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TimerOffReceiver.class.getName(), fired.getComponent().getClassName());

        player.playList(app, Collections.singletonList(track("P1", "M101", 30)), 0);
        Host.until(() -> player.isPlaying());
        player.pause();
        Host.until(() -> !player.isPlaying());
        // Delivers the alarm's intent straight to the receiver while the player is paused.
        new TimerOffReceiver().onReceive(app, fired);
        assertEquals(null, player.getPlaybackState()); // released
        // After the release, the player has to reconnect before it reports a state again.
        player.connect();
        Host.until(() -> player.getPlaybackState() != null
                && player.getPlaybackState().getState() == PlaybackStateCompat.STATE_STOPPED);
        player.play(); // after the timer's stop, play works again
        Host.until(() -> player.isPlaying());
    }

    @Test
    public void musicPlayerScreenPlaysTheQueuedTrackAndItsButtonPausesAndPlays() {
        // Loads the queue without playing it; the test waits until the track is current and has a
        // playback state.
        player.loadList(app, Collections.singletonList(track("P1", "M101", 30)), 0);
        Host.until(() -> "P1_M101_".equals(player.getCurrentMediaId()) && player.getPlaybackState() != null);
        MusicPlayerActivity screen = open(new Intent(app, MusicPlayerActivity.class));
        // Play type 0 takes the player's current track, loads its album and plays it from there.
        Host.until(() -> player.isPlaying());
        // The button toggles: one press pauses, the next plays again.
        screen.findViewById(R.id.play_pause_btn).performClick();
        Host.until(() -> !player.isPlaying());
        screen.findViewById(R.id.play_pause_btn).performClick();
        Host.until(() -> player.isPlaying());
    }

    /** A player screen shown again for another track resumes it from the time the new launch gives. */
    @Test
    public void playerScreensResumeANewLaunchFromItsTime() {
        media("M101", 30);
        media("M102", 30);
        // Both screen types get their launch extras under MusicPlayerActivity's key names, with
        // play type 1, pid P1 and mid M101.
        for (Class<?> type : new Class<?>[]{FreePlayerActivity.class, MusicPlayerActivity.class}) {
            Intent launch = new Intent(app, type).putExtra(MusicPlayerActivity.playTypeKey, 1)
                    .putExtra(MusicPlayerActivity.pidKey, "P1").putExtra(MusicPlayerActivity.midKey, "M101");
            open(launch);
            Host.until(() -> "P1_M101_".equals(player.getCurrentMediaId()) && player.isPlaying());
            // Sends the newest screen a new intent for M102 with a play time of 1. That time is
            // awaited as a position of at least 1000 ms. The screen from the first pass stays open
            // while the second is tested.
            screens.get(screens.size() - 1).newIntent(new Intent(launch).putExtra(MusicPlayerActivity.midKey, "M102")
                    .putExtra(MusicPlayerActivity.playTimeKey, 1L));
            Host.until(() -> "P1_M102_".equals(player.getCurrentMediaId()) && player.getPlaybackState().getPosition() >= 1000);
        }
    }
}
