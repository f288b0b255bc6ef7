/*
 * Builds MusicService directly with Robolectric and controls it through a MediaControllerCompat on
 * its session token, after seeding PlaybackDao with the queue the service restores when it is
 * created. One test covers unplugged headphones becoming a pause command sent to the service.
 * Another covers the restored queue with its PREVIEW flags and saved position. A third covers the
 * playback table upgrade from version 2 to 3 on an in-memory database.
 */
package com.netease.awakeing.music;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.db.PlaybackDao;
import com.netease.awakeing.music.util.MediaMetadataConverter;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.bean.MusicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;

import static com.netease.awakeing.music.MusicTestSupport.network;
import static com.netease.awakeing.music.MusicTestSupport.track;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicService service;

    /** A controller of the service's session, once the service has restored its queue. */
    private MediaControllerCompat connect(ServiceController<MusicService> created) throws Exception {
        service = created.get();
        // The token can be missing right after create, so the method polls for it before building
        // the controller.
        Host.until(() -> service.getSessionToken() != null);
        return new MediaControllerCompat(app, service.getSessionToken());
    }

    @Test
    public void unpluggingTheHeadphonesPausesThroughTheServiceCommand() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        MusicInfo track = track("P1", "M101", 30);
        // Seeds the saved queue with one 30-second track, so the service has something to play
        // when play() arrives through the controller.
        PlaybackDao.getInstance().replacePlayback(Collections.singletonList(MediaMetadataConverter.toMediaMetadata(track)));
        final MediaControllerCompat controller = connect(Robolectric.buildService(MusicService.class).create());
        controller.getTransportControls().play();
        Host.until(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);

        // Unplugged headphones are announced by this broadcast; the app answers it by starting the
        // service with a command intent.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        Intent command;
        // Other started-service intents may sit ahead in the queue, so the loop skips them until
        // it reaches the ACTION_CMD intent.
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!MusicService.ACTION_CMD.equals(command.getAction()));
        assertEquals(MusicService.CMD_PAUSE, command.getStringExtra(MusicService.CMD_NAME));
        // Robolectric only records the start request, so the test delivers the command to the
        // running service by hand.
        service.onStartCommand(command, 0, 1);

        Host.until(() -> controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
    }

    /**
     * Builds a row the way PlaybackDao stores it: SOURCE, TYPE and PREVIEW are custom keys, and
     * PREVIEW is the 0 or 1 flag under test.
     */
    private static MediaMetadataCompat saved(String mediaId, long preview) {
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString("SOURCE", mediaId + ".wav")
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaId)
                .putLong("TYPE", 2)
                .putLong("PREVIEW", preview)
                .build();
    }

    @Test
    public void aNewServiceRestoresTheSavedQueueWithItsPreviewFlags() throws Exception {
        PlaybackDao.getInstance().replacePlayback(Arrays.asList(saved("P2_M201_", 0), saved("P2_M202_", 1)));
        // Position 1 selects the second saved item; reading back a 0 shows that a stored 0 is kept
        // and not replaced by a default.
        PlaybackDao.getInstance().savePosition(1);
        assertEquals(0, PlaybackDao.getInstance().getPlayback().get(0).getLong("PREVIEW"));

        MediaControllerCompat controller = connect(Robolectric.buildService(MusicService.class).create());

        // The restored session carries both items and makes item 1 current, so its metadata is
        // P2_M202_ with PREVIEW 1.
        assertEquals(2, controller.getQueue().size());
        assertEquals("P2_M202_", controller.getMetadata().getDescription().getMediaId());
        assertEquals(1, controller.getMetadata().getLong("PREVIEW"));
    }

    @Test
    public void upgradingAVersion2DatabaseAddsThePreviewColumnAsFree() {
        // create(null) opens an in-memory database, and the table is built with the version-2
        // columns, which have no preview column.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE playback(media_id TEXT NOT NULL, source TEXT NOT NULL, type LONG DEFAULT 2)");
        db.execSQL("INSERT INTO playback(media_id, source) VALUES ('P1_M101_', 'x')");

        PlaybackDao.getInstance().upgradeTables(db, 2, 3);

        Cursor cursor = db.rawQuery("SELECT preview FROM playback", null);
        cursor.moveToFirst();
        // The row inserted before the upgrade reads preview 1, so older rows come out as free.
        assertEquals(1, cursor.getLong(0));
        cursor.close();
    }
}
