/*
 * Builds the URL for one user's thoughts list, fixing the page size at 20 and adding the user id;
 * the trailing ampersand lets more query parameters follow.
 */
package com.netease.awakening.modules.user.thoughts.api;

import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;

public class UserThoughtsRequest extends ThoughtsUrl {
    public String userId = "";

    public UserThoughtsRequest(String uid) {
        userId = uid;
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.baseUrl + "/awakening/mob/user/thoughts.do" + "?pagesize=" + 20 + "&userId=" + userId + "&";
    }
}
