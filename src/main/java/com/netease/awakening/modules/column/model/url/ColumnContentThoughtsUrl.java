package com.netease.awakening.modules.column.model.url;

import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;

/**
 * Builds the thoughts-feed address for one column content id, 20 items per page. It ends with "&"
 * so more query parameters can follow.
 */
public class ColumnContentThoughtsUrl extends ThoughtsUrl {

    public String contentId = "";

    public ColumnContentThoughtsUrl(String contentId) {
        super();
        this.contentId = contentId;
    }

    @Override
    public String getBaseUrl(){
        return ApiUrls.baseUrl + "/awakening/mob/column/content/thoughts.do?pagesize=20&columnContentId=" + contentId + "&";
    }

}
