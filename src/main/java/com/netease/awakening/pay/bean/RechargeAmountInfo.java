/*
 * Plain holder for one recharge option, filled by Gson in BalancePresenter.
 */
package com.netease.awakening.pay.bean;

public class RechargeAmountInfo {
    // 金额名称
    public String name;
    // 金额数
    public long chargeAmount;
    // 金额ID
    public String priceId;
}
