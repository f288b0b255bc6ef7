/*
 * Keeps the current play queue in memory, keyed by media id in queue order, and copies changes to
 * storage through PlaybackRecorder. The provider starts NON_INITIALIZED. retrieveMediaAsync loads
 * the queue and index once from a MusicSource on an AsyncTask. updateMusicList replaces the queue
 * outright and marks it INITIALIZED. Until then, list reads return empty and the index reads 0.
 */
package com.netease.awakeing.music.source;

import android.os.AsyncTask;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakeing.music.queue.PlaybackRecorder;
import com.netease.vopen.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class MusicProvider {
    /**
     * LinkedHashMap keeps insertion order, so getMusicList returns tracks in queue order. A
     * duplicate id keeps its first position but holds the last metadata.
     */
    private final LinkedHashMap<String, MediaMetadataCompat> musicMap;
    private MusicSource source;
    /**
     * Volatile so unsynchronized readers see the state that initialize sets on the background
     * thread.
     */
    private volatile ProviderState state;
    private int queueIndex = 0;

    private MusicProvider(MusicSource source) {
        state = ProviderState.NON_INITIALIZED;
        this.source = source;
        musicMap = new LinkedHashMap<>();
    }

    public MusicProvider() {
        this(new LocalQueueSource());
    }

    /**
     * A null list changes nothing. The map collapses duplicate ids, but persistQueue saves the
     * full list, duplicates included. queueIndex is left as it was.
     */
    public synchronized void updateMusicList(List<MediaMetadataCompat> list) {
        if (list != null) {
            state = ProviderState.INITIALIZED;
            musicMap.clear();
            for (MediaMetadataCompat metadata : list) {
                String uuid = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                musicMap.put(uuid, metadata);
            }
            persistQueue(list);
        }
    }

    /**
     * Every item is flagged playable. The result is empty until the provider is initialized.
     */
    public List<MediaBrowserCompat.MediaItem> getMediaItems() {
        List<MediaBrowserCompat.MediaItem> result = new ArrayList<>();
        for (MediaMetadataCompat mediaMetadataCompat : getMusicList()) {
            result.add(new MediaBrowserCompat.MediaItem(mediaMetadataCompat.getDescription(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
        }
        return result;
    }

    public List<MediaMetadataCompat> getMusicList() {
        if (state != ProviderState.INITIALIZED) {
            return Collections.emptyList();
        }
        // Returns a copy, so callers can't change musicMap through it.
        List<MediaMetadataCompat> result = new ArrayList<>(musicMap.size());

        for (MediaMetadataCompat metadata : musicMap.values()) {
            result.add(metadata);
        }
        return result;
    }

    public int getQueueIndex() {
        if (state != ProviderState.INITIALIZED) {
            return 0;
        }
        return queueIndex;
    }

    public MediaMetadataCompat getMusic(String musicId) {
        return musicMap.containsKey(musicId) ? musicMap.get(musicId) : null;
    }

    // Prefers a downloaded local file over the source stored in the metadata.
    public String getMusicSource(String audioId) {
        MediaMetadataCompat audio = getMusic(audioId);
        // An id not in the queue gets null even if it has a downloaded file.
        if (audio == null) {
            return null;
        }
        String local = PlaybackRecorder.getLocalFilePath(audioId);
        return local != null ? local : audio.getString("SOURCE");
    }

    public boolean isInitialized() {
        return this.state == ProviderState.INITIALIZED;
    }

    public void retrieveMediaAsync(final RetrieveCallback callback) {
        Logger.log("MusicProvider", "retrieveMediaAsync called");
        // When already initialized, the callback runs at once on the calling thread. Otherwise
        // onPostExecute delivers it on the main thread after loading.
        if (this.state == ProviderState.INITIALIZED) {
            if (callback != null) {
                callback.onRetrieved(true);
            }
        } else {
            new AsyncTask<Void, Void, ProviderState>() {
                @Override
                protected ProviderState doInBackground(Void[] params) {
                    return initializeInBackground(params);
                }

                @Override
                protected void onPostExecute(ProviderState providerState) {
                    onInitialized(providerState);
                }

                protected ProviderState initializeInBackground(Void... voids) {
                    MusicProvider.this.initialize();
                    // Reads the field after initialize, which is either INITIALIZED or reset to
                    // NON_INITIALIZED by its finally block.
                    return state;
                }

                protected void onInitialized(ProviderState state) {
                    if (callback != null) {
                        callback.onRetrieved(state == ProviderState.INITIALIZED);
                    }
                }
            }.execute();
        }

    }

    /**
     * Synchronized with updateMusicList. The body runs only from NON_INITIALIZED, so a call made
     * after a successful load does nothing.
     */
    private synchronized void initialize() {
        try {
            if (this.state == ProviderState.NON_INITIALIZED) {
                this.state = ProviderState.INITIALIZING;
                Iterator<MediaMetadataCompat> tracks = source.queueIterator();
                while (tracks.hasNext()) {
                    MediaMetadataCompat item = tracks.next();
                    String musicId = item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
                    musicMap.put(musicId, item);
                }
                // The saved index is read after all tracks are put in the map.
                queueIndex = source.getQueueIndex();
                state = ProviderState.INITIALIZED;
            }
        } finally {
            // Any failure restores NON_INITIALIZED, so a later retrieveMediaAsync tries the load
            // again.
            if (state != ProviderState.INITIALIZED) {
                this.state = ProviderState.NON_INITIALIZED;
            }
        }
    }

    private void persistQueue(List<MediaMetadataCompat> list) {
        PlaybackRecorder.saveMusicQueue(list);
    }

    /**
     * There is no check against the queue size. The value is set in memory at once and saved to
     * storage asynchronously.
     */
    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
        PlaybackRecorder.saveMusicQueueIndex(queueIndex);
    }

    enum ProviderState {
        NON_INITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    public interface RetrieveCallback {
        void onRetrieved(boolean success);
    }
}
