package com.netease.awakeing.music.util;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Static utility methods relating to {@link MediaMetadataCompat MediaMetadata} and its wrapper
 * {@link QueueItem} used for the play queue.
 */
public class QueueUtils {

    /**
     * Find the index of the currently playing item.
     *
     * @param queue             The play queue.
     * @param activeQueueItemId The QueueItem id of the currently playing item.
     * @return The index of the currently playing item, or -1 if it is not in the queue.
     */
    public static int indexOfQueueId(Iterable<QueueItem> queue, long activeQueueItemId) {
        // Position follows iteration order, so the result only means something for an ordered
        // Iterable such as a List.
        int index = 0;
        for (QueueItem item : queue) {
            if (activeQueueItemId == item.getQueueId()) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Find the index of the currently playing item.
     *
     * @param queue         The play queue.
     * @param activeMediaId The MediaMetadata id of the currently playing item.
     * @return The index of the currently playing item, or -1 if it is not in the queue.
     */
    public static int indexOfMediaId(Iterable<QueueItem> queue, String activeMediaId) {
        int index = 0;
        for (QueueItem item : queue) {
            // activeMediaId must not be null; when the same media id appears more than once, the
            // first match wins.
            if (activeMediaId.equals(item.getDescription().getMediaId())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Determine whether or not an index value is valid within a collection.
     *
     * @param index The index to be tested.
     * @param queue The collection.
     * @return True if the index is valid.
     */
    public static boolean isValidIndex(int index, List<QueueItem> queue) {
        // A null queue is treated as having no valid index.
        return queue != null && (index >= 0 && index < queue.size());
    }

    /**
     * Convert an {@link Iterable} collection of {@link MediaMetadataCompat MediaMetadata} items to
     * an {@link List} of wrapping {@link QueueItem} containers. A unique queue id is assigned as
     * the incoming source collection is iterated.
     */
    public static List<QueueItem> toQueueItems(Iterable<MediaMetadataCompat> source) {
        // Ids restart at 0 on every call, so they are unique only within the returned list; three
        // items get ids 0, 1, 2.
        int id = 0;
        List<QueueItem> queue = new ArrayList<>();
        for (MediaMetadataCompat metadata : source) {
            queue.add(new QueueItem(metadata.getDescription(), id++));
        }
        return queue;
    }

}
