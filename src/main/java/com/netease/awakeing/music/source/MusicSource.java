/*
 * Supplies a saved queue and its position for MusicProvider to load.
 */
package com.netease.awakeing.music.source;

import android.support.v4.media.MediaMetadataCompat;

import java.util.Iterator;

public interface MusicSource {
    Iterator<MediaMetadataCompat> queueIterator();

    int getQueueIndex();
}
