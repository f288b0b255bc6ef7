/*
 * Reads one color attribute from the application's manifest theme rather than from the caller's
 * current theme. It builds a context for the app's own package, applies the theme id from its
 * ApplicationInfo, and resolves attr there.
 */
package com.netease.awakeing.music.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ThemeColorResolver {

    public static int resolveThemeColor(Context context, int attr, int def) {
        // If attr is missing from the theme, the result is def. If the package lookup throws, the
        // result stays 0, not def.
        int color = 0;
        String packageName = context.getPackageName();
        try {
            Context packageContext = context.createPackageContext(packageName, 0);
            ApplicationInfo applicationInfo =
                    context.getPackageManager().getApplicationInfo(packageName, 0);
            packageContext.setTheme(applicationInfo.theme);
            Resources.Theme theme = packageContext.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(new int[]{attr});
            color = ta.getColor(0, def);
            ta.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return color;
    }

}
