/*
 * Carries one track's fields, maps them onto IMusicInfo getters such as source, art, title and
 * duration, and can be passed between components as a Parcelable. Several values are derived. The
 * source and the duration come from the first media entry. The art falls back to the collection
 * image. The media id is either set explicitly or built from pid, mid and tagId. writeToParcel and
 * the Parcel constructor must keep the same field order, because parcel values are read back by
 * position.
 */
package com.netease.awakening.modules.audio.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.awakeing.music.bean.IMusicInfo;
import com.netease.awakeing.music.util.DelimitedStrings;

import java.util.List;

public class MusicInfo implements Parcelable, IMusicInfo {

    /**
     * Parcel uses this to rebuild instances through the protected Parcel constructor and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel source) {
            return new MusicInfo(source);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    /**
     * Track id; MusicSubscribeRequest sends it to the server and reports results under it.
     */
    private String mid;
    /**
     * Owning collection id; it forms the first part of the derived media id.
     */
    private String pid;
    private String refOutId;
    private String movieTitle;
    private String playTitle;
    private String imgUrl;
    private String playImgUrl;
    private long publishTime;
    private int playAmount;
    private int commentAmount;
    private String txtUrl;
    private String author;
    private String description;
    /**
     * 1 means liked. setLike writes only 1 or 0, but setIsLike stores any int, and isLike() treats
     * every value other than 1 as not liked.
     */
    private int isLike;
    private String shareUrl;
    /**
     * Only the first entry is read, for the playback source and duration; the list may be null or
     * empty.
     */
    private List<MediaInfosBean> mediaInfos;
    /**
     * Optional explicit id; while it is null, getMediaId builds one instead.
     */
    private String mediaId;
    /**
     * Starts as an empty string rather than null, although setTagId can still store null.
     */
    private String tagId = "";


    public MusicInfo() {
    }

    // 是否已经喜欢
    public boolean isLike() {
        return isLike == 1;
    }

    public void setLike(boolean like) {
        isLike = like ? 1 : 0;
    }


    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRefOutId() {
        return refOutId;
    }

    public void setRefOutId(String refOutId) {
        this.refOutId = refOutId;
    }

    public String getMovieTitle() {
        return movieTitle;
    }

