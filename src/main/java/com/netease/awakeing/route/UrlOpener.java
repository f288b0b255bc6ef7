package com.netease.awakeing.route;

import android.content.Context;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.react.SubBundleActivity;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakeing.ui.web.BrowserActivity;

import java.io.File;

/**
 * Opens a URL in the in-app browser; the context may be the Application. A URL that an installed
 * React sub-app maps (sub_apps.mappingRegex) opens in that sub-app instead.
 */
public class UrlOpener {

    public static void openUrlWithTitle(Context context, String url, String title, boolean showHtmlTitle) {
        SubAppBean subApp = SubAppDao.getInstance().findByMatch(url);
        File bundle = new File(BaseApplication.mappBundleDir, subApp.name + File.separator + "index.bundle");
        if (!TextUtils.isEmpty(subApp.name) && bundle.exists()) {
            SubBundleActivity.start(context, title, bundle.getPath(), subApp.name);
            return;
        }
        BrowserActivity.start(context, url, title, showHtmlTitle);
    }

    public static void openUrl(Context context, String url) {
        openUrlWithTitle(context, url, null, true);
    }
}
