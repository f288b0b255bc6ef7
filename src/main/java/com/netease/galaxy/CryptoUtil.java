package com.netease.galaxy;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts device ids for upload: AES/ECB/PKCS5Padding under the app key (its UTF-8 bytes
 * zero-padded or cut to 16), Base64 without line breaks.
 */
class CryptoUtil {
    static String encrypt(String plain) throws Exception {
        String appKey = ConfigProvider.getAppKey();
        byte[] key = Arrays.copyOf((appKey == null ? "" : appKey).getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
