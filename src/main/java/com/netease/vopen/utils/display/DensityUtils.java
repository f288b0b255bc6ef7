package com.netease.vopen.utils.display;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.awakeing.utils.ChannelUtil;

/**
 * Screen metrics, dp conversion and keyboard helpers. init(Context) fills screenWidth and the
 * density tag; the application calls it first thing.
 */
public class DensityUtils {

    public static int screenWidth;
    private static String densityTag = "";

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        int dpi = dm.densityDpi;
        densityTag = dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi"
                : dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi"
                : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi"
                : dpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";
    }

    /** "ldpi" ... "xxxhdpi" for the screen seen by init; "" before init. */
    public static String getDensityTag() {
        return densityTag;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    /** The device model, sent as the "mobile" parameter of statistics requests. */
    public static String getMobile() {
        return Build.MODEL;
    }

    /** The install channel read from the APK (see ChannelUtil). */
    public static String getChannelName(Context context) {
        return ChannelUtil.getChannel(context);
    }
}
