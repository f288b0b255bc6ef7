/*
 * Builds the thoughts URL for one play id with 20 items per page, ending in "&" so a cursor can
 * follow.
 */
package com.netease.awakening.modules.idea.feed.url;

import com.netease.awakening.constant.ApiUrls;

public class PlayThoughtsUrl extends ThoughtsUrl {

    public String pid = "";

    public PlayThoughtsUrl(String pid) {
        this.pid = pid;
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.baseUrl + "/awakening/mob/play/thoughts.do?pagesize=20&pid=" + pid + "&";
    }
}
