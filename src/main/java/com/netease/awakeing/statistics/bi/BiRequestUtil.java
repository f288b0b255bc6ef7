/*
 * Builds the upload URL from a base URL set with setBaseUrl, a signature over the posted JSON and
 * operation, and the value from DensityUtils.getMobile. It returns null when the base URL is not
 * set or the JSON is empty.
 */
package com.netease.awakeing.statistics.bi;

import android.text.TextUtils;

import com.netease.vopen.utils.crypto.SignUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.log.Logger;

public class BiRequestUtil {
    /**
     * Static and set only by setBaseUrl; until that call, every getRequestUrl returns null.
     */
    private static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getRequestUrl(String postJson, int operation) {
        Logger.info("BiRequestUtil", "getRequestUrl");
        if (baseUrl == null) {
            Logger.error("BiRequestUtil", "BiRequestUtil::Init::Invoke init(url) first!");
            return null;
        }

        String url = null;
        // Even with a base URL set, empty or null JSON yields a null URL.
        if (!TextUtils.isEmpty(postJson)) {
            Logger.info("BiRequestUtil", "postJson: " + postJson);
            Logger.info("BiRequestUtil", "operation: " + operation);

            String sign = computeSign(postJson, operation);
            StringBuffer buffer = new StringBuffer();
            // The result has the form baseUrl?sign=<sign>&mobile=<mobile>.
            buffer.append(baseUrl).append("?").append("sign=").append(sign)
            .append("&").append("mobile=").append(DensityUtils.getMobile());
            url = buffer.toString();
            Logger.info("BiRequestUtil", "requestUrl: " + url);
        }
        return url;
    }

    private static String computeSign(String postJson, int operation) {
        Logger.info("BiRequestUtil", "getSign");
        String sign = null;
        if (!TextUtils.isEmpty(postJson)) {
            StringBuffer buffer = new StringBuffer();
            // The signed text is the JSON, then "##", then the operation; for example, "[{}]" with
            // operation 1 signs "[{}]##1".
            buffer.append(postJson).append("##").append(operation);
            sign = SignUtil.sign(buffer.toString());
            Logger.info("BiRequestUtil", "sign: " + sign);
        }
        return sign;
    }
}
