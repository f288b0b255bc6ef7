package com.netease.awakeing.music.util;

/**
 * Helper methods for joining and splitting strings separated by an underscore.
 */
public class DelimitedStrings {

    public static String join(String part1, String part2, String part3) {
        return part1 + "_" + part2 + "_" + part3;
    }

    /**
     * Null input yields null; an underscore inside a part yields extra pieces.
     */
    public static String[] split(String source) {
        return source == null ? null : source.split("_");
    }

}
