package com.netease.awakening.modules.column.model.url;

import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;

/**
 * Builds the thoughts-feed address for a whole column, 20 items per page. It ends with "&" so more
 * query parameters can follow.
 */
public class ColumnThoughtsUrl extends ThoughtsUrl {

    public String columnId = "";

    public ColumnThoughtsUrl(String columnId) {
        super();
        this.columnId = columnId;
    }

    @Override
    public String getBaseUrl(){
        return ApiUrls.baseUrl + "/awakening/mob/column/thoughts.do?pagesize=20&columnId=" + columnId + "&";
    }
}
