package com.netease.awakeing.music;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakeing.db.PlaybackDao;
import com.netease.awakening.modules.audio.bean.MusicInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the playback tests. */
public final class MusicTestSupport {
    private MusicTestSupport() {
    }

    /**
     * The player outlives each test's application: connect it afresh to this test's service. So does
     * the database helper: the queue an earlier test saved is dropped, or this test's service would
     * restore it and play a source this test's media player doesn't know.
     */
    public static MusicPlayerManager freshPlayer() {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        player.release();
        PlaybackDao.getInstance().replacePlayback(Collections.<MediaMetadataCompat>emptyList());
        player.connect();
        player.setCompleteCurrent(false);
        player.cancelSleepTimer();
        return player;
    }

    /** A track of the stand-in server, which the media player takes to last the given seconds. */
    public static MusicInfo track(String pid, String mid, int seconds) {
        MusicInfo.MediaInfosBean media = new MusicInfo.MediaInfosBean();
        media.setMediaUrl(media(mid, seconds));
        media.setDuration(seconds);
        MusicInfo info = new MusicInfo();
        info.setPid(pid);
        info.setMid(mid);
        info.setMovieTitle("title " + mid);
        info.setMediaInfos(Collections.singletonList(media));
        return info;
    }

    /** The stand-in server's url of a track, which the media player takes to last the given seconds. */
    public static String media(String mid, int seconds) {
        String url = System.getProperty("awakening.server") + "/media/" + mid + ".wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return url;
    }

    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
