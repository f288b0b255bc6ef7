/*
 * Common view of an album's or micro-album's summary fields; the subscription and purchase flags
 * are the only settable members.
 */
package com.netease.awakening.modules.audio.bean;

/**
 * <pre>
 *     desc: 专辑（微专辑）专辑公用信息接口类
 * </pre>
 */

public interface ICollectionInfo {
    String getId();
    String getTitle();
    String getDescription();
    int getPlayCount();
    int getPlayAmount();
    String getPic();
    String getShareUrl();
    String getAuthor();
    String getAuthorDes();
    /**
     * Subscription state can be changed after the object is created, without reloading it.
     */
    boolean isSub();
    void setIsSub(boolean isSub);
    boolean isBuy();
    int getPrice();
    void setIsBuy(boolean isBuy);
}
