package com.netease.awakeing.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureUtilsTest {

    /** The pay server decrypts what the app encrypts: AES/ECB, key zero-padded to 16 bytes, Base64. */
    @Test
    public void encryptsAsTheSharedContractAndDecryptsBack() throws Exception {
        // openssl enc -aes-128-ecb -K 6b31000000000000000000000000000000 of "hello"
        assertEquals("+dgWCcLUnENGI3TDTrf3Mg==", SecureUtils.encrypt("hello", "k1"));
        assertEquals("{\"a\":\"中文\"}", SecureUtils.decrypt(SecureUtils.encrypt("{\"a\":\"中文\"}", "k1"), "k1"));
    }

    @Test(expected = Exception.class)
    public void decryptWithAnotherKeyFails() throws Exception {
        SecureUtils.decrypt("+dgWCcLUnENGI3TDTrf3Mg==", "k2");
    }
}
