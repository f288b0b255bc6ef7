// Stand-in for the Sina Weibo SDK (not served by the registry): a plain stand-in with the members
// the app calls; the Weibo client app is never there, so nothing is handed to it.
// WbShareHandler: the Weibo client that would take a message is not here, so a message sent is
// answered, at the next result intent, as a share the user cancelled.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    private final Activity mActivity;
    private boolean mRegistered;
    private WeiboMultiMessage mPendingMessage;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean registerApp() {
        mRegistered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        mPendingMessage = message;
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (mPendingMessage != null && callback != null) {
            mPendingMessage = null;
            callback.onWbShareCancel();
        }
    }
}
