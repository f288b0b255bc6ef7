/*
 * Signs text as the 32-character lower-case hex MD5 of its UTF-8 bytes; any failure comes out as
 * an IllegalStateException.
 */
package com.netease.vopen.utils.crypto;

import java.security.MessageDigest;

/**
 * Request signatures: the lower-case hex MD5 of the text's UTF-8 bytes.
 */
public class SignUtil {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %x treats a byte as unsigned, so -1 prints as "ff", always two digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
