// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served by the registry): a plain
// stand-in with the members the app calls; no push service runs, so nothing is delivered.
// MiPushClient: registering and setting an alias need the push service, which is not here, so no
// command result comes back; the stand-in shows no notifications, so there are none to clear.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void clearNotification(Context context, String title, String description) {
    }
}
