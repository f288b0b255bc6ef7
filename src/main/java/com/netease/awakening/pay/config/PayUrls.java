package com.netease.awakening.pay.config;

import com.netease.awakeing.config.ServerConfig;

public class PayUrls {
    /**
     * Static initializers run in source order, so this block must stay above the URL constants.
     * Placed below them, every URL would start with "null".
     */
    public static String baseUrl;
    static {
        if (ServerConfig.testMode) {
            baseUrl = "http://test.pay-server.example";
        } else {
            baseUrl = "https://api.pay-server.example";
        }
        // A setting points the app at another server, such as the stand-in server on this machine.
        baseUrl = System.getProperty("awakening.server", baseUrl);
    }
    // 查询余额和可充值金额列表
    public static final String balanceUrl = baseUrl + "/awakening/mob/user/account/balance.do";
    // 发起充值
    public static final String rechargeUrl = baseUrl + "/awakening/mob/pay/recharge.do";
    // 余额购买专栏
    public static final String buyColumnUrl = baseUrl + "/awakening/mob/purchase/column/buy.do";
    // 获取金额列表
    public static final String rechargePricesUrl = baseUrl + "/awakening/mob/pay/recharge/prices.do";
    // 验证支付结果
    public static final String verifyUrl = baseUrl + "/awakening/mob/pay/recharge/verify.do";

}
