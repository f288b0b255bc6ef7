/*
 * Plain data holder for one stored track: ids, titles, column, type, duration.
 */
package com.netease.awakening.modules.me.bean;

public class MusicStoreInfo {

    public String mid;
    public String title;
    public int columnId;
    public int contentType;
    public String playTitle;

    public long duration;
    public String pid;
}
