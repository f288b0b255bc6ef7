/*
 * Turns push payloads into notifications and routes taps. handleOfflinePushes, which
 * onMiPushReceived feeds with Xiaomi's payloads, parses the JSON and checks PushArriveDao for its
 * push_id. It records a new id with the channel name and only then builds a notification whose tap
 * carries push_type and push_key to PushRouterActivity. Taps on notifications Xiaomi showed itself
 * skip that record and open the router directly.
 */
package com.netease.awakening.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.netease.awakeing.db.PushArriveDao;
import com.netease.awakening.R;
import com.netease.awakening.ui.router.PushRouterActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows push messages as notifications; tapping one opens PushRouterActivity. A message is JSON:
 * {"push_id", "title", "content", "push_type", "push_key"}; push_type and push_key are what
 * PushRouterActivity routes on. Each push_id is shown once, whichever channel brings it first.
 */
public class PushNotifier {
    private static final String CHANNEL_ID = "push";

    public static void onMiPushReceived(Context context, MiPushMessage message, String platform) {
        handleOfflinePushes(context, message.getContent(), platform);
    }

    /**
     * A notification that Xiaomi push showed itself was tapped.
     */
    public static void onMiPushClicked(Context context, MiPushMessage message) {
        try {
            context.startActivity(routerIntent(context, new JSONObject(message.getContent())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the message's push_type, or -1 when the message is not a push message.
     */
    public static int handleOfflinePushes(Context context, String message, String platform) {
        JSONObject push;
        try {
            push = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // The id is saved before the notification is built, so a later call with the same id finds
        // it arrived and shows nothing, yet still returns the push_type.
        String pushId = push.optString("push_id");
        if (!PushArriveDao.getInstance().isArrived(pushId)) {
            PushArriveDao.getInstance().saveArrive(pushId, System.currentTimeMillis(), platform);
            notify(context, pushId, push);
        }
        return push.optInt("push_type");
    }

    private static void notify(Context context, String pushId, JSONObject push) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 on; creating an existing channel again with the same
        // values changes nothing, so this can run on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The id's hash is both request code and notification id: a repeated id replaces the
        // earlier notification and FLAG_UPDATE_CURRENT gives its PendingIntent the new extras,
        // while different ids get separate ones unless their hashes collide.
        PendingIntent contentIntent = PendingIntent.getActivity(context, pushId.hashCode(), routerIntent(context, push),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(push.optString("title", context.getString(R.string.app_name)))
                .setContentText(push.optString("content"))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(pushId.hashCode(), builder.build());
    }

    private static Intent routerIntent(Context context, JSONObject push) {
        Intent intent = new Intent(context, PushRouterActivity.class);
        intent.putExtra("push_type", push.optInt("push_type"));
        intent.putExtra("push_key", push.optString("push_key"));
        // Needed because the router may be started from a non-activity context, as in
        // onMiPushClicked.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
