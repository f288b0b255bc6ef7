/*
 * Builds the home feed thoughts URL with 20 items per page, ready for a cursor.
 */
package com.netease.awakening.modules.idea.feed.url;

import com.netease.awakening.constant.ApiUrls;

public class HomeThoughtsUrl extends ThoughtsUrl {
    @Override
    public String getBaseUrl() {
        return ApiUrls.baseUrl + "/awakening/mob/home/thoughts.do?pagesize=20&";
    }
}
