/*
 * Turns music info objects into MediaMetadataCompat entries for the media session. Standard
 * metadata keys carry the media id, title, album, artist, genre, duration and art URIs. Three
 * custom keys, "TYPE", "SOURCE" and "PREVIEW", carry app-specific data. The list method calls the
 * single-item method once per element.
 */
package com.netease.awakeing.music.util;

import android.support.v4.media.MediaMetadataCompat;

import com.netease.awakeing.music.bean.IMusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides utility methods for converting from the {@link IMusicInfo} data model to the
 * {@link MediaMetadataCompat MediaMetadata} class.
 */
public class MediaMetadataConverter {

    /**
     * Keeps the input order, so index i of the result describes element i of the input. A null
     * list throws from list.size(), and an empty list gives an empty result.
     */
    public static <T extends IMusicInfo> ArrayList<MediaMetadataCompat> toMediaMetadataList(List<T> list) {
        // Pre-sizing to the input size means adding every converted item never forces the backing
        // array to grow.
        ArrayList<MediaMetadataCompat> mediaMetadataList = new ArrayList<>(list.size());
        for (T musicInfo : list) {
            mediaMetadataList.add(toMediaMetadata(musicInfo));
        }
        return mediaMetadataList;
    }

    // Get the MediaMetadataCompat object from a IMusicInfo object.
    public static MediaMetadataCompat toMediaMetadata(IMusicInfo musicInfo) {
        // The boolean preview flag is stored as a long, 1 for allowed and 0 otherwise, because the
        // builder has no boolean slot. Duration 215 becomes 215000.
        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, musicInfo.getMediaId())
                .putLong("TYPE", musicInfo.getType())
                .putString("SOURCE", musicInfo.getSource())
                .putLong("PREVIEW", musicInfo.isPreviewAllowed() ? 1L : 0L)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, musicInfo.getAlbum())
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, musicInfo.getArtist())
                // duration is converted from seconds to milliseconds
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, musicInfo.getDuration() * 1000L)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, musicInfo.getGenre())
                .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, musicInfo.getArtUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, musicInfo.getAlbumArtUrl())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, musicInfo.getTitle())
                .build();
    }

}
