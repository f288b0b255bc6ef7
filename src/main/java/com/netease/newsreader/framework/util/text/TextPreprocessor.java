package com.netease.newsreader.framework.util.text;

/**
 * Cleans a JSON body before it is parsed: drops byte-order marks and NUL characters.
 */
public class TextPreprocessor {
    private static final TextTranslator CLEANER = new ReplacementTranslator(
            new CharSequence[]{"\uFEFF", ""},
            new CharSequence[]{"\u0000", ""});

    public static String preprocess(String json) {
        return CLEANER.translate(json);
    }
}
