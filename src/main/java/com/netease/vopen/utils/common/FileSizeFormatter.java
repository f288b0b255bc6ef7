package com.netease.vopen.utils.common;

import android.app.ActivityManager;
import android.content.Context;

import java.math.BigDecimal;

/**
 * Byte counts as text such as "12.34MB", and the name of the current process.
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * size in bytes (negative counts as 0), rounded to the given number of decimals, in unit
     * UNITS[unit] (0 = B ... 3 = GB), or in the largest unit that keeps the value at 1 or more
     * when unit is -1.
     */
    public static String format(long size, int decimals, int unit) {
        double value = Math.max(size, 0);
        int u = 0;
        if (unit < 0) {
            while (value >= 1024 && u < UNITS.length - 1) {
                value /= 1024;
                u++;
            }
        } else {
            for (u = 0; u < unit && u < UNITS.length - 1; u++) {
                value /= 1024;
            }
        }
        BigDecimal rounded = new BigDecimal(value).setScale(decimals, BigDecimal.ROUND_HALF_UP);
        return rounded.toPlainString() + UNITS[u];
    }

    /** Name of the process this code runs in, or null if the system doesn't list it. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
