/*
 * Builds the thoughts URL for one movie, with 20 items per page, filtered by the mid passed to the
 * constructor.
 */
package com.netease.awakening.modules.idea.feed.url;

import com.netease.awakening.constant.ApiUrls;

public class MovieThoughtsUrl extends ThoughtsUrl {

    public String mid = "";

    public MovieThoughtsUrl(String mid) {
        this.mid = mid;
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.baseUrl + "/awakening/mob/play/movie/thoughts.do?pagesize=20&mid=" + mid + "&";
    }

}
