/*
 * Plain data holder for the result of binding an account.
 */
package com.netease.awakening.push.beans;

/**
 * Description:绑定帐号结果数据
 */
public class BindAccountInfo {

    public String account;
    public String expire_time;
    public String nonce;
    public String signature;
}
