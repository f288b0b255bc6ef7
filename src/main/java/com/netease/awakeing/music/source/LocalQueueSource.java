/*
 * Supplies MusicProvider's queue and saved position from PlaybackDao, the store that
 * PlaybackRecorder writes through replacePlayback and savePosition.
 */
package com.netease.awakeing.music.source;

import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakeing.db.PlaybackDao;
import com.netease.vopen.utils.log.Logger;

import java.util.Iterator;
import java.util.List;

public class LocalQueueSource implements MusicSource {
    @Override
    public Iterator<MediaMetadataCompat> queueIterator() {
        // queue.size() needs getPlayback to return a non-null list.
        final List<MediaMetadataCompat> queue = PlaybackDao.getInstance().getPlayback();
        Logger.log("LocalSource", "read local play queue suc, size : " + queue.size());
        return queue.iterator();
    }

    @Override
    public int getQueueIndex() {
        return PlaybackDao.getInstance().getPosition();
    }
}
