package com.netease.awakening.share.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo sign-in token; getToken never returns null (an empty token when none is kept).
 */
public class WeiboTokenStore {

    public static Oauth2AccessToken getToken(Context context) {
        return AccessTokenKeeper.readAccessToken(context);
    }

    public static void saveToken(Context context, Oauth2AccessToken token) {
        AccessTokenKeeper.writeAccessToken(context, token);
    }
}
