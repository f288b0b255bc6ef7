/*
 * Keeps the play queue as QueueItems built from MusicProvider's music list, together with the
 * current index. Every index change is checked with QueueUtils, then mirrored into MusicProvider
 * and followed by a metadata update to the QueueCallback. Replacing the queue stores the new list
 * in MusicProvider first and rebuilds the items from it, so the provider and this queue stay in
 * step.
 */
package com.netease.awakeing.music.playback;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.netease.awakeing.music.ImageLoader;
import com.netease.awakeing.music.source.MusicProvider;
import com.netease.awakeing.music.util.QueueUtils;
import com.netease.vopen.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QueueManager {

    private MusicProvider musicProvider;
    private List<MediaSessionCompat.QueueItem> queue;
    private Resources resources;
    /**
     * updateQueue moves this to the requested index or 0; on an empty list neither is valid, so it
     * keeps its old value and getCurrentQueueItem returns null.
     */
    private int currentIndex;

    private QueueCallback callback;

    public interface QueueCallback {
        void onQueueIndexChanging();
        void onMetadataChanged(MediaMetadataCompat metadata);
        void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue);
        void onQueueEmpty();
    }

    public QueueManager(MusicProvider musicProvider, Resources resources,
                        QueueCallback listener) {
        this.musicProvider = musicProvider;
        this.callback = listener;
        this.resources = resources;
        this.queue = Collections.synchronizedList(new ArrayList<MediaSessionCompat.QueueItem>());
        currentIndex = 0;
    }

    private boolean setCurrentIndex(int index) {
        return setCurrentQueueIndex(index, false);
    }

    /**
     * An invalid index leaves the queue unchanged and returns false. ignoreNotify skips
     * onQueueIndexChanging; updateQueue uses it because setNewQueue has already fired that
     * callback.
     */
    private boolean setCurrentQueueIndex(int index,boolean ignoreNotify) {
        boolean result = true;
        if (QueueUtils.isValidIndex(index, queue)) {
            Logger.d("QueueManager", "setCurrentQueueIndex : " + index);
            if (!ignoreNotify) {
                callback.onQueueIndexChanging();
            }
            currentIndex = index;
            updateMetadata();
            musicProvider.setQueueIndex(currentIndex);
        } else {
            Logger.e("QueueManager", "Can not setCurrentQueueIndex to "
                    + index + ". Current=" + currentIndex + " queue length=" + queue.size());
            result = false;
        }
        return result;
    }

    /**
     * Returns false when the index QueueUtils finds for the id is not valid for the queue.
     */
    public boolean skipToQueueItem(long queueId) {
        return setCurrentIndex(QueueUtils.indexOfQueueId(queue, queueId));
    }

    public boolean skipToMediaId(String mediaId){
        return setCurrentIndex(QueueUtils.indexOfMediaId(queue, mediaId));
    }

    /**
     * Example: currentIndex 0 with amount -1 gives -1, which is rejected and nothing changes.
     */
    public boolean incrementQueueIndex(int amount) {
        int index = currentIndex + amount;
        boolean result = true;
        if (!QueueUtils.isValidIndex(index, queue)) {
            Logger.e("QueueManager", "Cannot increment queue index by "
                    + amount + ". Current=" + currentIndex + " queue length=" + queue.size());
            result = false;
        } else {
            setCurrentIndex(index);
        }
        return result;
    }

    /**
     * Null on an empty queue or an out-of-range index, never an exception.
     */
    public MediaSessionCompat.QueueItem getCurrentQueueItem() {
        if (!QueueUtils.isValidIndex(currentIndex, queue)) return null;
        return queue.get(currentIndex);
    }

    public MediaMetadataCompat getCurrentMetadata() {
        MediaSessionCompat.QueueItem item = getCurrentQueueItem();
        if (item == null) return null;
        return musicProvider.getMusic(item.getDescription().getMediaId());
    }

    public void refreshQueue(){
        Logger.d("QueueManager", "refreshQueue");
        updateQueue("new queue",QueueUtils.toQueueItems(musicProvider.getMusicList()),musicProvider.getQueueIndex());
    }

    /**
     * Fires onQueueIndexChanging once, stores the list in MusicProvider, then builds the queue
     * from the provider's list rather than from the argument.
     */
    protected void setNewQueue(String queueTitle, List<MediaMetadataCompat> metadataList, int id) {
        Logger.d("QueueManager", "setNewQueue");
        callback.onQueueIndexChanging();
        musicProvider.updateMusicList(metadataList);
        updateQueue(queueTitle,QueueUtils.toQueueItems(musicProvider.getMusicList()),id);
    }

    /**
     * Replaces the list reference, selects the requested index or 0 without the index-changing
     * callback, then reports the new queue with its title.
     */
    private void updateQueue(String title, List<MediaSessionCompat.QueueItem> queueItems, int id){
        queue = queueItems;
        setCurrentQueueIndex(QueueUtils.isValidIndex(id, queue) ? id : 0, true);
        callback.onQueueUpdated(title, queueItems);
    }

    /**
     * An empty queue reports onQueueEmpty. A current item with no metadata in MusicProvider throws
     * IllegalArgumentException, so every media id in the queue must be known to the provider.
     */
    public void updateMetadata() {
        MediaSessionCompat.QueueItem currentMusic = getCurrentQueueItem();
        if (currentMusic == null) {
            callback.onQueueEmpty();
        } else {
                final String musicId = currentMusic.getDescription().getMediaId();
                MediaMetadataCompat metadata = musicProvider.getMusic(musicId);
                if (metadata == null) {
                    throw new IllegalArgumentException("Invalid musicId " + musicId);
                }
                callback.onMetadataChanged(metadata);

                // Preload the artwork when the metadata carries only its URI.
                if (metadata.getDescription().getIconBitmap() == null &&
                        metadata.getDescription().getIconUri() != null) {
                    String iconUrl = metadata.getDescription().getIconUri().toString();
                    ImageLoader.getInstance().loadImage(iconUrl, new ImageLoader.Callback() {
                        @Override
                        public void onImageLoaded(String smallUrl, Bitmap bigBitmap, Bitmap smallBitmap) {}
                    });
                }
        }
    }

}
