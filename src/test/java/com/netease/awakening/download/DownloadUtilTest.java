/*
 * Fetches a real collection from the server, starts a download of its first track, and waits for
 * the record with status 4. It then checks that the file sits in the music download folder and
 * that the recorded size, the downloaded size and the file length all agree.
 */
package com.netease.awakening.download;

import android.net.ConnectivityManager;

import com.google.gson.Gson;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.bean.MusicInfo;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadUtilTest extends AppTest {
    /** The tracks of a collection as the server lists them. */
    public static MusicCollectionDetailBean collection(String pid) throws Exception {
        // AUDIOS_URL takes the collection id through String.format. The server expects a POST, so
        // an empty form body is sent.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(String.format(ApiUrls.AUDIOS_URL, pid))
                .post(new FormBody.Builder().build()).build()).execute().body().string();
        // Only the reply's data object is mapped onto MusicCollectionDetailBean, so its movieList
        // holds the tracks the server lists.
        return new Gson().fromJson(new JSONObject(reply).getJSONObject("data").toString(), MusicCollectionDetailBean.class);
    }

    @Test
    public void aTrackIsDownloadedIntoTheMusicFolderAndRecordedAsFinished() throws Exception {
        // Wi-Fi is set first so the download manager allows the download to start.
        TestData.network(ConnectivityManager.TYPE_WIFI);
        final MusicInfo track = collection("P2").movieList.get(0);

        DownloadUtil.startDownload(track);
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid("P2", track.getMid());
                // The record may not exist yet when polling starts, so null counts as not done.
                return task != null && task.downloadStatus == 4;
            }
        });

        DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid("P2", track.getMid());
        File file = new File(task.filePath);
        assertTrue(task.filePath.startsWith(StoragePaths.MUSIC_DOWNLOAD_DIR));
        // A non-zero size rules out agreeing checks on an empty file or an unknown length.
        assertTrue(task.size > 0);
        assertEquals(task.size, file.length());
        assertEquals(task.size, task.downloadSize);
    }
}
