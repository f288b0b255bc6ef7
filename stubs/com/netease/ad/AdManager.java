// Stand-in for the NetEase ad SDK's com.netease.ad.AdManager (an ad service, not served): a plain
// stand-in that accepts init and shows no ads.
package com.netease.ad;

import android.content.Context;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private Context mContext;
    private String mAppId;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        mContext = context.getApplicationContext();
        mAppId = appId;
    }
}
