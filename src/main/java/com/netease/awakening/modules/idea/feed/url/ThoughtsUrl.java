/*
 * Appends a cursor parameter to a subclass's base URL, for paging through a feed.
 */
package com.netease.awakening.modules.idea.feed.url;

public abstract class ThoughtsUrl {

    public String withCursor(String cursor) {
        return getBaseUrl() + "cursor=" + cursor;
    }

    public abstract String getBaseUrl();

}
