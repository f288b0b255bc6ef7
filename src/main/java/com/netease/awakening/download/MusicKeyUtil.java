/*
 * Builds and parses the task id used for music downloads, in the form music_pid_mid.
 */
package com.netease.awakening.download;

/**
 * 类MusicKeyUtil.java的实现描述：音频唯一标识
 */
public class MusicKeyUtil {

    public static String buildMusicKey(String pid, String mid) {
        String prefix = "";
        return prefix + "music_" + pid + "_" + mid;
    }

    public static boolean isMusicKey(String musicKey) {
        boolean isMusicKey = false;
        // Matches any id starting with "music", which covers every key built above since its
        // prefix is empty.
        if (musicKey != null && musicKey.startsWith("music")) {
            isMusicKey = true;
        }
        return isMusicKey;
    }

    public static String[] splitMusicKey(String musicKey) {
        String[] keys = null;
        if (musicKey != null) {
            // For example "music_p1_m2" splits into "music", "p1" and "m2"; null input gives null.
            keys = musicKey.split("_");
        }
        return keys;
    }
}
