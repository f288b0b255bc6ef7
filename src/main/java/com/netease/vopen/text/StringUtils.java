/*
 * Small string helpers: emptiness and character-class tests, URL query building, one-decimal
 * formatting, and turning ##-marked text into a coloured SpannableString.
 */
package com.netease.vopen.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * 公用字符串相关工具
 */
public class StringUtils {


    /**
     * 判断字符串是否为空
     */
    public static boolean isEmpty(String str) {
        return (null == str || str.length() == 0);
    }


    /**
     * <h2>函数功能：</h2>
     * <p>
     * <h3>拼接URL：</h3>
     */
    public static String buildUrl(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(url);
        boolean isMark = true;
        // The first pair gets '?' and every later one '&', in the map's iteration order. Pairs
        // with a null key or value are skipped, and an empty map returns url unchanged.
        for (String key : params.keySet()) {
            if (key != null && params.get(key) != null) {
                if (isMark) {
                    isMark = false;
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(key).append("=").append(params.get(key));
            }
        }
        return sb.toString();
    }

    public static String formatDouble(double dou) {
        // Gives one decimal place and at least one integer digit: 2 becomes "2.0" and 0.5 stays
        // "0.5".
        DecimalFormat df = new DecimalFormat("#####0.0");// 格式化小数
        return df.format(dou);
    }


    /**
     * 是否是中文字符
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Only these three CJK ideograph blocks count; kana and CJK punctuation return false.
        if ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                || (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)) {
            return true;
        }
        return false;
    }

    public static boolean isDigit(char c) {
        return ('0' <= c) && (c <= '9');
    }

    public static boolean isLetter(char c) {
        return (('A' <= c) && (c <= 'Z')) || (('a' <= c) && (c <= 'z'));
    }

    // 高亮颜色字符串，用##括起来
    // 例如“得分##100##！”，高亮100，高亮后显示为“得分100！”
    public static SpannableString highlightColor(Context ctx, String text, int resColor) {
        final String colorStartEnd = "##";
        SpannableString spString;
        if (text == null) {
            spString = new SpannableString("");
        } else {
            // Every ## is removed from the displayed text up front, including an unpaired one that
            // gets no span.
            spString = new SpannableString(text.replaceAll(colorStartEnd, ""));

            int colorValue = ctx.getResources().getColor(resColor);
            int startColor;
            int endColor;
            int searchIndex = 0;
            while (searchIndex < text.length()) {
                startColor = text.indexOf(colorStartEnd, searchIndex);
                if (startColor == -1) {
                    break;
                }
                endColor = text.indexOf(colorStartEnd, startColor + colorStartEnd.length());
                if (endColor == -1) {
                    break;
                }

                // 替换##
                text = text.replaceFirst(colorStartEnd, "").replaceFirst(colorStartEnd, "");
                spString.setSpan(new ForegroundColorSpan(colorValue), startColor, endColor - colorStartEnd.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);

                searchIndex = endColor - colorStartEnd.length();
            }
        }
        return spString;
    }
}
