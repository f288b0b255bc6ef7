/*
 * Turns a duration and a listen position into a short progress label.
 */
package com.netease.awakening.util;

/**
 *
 * 类ListenProgressFormatter.java的实现描述：收听进度格式化
 */
public class ListenProgressFormatter {

    public static String formatListenProgress(long duration, long listenProgress) {
        String ret = null;
        // Checked before the zero case, so zero duration with zero progress gives this first
        // label.
        if (duration == listenProgress) {
            ret = "\u5df2\u542c\u5b8c";
        } else if (listenProgress == 0L) {
            ret = "\u672a\u6536\u542c";
        } else {
            // Shows the quotient and remainder by 60 without padding, so 125 becomes 2'5".
            ret = "\u5df2\u542c " + listenProgress / 60L + "'" + listenProgress % 60L + "\"";
        }
        return ret;
    }
}
