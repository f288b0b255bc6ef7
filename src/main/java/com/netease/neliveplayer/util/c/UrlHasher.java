/*
 * Turns a url into a fixed-length file name by hashing it.
 */
package com.netease.neliveplayer.util.c;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names for urls: the lower-case hex MD5 of the url.
 */
public class UrlHasher {
    public static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0..255, so -1 prints as "ff". %02x keeps
                // leading zeros, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Used only if MD5 is unavailable: the hex of String.hashCode, at most 8 characters,
            // and different urls can give the same result.
            return Integer.toHexString(url.hashCode());
        }
    }
}
