/*
 * Describes one discovery banner and exposes it as a ContentItem, so generic content code can read
 * its type, pid, id and title. It is Serializable with a fixed version id.
 */
package com.netease.awakening.modules.discovery.bean;

import com.netease.awakening.content.ContentItem;

import java.io.Serializable;

public class DiscoveryBannerInfo implements ContentItem, Serializable {
    private static final long serialVersionUID = 1L;

    public String pid;
    public String title;
    public String description;
    public String imageUrl;
    public int contentType;
    public String targetId;
    public String tag;
    public int commentAmount;


    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public String getPid() {
        return pid;
    }

    @Override
    public String getContentId() {
        // The content id reported here is targetId, not pid.
        return targetId;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
