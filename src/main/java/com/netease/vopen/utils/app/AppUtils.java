package com.netease.vopen.utils.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Other apps, addressed by a URL scheme such as "weixin://".
 */
public class AppUtils {

    private static Intent intent(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Whether an installed app opens the scheme. */
    public static boolean isInstalled(Context context, String scheme) {
        return !TextUtils.isEmpty(scheme)
                && !context.getPackageManager().queryIntentActivities(intent(scheme), 0).isEmpty();
    }

    /** Opens the app for the scheme; nothing happens when none is installed. */
    public static void launchApp(Context context, String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        try {
            context.startActivity(intent(scheme));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
