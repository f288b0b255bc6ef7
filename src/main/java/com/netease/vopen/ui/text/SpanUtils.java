/*
 * Builds styled text by finding the given substrings in a string and applying a pixel size and a
 * color to each match.
 */
package com.netease.vopen.ui.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 文本辅助类
 *
 */
public class SpanUtils {

    /**
     * Returns null if context, orgString or rawString is null. Matches are searched in argument
     * order, each starting after the end of the previous match, so "abcabc" with "bc","a" styles
     * 1–3 and then 3–4. Unmatched pieces are skipped without moving the position. -1 disables size
     * or color, so opaque white, whose int value is also -1, cannot be applied.
     */
    public static SpannableStringBuilder highlight(Context context, int color, int size, String orgString, String... rawString) {
        SpannableStringBuilder result = null;
        if (context != null && orgString != null && rawString != null) {
            result = new SpannableStringBuilder(orgString);
            int lastIndex = 0;
            for (int i = 0; i < rawString.length; i++) {
                String highlight = rawString[i];
                int start = orgString.indexOf(highlight, lastIndex);
                if (start < 0) {
                    continue;
                }
                lastIndex = start + highlight.length();
                if (size != -1) {
                    result.setSpan(new AbsoluteSizeSpan(size), start, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (color != -1) {
                    result.setSpan(new ForegroundColorSpan(color), start, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }

}
