package com.netease.awakeing.route;

import android.content.Context;

import com.netease.awakeing.ui.web.BrowserActivity;

/**
 * Opens a URL in the in-app browser; the context may be the Application.
 */
public class UrlOpener {

    public static void openUrlWithTitle(Context context, String url, String title, boolean showHtmlTitle) {
        BrowserActivity.start(context, url, title, showHtmlTitle);
    }

    public static void openUrl(Context context, String url) {
        openUrlWithTitle(context, url, null, true);
    }
}
