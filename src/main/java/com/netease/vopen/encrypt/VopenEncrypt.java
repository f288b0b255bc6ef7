package com.netease.vopen.encrypt;

import com.netease.vopen.utils.crypto.CipherUtil;

/**
 * Encrypts content for web pages (the js bridge's "encrypt" call) with the app's AES key.
 */
public class VopenEncrypt {

    /** Placeholder key; the page's server must decrypt with the same one. */
    public static final String AES_KEY = "YOUR_VOPEN_AES_KEY";

    /** CipherUtil.encrypt(content, AES_KEY), or "" when it can't be encrypted. */
    public static String aesEncrypt(String content) {
        try {
            return CipherUtil.encrypt(content, AES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
