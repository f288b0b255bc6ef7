/*
 * Pins where TimeFormatter's relative text changes form, measured from the current clock: under a
 * minute gives 刚刚, then minutes, hours and days (with 更新 in formatUpdateTime), and eight days back
 * a yyyy-MM-dd style date.
 */
package com.netease.vopen.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeFormatterTest {

    @Test
    public void relativeTimeStepsFromMinutesToTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatter.formatRelativeTime(now - 59 * 1000L));
        assertEquals("5分钟前", TimeFormatter.formatRelativeTime(now - 5 * 60 * 1000L - 10));
        assertEquals("23小时前", TimeFormatter.formatRelativeTime(now - 23 * 3600 * 1000L - 10));
        assertEquals("6天前更新", TimeFormatter.formatUpdateTime(now - 6 * 24 * 3600 * 1000L - 10));
        assertTrue(TimeFormatter.formatRelativeTime(now - 8 * 24 * 3600 * 1000L).matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
