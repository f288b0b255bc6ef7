/*
 * Fields ContentDispatcher reads to pick and open a screen for an item.
 */
package com.netease.awakening.content;

public interface ContentItem {

    int getContentType();
    String getContentId();
    String getTitle();
    String getPid();
}
