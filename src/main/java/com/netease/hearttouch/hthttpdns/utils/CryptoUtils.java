/*
 * Encrypts and decrypts text for the DNS cache and queries through one shared instance. Each call
 * checks HTHttpDNS.getCacheMode() and, in AES mode, builds a fresh cipher from the current key and
 * iv, so a changed key applies to the next call. Any failure, including bad Base64 or wrong
 * padding, comes back as CryptoException.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.util.Base64;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.EncryptionMode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the cache and queries: in AES mode AES/CBC/PKCS5Padding with the key and iv set
 * through setAesParams (UTF-8 bytes, zero-padded or cut to 16), Base64 without line breaks; in
 * NONE mode text passes unchanged.
 */
public class CryptoUtils {
    private static final CryptoUtils INSTANCE = new CryptoUtils();

    public static class CryptoException extends Exception {
        public CryptoException(Throwable cause) {
            super(cause);
        }
    }

    public static CryptoUtils getInstance() {
        return INSTANCE;
    }

    public String encrypt(String plain) throws CryptoException {
        if (HTHttpDNS.getCacheMode() != EncryptionMode.AES) {
            return plain;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public String decrypt(String encrypted) throws CryptoException {
        if (HTHttpDNS.getCacheMode() != EncryptionMode.AES) {
            return encrypted;
        }
        try {
            byte[] data = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        // A new Cipher for each call means no stateful Cipher object is shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes16(dns.getAesKey()), "AES"), new IvParameterSpec(bytes16(dns.getAesIv())));
        return cipher;
    }

    private static byte[] bytes16(String text) {
        // copyOf pads a short key with zero bytes and drops bytes beyond 16, so the result is
        // always 16 bytes, for AES-128: a 20-byte key keeps its first 16 bytes, and a 10-byte key
        // gains 6 zeros.
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
