/*
 * Flat share payload of title, description, image, link and media URL, with a flag telling whether
 * the image is a local path rather than a web address.
 */
package com.netease.awakening.share.bean;

public class SimpleShareBean {
    /**
     * 分享标题
     */
    public String title;
    /**
     * 分享描述
     */
    public String desc;
    /**
     * 分享图片url
     */
    public String imgUrl;
    /**
     * 是否是本地图片
     */
    public boolean isLocalImg = false;

    /**
     * 分享链接地址
     */
    public String link;

    /**
     * 媒体链接地址
     */
    public String mediaUrl;

    public SimpleShareBean(String title, String desc, String imgUrl, String link, String mediaUrl) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.link = link;
        this.mediaUrl = mediaUrl;
        // A non-null imgUrl not beginning with "http" counts as local; "https" also starts with
        // "http", so it stays remote, and null stays false.
        isLocalImg = imgUrl != null && !imgUrl.startsWith("http");
    }
}
