package com.netease.awakening.modules.audio.bean;

/**
 * A track in a user's liked list (MOVIE_LIST_URL): the track plus its duration in seconds, its
 * content type (MusicType.FREE 2 / MusicType.PAY 5) and, for paid tracks, the column id.
 */
public class MusicInfoWrapper extends MusicInfo {
    private long duration;
    private int contentType;
    private int columnId;

    @Override
    public long getDuration() {
        return duration;
    }

    public int getContentType() {
        return contentType;
    }

    @Override
    public long getType() {
        return contentType;
    }

    public int getColumnId() {
        return columnId;
    }
}
