/*
 * Wraps request parameters and responses in SecureUtils encryption. encryptParams turns a
 * non-empty map into JSON, encrypts it and returns a new map whose only entry is data, while a
 * null or empty map is returned as is.
 */
package com.netease.awakening.pay.util;

import com.netease.awakeing.utils.SecureUtils;
import com.netease.vopen.net.json.GsonHolder;

import java.util.HashMap;
import java.util.Map;

public class CryptoUtil {
    public static Map<String, String> encryptParams(Map<String, String> params) {
        Map<String, String> encrypedParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            try {
                encrypedParams.put("data", SecureUtils.encrypt(GsonHolder.getGson().toJson(params), "YOUR_SECRET_KEY"));
                params = encrypedParams;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    public static String decryptData(String encryptedData) {
        try {
            String decrypedData = SecureUtils.decrypt(encryptedData, "YOUR_SECRET_KEY");
            return decrypedData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decryption failures print the stack trace and yield null.
        return null;
    }
}
