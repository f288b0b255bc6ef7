/*
 * Wraps text in a SpannableString with one AbsoluteSizeSpan over its whole length; the true flag
 * makes Android read the size in density-independent pixels.
 */
package com.netease.vopen.text;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

public class TextSizeSpans {

    public static Spannable buildSizedText(String text, int pixelTextSize) {
        Spannable string = new SpannableString(text);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(pixelTextSize, true);
        string.setSpan(absoluteSizeSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }

}
