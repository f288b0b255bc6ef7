/*
 * Read-only view of one music item: its media id, artwork URLs, descriptive text, type, duration
 * and whether preview is allowed.
 */
package com.netease.awakeing.music.bean;

public interface IMusicInfo {

    String getMediaId();
    String getArtUrl();
    String getAlbumArtUrl();
    String getTitle();

    String getArtist();

    String getGenre();

    String getSource();

    String getAlbum();

    long getType();

    long getDuration();

    boolean isPreviewAllowed();

}
