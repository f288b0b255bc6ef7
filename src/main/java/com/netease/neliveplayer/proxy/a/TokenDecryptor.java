package com.netease.neliveplayer.proxy.a;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a transfer token ("time=..&nonce=..&algo=..&checksum=..&tag=..&expire=..") and unwraps the
 * stream key it carries: tag is the Base64 AES/ECB cipher text of the key under the MD5 of
 * accid + appKey + token + nonce, and checksum is the hex MD5 of the key.
 */
public class TokenDecryptor {
    public String transferToken;
    public String time;
    public String nonce;
    public String algo;
    public String checksum;
    public String tag;
    public String expire;

    public boolean expired;
    /** 727: the token doesn't open or its checksum doesn't match. */
    public int errorCode;

    /** The value after key (e.g. "time=") up to the next '&', null when absent. */
    public String getParam(String key) {
        if (transferToken == null) {
            return null;
        }
        int start = transferToken.startsWith(key) ? 0 : transferToken.indexOf("&" + key);
        if (start < 0) {
            return null;
        }
        start = transferToken.indexOf(key, start) + key.length();
        int end = transferToken.indexOf('&', start);
        return end < 0 ? transferToken.substring(start) : transferToken.substring(start, end);
    }

    public byte[] decryptKey(String accid, String appKey, String token) {
        try {
            if (Long.parseLong(expire) * 1000L < System.currentTimeMillis()) {
                expired = true;
                return null;
            }
            byte[] wrapKey = md5(accid + appKey + token + nonce);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(wrapKey, "AES"));
            byte[] key = cipher.doFinal(Base64.decode(tag, Base64.NO_WRAP));
            if (!hex(md5(key)).equalsIgnoreCase(checksum)) {
                errorCode = 727;
                return null;
            }
            return key;
        } catch (Exception e) {
            errorCode = 727;
            return null;
        }
    }

    /** 0 when the key fits an AES stream (16 bytes), 7 for a key of another length, 8 for none. */
    public int checkKey(String playUrl, byte[] key) {
        if (key == null || key.length == 0) {
            return 8;
        }
        return key.length == 16 ? 0 : 7;
    }

    private static byte[] md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] md5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
