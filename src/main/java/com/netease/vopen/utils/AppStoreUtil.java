package com.netease.vopen.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.vopen.res.R;

/**
 * Opens this app's page in the installed app store (a toast says when there is none).
 */
public class AppStoreUtil {

    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToastByResId(context, R.string.vopen_no_app_store);
        }
    }
}
