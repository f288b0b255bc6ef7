package com.netease.awakening.push;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.netease.awakeing.db.PushArriveDao;
import com.netease.pushservice.core.PushServiceClient;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Starts both push channels: Xiaomi push and the NetEase push service.
 */
public class PushManager {

    public static void startPushService(Application application) {
        // Arrivals older than three days can no longer come twice.
        PushArriveDao.getInstance().deleteExpired();
        MiPushClient.registerPush(application, PushConfig.MI_APP_ID, PushConfig.MI_APP_KEY);
        PushServiceClient.getInstance().init(PushConfig.PUSH_HOST, 6002, application);
    }

    /**
     * Called after Xiaomi push registered; the device's id is its alias.
     */
    public static void setMiAlias(Context context) {
        MiPushClient.setAlias(context, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), null);
    }
}
