/*
 * Lazily created singleton holding one IWXAPI from the Tencent open SDK, along with whether app
 * registration succeeded. init must run first; until then getApi returns null and isRegistered
 * returns false.
 */
package com.netease.awakening.share.sdk;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiManager {
    private static WXApiManager instance;

    private IWXAPI api = null;
    private boolean registered;

    public static WXApiManager getInstance() {
        if (instance == null) {
            instance = new WXApiManager();
        }
        return instance;
    }

    public void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, null);
        // registerApp's result is kept so callers can check isRegistered before sharing.
        registered = api.registerApp("YOUR_WX_APP_ID");
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isRegistered() {
        return registered;
    }
}
