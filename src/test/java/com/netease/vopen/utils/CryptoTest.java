/*
 * Pins CipherUtil to a reference built directly on javax.crypto: AES in ECB mode with PKCS5
 * padding, a key padded with zero bytes or cut to 16 bytes, and Base64 output without line breaks.
 * It checks a round trip, key truncation, and that VopenEncrypt.aesEncrypt matches CipherUtil
 * using VopenEncrypt.AES_KEY. It also checks that decrypting with another key throws, and that
 * SignUtil.sign gives a fixed hex digest.
 */
package com.netease.vopen.utils;

import com.netease.vopen.encrypt.VopenEncrypt;
import com.netease.vopen.utils.crypto.CipherUtil;
import com.netease.vopen.utils.crypto.SignUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CryptoTest {

    /** The shared contract: AES/ECB/PKCS5, key bytes zero-padded to 16, Base64 without breaks. */
    private static String contractEncrypt(String data, byte[] key16) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes("UTF-8")));
    }

    @Test
    public void ciphersFollowTheSharedContract() throws Exception {
        // The key "k" padded the contract's way is the byte 'k' followed by fifteen zero bytes.
        byte[] shortKey = new byte[16];
        shortKey[0] = 'k';
        // The text spans several AES blocks and includes non-ASCII characters, so block chaining
        // of output and UTF-8 encoding are both covered.
        String longText = "音频地址 http://media.example/a.mp3?token=0123456789abcdef0123456789abcdef";
        String sealed = CipherUtil.encrypt(longText, "k");
        assertEquals(contractEncrypt(longText, shortKey), sealed);
        assertEquals(longText, CipherUtil.decrypt(sealed, "k"));
        // keys longer than 16 bytes are cut
        assertEquals(contractEncrypt("x", "0123456789abcdef".getBytes("UTF-8")),
                CipherUtil.encrypt("x", "0123456789abcdefGHIJ"));
        assertEquals(CipherUtil.encrypt("x", VopenEncrypt.AES_KEY), VopenEncrypt.aesEncrypt("x"));
        try {
            // Decrypting with a different key is expected to throw, typically when the padding
            // check fails. If it returns instead, fail ends the test.
            CipherUtil.decrypt(sealed, "other key");
            fail("decrypted with the wrong key");
        } catch (Exception expected) {
        }
        // sign must return this fixed 32-character lowercase hex digest for "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.sign("abc"));
    }
}
