/*
 * Decodes a Base64 X.509 RSA public key and uses it to decrypt data with RSA in ECB mode with
 * PKCS#1 padding, which undoes encryption made with the matching private key. Callers get the key
 * from parsePublicKey and pass it to decryptWithPublicKey.
 */
package com.netease.awakeing.react;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaKeys {
    private static String transformation = "RSA/ECB/PKCS1Padding";

    public static byte[] decryptWithPublicKey(byte[] blob, PublicKey key) {
        // Any failure, such as a null key or a blob larger than one RSA block, leaves result null
        // instead of throwing.
        byte[] result = null;
        try {
            final Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key);
            result = cipher.doFinal(blob);
        } catch (Exception ignore) {
            // failures yield null
        }
        return result;
    }

    public static PublicKey parsePublicKey(String publicKey) throws Exception {
        try {
            // A null string ends up as the "Null PublicKey" exception. Malformed Base64 raises an
            // IllegalArgumentException that is not caught here and propagates unchanged.
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            return kf.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException nsae) {
            throw new Exception("no such algorithm");
        } catch (InvalidKeySpecException ikse) {
            throw new Exception("Invalid KeySpec");
        } catch (NullPointerException npe) {
            throw new Exception("Null PublicKey");
        }
    }
}
