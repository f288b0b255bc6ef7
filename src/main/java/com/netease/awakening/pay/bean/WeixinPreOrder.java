/*
 * Decrypted order reply that launchWeixinPay copies field by field into a Weixin PayReq.
 */
package com.netease.awakening.pay.bean;

public class WeixinPreOrder {
    public String orderId;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageValue;
    public String sign;
}
