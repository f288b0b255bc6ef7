package com.netease.vopen.util.hash;

import com.netease.vopen.utils.crypto.SignUtil;

/**
 * A stable file-name-safe hash of a string (hex MD5).
 */
public class HashUtils {

    public static String hash(String text) {
        return SignUtil.sign(text);
    }
}
