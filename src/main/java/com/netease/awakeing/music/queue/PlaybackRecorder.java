/*
 * Saves the play queue, its current position and per-track play records in the background, and
 * finds the downloaded file for a media id. Each save wraps its work in an RxJava Observable that
 * runs on the io scheduler and is subscribed with no observer, so callers return at once and never
 * see a result or error. Media ids are split with DelimitedStrings: the first part is used as pid
 * and the second as mid. Play records and file lookups need both parts and skip ids with fewer.
 */
package com.netease.awakeing.music.queue;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakeing.db.PlaybackDao;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakeing.utils.sync.SyncPlayRecordUtil;
import com.netease.vopen.utils.log.Logger;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class PlaybackRecorder {
    private static final String tag = PlaybackRecorder.class.getSimpleName();

    /**
     * Replaces the whole stored queue with list via replacePlayback. Each call is its own io
     * subscription, so two saves made close together are not guaranteed to finish in call order.
     */
    public static void saveMusicQueue(final List<MediaMetadataCompat> list) {
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // list.size() runs on the io thread, so list must not be null.
                Logger.log(tag, "saveMusicQueue : " + list.size());
                PlaybackDao.getInstance().replacePlayback(list);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Stores the position the same way as saveMusicQueue, through PlaybackDao.savePosition.
     */
    public static void saveMusicQueueIndex(final int index) {
        Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(Subscriber<? super Object> subscriber) {
                Logger.log(tag, "saveMusicQueueIndex : " + index);
                PlaybackDao.getInstance().savePosition(index);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    // The play time is stored in whole seconds; plays shorter than a second are not recorded.
    public static void saveMusicPlayRecord(final MediaMetadataCompat metadata, long millis) {
        // Integer division truncates: 1999 ms gives 1 second, while 999 ms gives 0 and the method
        // returns before scheduling anything.
        final long seconds = millis / 1000;
        Logger.log(tag, "saveMusicPlayRecord : " + seconds);
        if (seconds == 0 || metadata == null) {
            return;
        }
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                MediaDescriptionCompat descriptionCompat = metadata.getDescription();
                MusicPlayRecordDao.MusicPlayRecord record = new MusicPlayRecordDao.MusicPlayRecord();
                // With fewer than two parts, no record is written and nothing is synced.
                String[] splits = DelimitedStrings.split(descriptionCompat.getMediaId());
                if (splits == null || splits.length < 2) {
                    return;
                }
                record.pid = splits[0];
                record.mid = splits[1];
                // A null description or title is stored as an empty string, not null.
                record.pTitle = descriptionCompat.getDescription() == null ? "" : descriptionCompat.getDescription().toString();
                record.mTitle = descriptionCompat.getTitle() == null ? "" : descriptionCompat.getTitle().toString();
                record.imgUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
                // Duration metadata is in milliseconds and is truncated to whole seconds like
                // playTime, e.g. 215500 becomes 215.
                record.duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000;
                record.playTime = seconds;
                // This is the wall-clock time when the io task runs, not when playback ended.
                record.recordTime = System.currentTimeMillis();
                record.type = metadata.getLong("TYPE");
                Logger.log(tag, "saveMusicPlayRecord : " + record.mTitle + "  " + record.pid + "  " + record.mid + "  playTime:" + record.playTime + " duration:" + record.duration + " type:" + record.type);
                // The local insert always happens. Sync follows only for a logged-in account and
                // sends the same pid, mid, type, playTime and recordTime.
                MusicPlayRecordDao.getInstance().insertRecord(record);
                if (!AccountManager.getInstance().isLoggedIn())
                    return;
                SyncPlayRecordUtil.syncSingle(record.pid, record.mid, record.type, record.playTime, record.recordTime);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Runs a synchronous DB query and a file check on the caller's thread. It returns the path
     * only when a download task for pid/mid exists with downloadStatus 4; otherwise it returns
     * null.
     */
    public static String getLocalFilePath(String musicId) {
        String[] splits = DelimitedStrings.split(musicId);
        if (splits == null || splits.length < 2) {
            return null;
        }
        DownloadMusicDao.DownloadTask task = DownloadMusicDao.getInstance().findByPidAndMid(splits[0], splits[1]);
        if (task != null && task.downloadStatus == 4) {
            String filePath = task.filePath;
            // A matching task row is not enough: the file must still exist on disk, or null is
            // returned.
            File f = new File(filePath);
            if (f.exists()) {
                return filePath;
            }
        }
        return null;
    }
}
