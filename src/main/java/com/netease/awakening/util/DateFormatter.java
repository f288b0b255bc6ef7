/*
 * Formats timestamps and dates as text using a fixed Chinese locale.
 */
package com.netease.awakening.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 类DateFormatter.java的实现描述：时间格式化
 */
public class DateFormatter {

    /**
     * 日期格式化，如果是同一年返回月日，否则y-m-d
     */
    public static String formatDate(long timeMillis) {
        String ret = null;

        /**> 时间戳转换*/
        Calendar pubTime = Calendar.getInstance();
        pubTime.setTimeInMillis(timeMillis);

        Calendar nowDay = Calendar.getInstance();
        nowDay.setTimeInMillis(System.currentTimeMillis());

        SimpleDateFormat format = null;
        // Only the calendar year is compared, in the default time zone, so a date from last
        // December shows the full year.
        if (pubTime.get(Calendar.YEAR) == nowDay.get(Calendar.YEAR)) {
            //同一年，09-03
            format = new SimpleDateFormat("MM-dd", Locale.CHINA);
        } else {
            //不同年，2015-09-03
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        ret = format.format(pubTime.getTime());
        return ret;
    }

    /**
     * Formats the date with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd".
     */
    public static String format(Date date, String pattern) {
        // A new formatter is made per call, since a SimpleDateFormat instance is not safe to share
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
