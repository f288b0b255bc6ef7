/*
 * Shortens counts for display, either capping them at "99+" or scaling large values to units of
 * ten thousand with a suffix.
 */
package com.netease.awakening.util;

import com.netease.vopen.text.StringUtils;

/**
 * 数字格式格式化
 */
public class NumberFormatter {

    /**
     * 计数数字格式化为"99+"格式
     */
    public static String formatCount(int num) {
        return formatCount(num, true);
    }

    public static String formatCount(int num, boolean showZero) {
        String ret = null;
        // Zero becomes empty only when showZero is false; 150 gives "99+", and negatives pass
        // through unchanged.
        if (!showZero && num == 0) {
            ret = "";
        } else if (num > 99) {
            ret = "99+";
        } else {
            ret = String.valueOf(num);
        }
        return ret;
    }

    /**
     * 格式化为"xx万"
     */
    public static String formatWanCount(int num) {
        String ret = "";
        // From ten million up, integer division drops the fraction, so 12,345,678 gives 1234. From
        // one hundred thousand up to that, StringUtils.formatDouble formats the quotient, and a
        // ".0" is then removed.
        if (num >= 10000000) {
            ret = num / 10000 + "\u4e07";
        } else if (num >= 100000) {
            int temp = num;
            ret = StringUtils.formatDouble(temp * 1.0 / 10000.0) + "\u4e07";
        } else {
            ret = "" + num;
        }
        ret = ret.replace(".0", "");
        return ret;
    }

}
