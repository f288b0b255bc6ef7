/*
 * Micro-album summary that maps its public fields onto ICollectionInfo. The subscription flag is
 * stored as an int, where 1 means subscribed. Purchase and price return fixed values, so every
 * such album reads as owned and free. The author description is not carried.
 */
package com.netease.awakening.modules.audio.bean;

public class MusicCollectionInfo implements ICollectionInfo {

    public String pid;
    public String ptype;
    public String title;
    public int status;

    public String imageUrl;
    public long publishTime;
    public int commentAmount;
    public int playAmount;
    public int playCount;

    public int durationAmount;
    public long lastContentUpdateTime;
    public String lastContentTitle;
    public String lastContentMid;
    public String author;
    public String description;
    public String shareUrl;
    /**
     * setIsSub writes only 1 or 0, but any other value already present reads as not subscribed.
     */
    public int isSub;

    // 是否已经订阅
    @Override
    public boolean isSub() {
        // Compares with 1, so 0 and every other value mean not subscribed.
        return isSub == 1;
    }

    @Override
    public void setIsSub(boolean isSub) {
        this.isSub = isSub ? 1 : 0;
    }

    // 是否已经购买
    @Override
    public boolean isBuy() {
        // Fixed true, so callers never treat this album as needing purchase; setIsBuy leaves it
        // unchanged.
        return true;
    }

    // 点播价格
    @Override
    public int getPrice() {
        // Fixed at 0 to match the album always reading as bought.
        return 0;
    }

    @Override
    public void setIsBuy(boolean isSub) {

    }

    @Override
    public String getId() {
        return pid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getPlayCount() {
        return playCount;
    }

    @Override
    public int getPlayAmount() {
        return playAmount;
    }

    @Override
    public String getPic() {
        return imageUrl;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getAuthorDes() {
        // No author description field exists, so an empty string is returned.
        return "";
    }
}
