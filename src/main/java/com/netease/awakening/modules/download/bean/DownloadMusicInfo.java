/*
 * Downloaded track record that maps its public fields onto the player's IMusicInfo interface, so
 * MusicPlayerManager can play a local download directly. The album getters return the play*
 * fields, and the art and source getters return the track's image and media URL. The collection
 * detail screen loads these per pid, plays one on tap, and deletes one by its pid and mid.
 */
package com.netease.awakening.modules.download.bean;

import com.netease.awakeing.music.bean.IMusicInfo;
import com.netease.awakeing.music.util.DelimitedStrings;

public class DownloadMusicInfo implements IMusicInfo{
    public String pid;
    public String mid;
    public String mediaUrl;
    public String imageUrl;
    public String title;
    public String author;
    public String playImageUrl;
    public String playTitle;
    public long duration;
    public long totalSize;//下载的音频的总文件大小
    /**
     * In seconds: the detail screen multiplies it by 1000 before seeking the player in
     * milliseconds.
     */
    public long recordDuration;//用户播放记录的时长

    @Override
    public String getMediaId() {
        // The media id is built from pid and mid together through DelimitedStrings.join, so it
        // depends on both fields being set.
        return DelimitedStrings.join(pid, mid, "");
    }

    @Override
    public String getSource() {
        return mediaUrl;
    }

    @Override
    public String getArtUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getArtist() {
        return author;
    }

    @Override
    public String getAlbum() {
        return playTitle;
    }

    @Override
    public String getAlbumArtUrl() {
        return playImageUrl;
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getType() {
        return 2L;
    }

    @Override
    public boolean isPreviewAllowed() {
        return true;
    }
}
