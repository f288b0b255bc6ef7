package com.netease.awakeing.music;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

    /** The player outlives each test's application: connect it afresh to this test's service. */
    public static MusicPlayerManager freshPlayer() {
        MusicPlayerManager player = MusicPlayerManager.getInstance();
        player.release();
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