    public void setMovieTitle(String movieTitle) {
        this.movieTitle = movieTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getPlayAmount() {
        return playAmount;
    }

    public void setPlayAmount(int playAmount) {
        this.playAmount = playAmount;
    }

    public int getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public String getTxtUrl() {
        return txtUrl;
    }

    public void setTxtUrl(String txtUrl) {
        this.txtUrl = txtUrl;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<MediaInfosBean> getMediaInfos() {
        return mediaInfos;
    }

    public void setMediaInfos(List<MediaInfosBean> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getMediaId() {
        // An explicit mediaId wins. Otherwise pid, mid and tagId are joined through
        // DelimitedStrings, so the id depends on the collection, the track and the tag together.
        // For example, pid "p1", mid "m1" and the default tagId are joined in that order.
        return this.mediaId != null ? this.mediaId : DelimitedStrings.join(this.getPid(), this.getMid(), this.tagId);
    }

    @Override
    public String getSource() {
        // A null or empty list yields an empty source instead of an exception.
        if (mediaInfos == null || mediaInfos.size() == 0) {
            return "";
        }
        return mediaInfos.get(0).getMediaUrl();
    }

    @Override
    public String getArtUrl() {
        // Uses the collection image (playImgUrl) when the track has no image of its own;
        // TextUtils.isEmpty treats null and empty alike.
        return TextUtils.isEmpty(getImgUrl()) ? getAlbumArtUrl() : getImgUrl();
    }

    /**
     * The player-facing names map onto this bean's fields: the title is movieTitle, the artist is
     * author and the album is playTitle.
     */
    @Override
    public String getTitle() {
        return getMovieTitle();
    }

    @Override
    public String getArtist() {
        return getAuthor();
    }

    @Override
    public String getAlbum() {
        return getPlayTitle();
    }

    @Override
    public String getAlbumArtUrl() {
        return playImgUrl;
    }

    @Override
    public String getGenre() {
        return "";
    }

    @Override
    public long getType() {
        // Every track is reported as MusicType.FREE; this class never produces MusicType.PAY.
        return MusicType.FREE;
    }

    @Override
    public long getDuration() {
        // Returns 0 when there is no media entry; otherwise it widens the first entry's int
        // duration to long.
        if (mediaInfos == null || mediaInfos.size() == 0) {
            return 0;
        }
        return mediaInfos.get(0).getDuration();
    }

    @Override
    public boolean isPreviewAllowed() {
        return true;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. Note that tagId and mediaId
        // come right after isLike, not in the order the fields are declared.
        dest.writeString(this.mid);
        dest.writeString(this.pid);
        dest.writeString(this.refOutId);
        dest.writeString(this.movieTitle);
        dest.writeString(this.playTitle);
        dest.writeString(this.imgUrl);
        dest.writeString(this.playImgUrl);
        dest.writeLong(this.publishTime);
        dest.writeInt(this.playAmount);
        dest.writeInt(this.commentAmount);
        dest.writeString(this.txtUrl);
        dest.writeString(this.author);
        dest.writeString(this.description);
        dest.writeInt(this.isLike);
        dest.writeString(this.tagId);
        dest.writeString(this.mediaId);
        dest.writeString(this.shareUrl);
        // Paired with createTypedArrayList when reading; a null list is written as null and read
        // back as null.
        dest.writeTypedList(this.mediaInfos);
    }

    /**
     * Reads values in the same order writeToParcel wrote them. Reordering either side would shift
     * every later field into the wrong slot.
     */
    protected MusicInfo(Parcel in) {
        this.mid = in.readString();
        this.pid = in.readString();
        this.refOutId = in.readString();
        this.movieTitle = in.readString();
        this.playTitle = in.readString();
        this.imgUrl = in.readString();
        this.playImgUrl = in.readString();
        this.publishTime = in.readLong();
        this.playAmount = in.readInt();
        this.commentAmount = in.readInt();
        this.txtUrl = in.readString();
        this.author = in.readString();
        this.description = in.readString();
        this.isLike = in.readInt();
        this.tagId = in.readString();
        this.mediaId = in.readString();
        this.shareUrl = in.readString();
        // Rebuilds each entry through MediaInfosBean.CREATOR.
        this.mediaInfos = in.createTypedArrayList(MediaInfosBean.CREATOR);
    }

    /**
     * One playable file of a track, with its URL, duration, size and type string. MusicInfo reads
     * only the first of these, for the source and the duration.
     */
    public static class MediaInfosBean implements Parcelable {
        public static final Parcelable.Creator<MediaInfosBean> CREATOR = new Parcelable.Creator<MediaInfosBean>() {
            @Override
            public MediaInfosBean createFromParcel(Parcel source) {
                return new MediaInfosBean(source);
            }

            @Override
            public MediaInfosBean[] newArray(int size) {
                return new MediaInfosBean[size];
            }
        };

        private int duration;
        private String mediaUrl;
        private int mediaSize;
        private String type;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public int getMediaSize() {
            return mediaSize;
        }

        public void setMediaSize(int mediaSize) {
            this.mediaSize = mediaSize;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four values are written in this order, and the Parcel constructor below must read
            // them in the same order.
            dest.writeInt(this.duration);
            dest.writeString(this.mediaUrl);
            dest.writeInt(this.mediaSize);
            dest.writeString(this.type);
        }

        public MediaInfosBean() {
        }

        /**
         * Reads duration, mediaUrl, mediaSize and type in the order writeToParcel wrote them.
         */
        protected MediaInfosBean(Parcel in) {
            this.duration = in.readInt();
            this.mediaUrl = in.readString();
            this.mediaSize = in.readInt();
            this.type = in.readString();
        }
    }
}
