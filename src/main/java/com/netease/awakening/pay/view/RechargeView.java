/*
 * Adds recharge callbacks: the preset amount list, the recharged amount on success, and failure
 * messages.
 */
package com.netease.awakening.pay.view;

import com.netease.awakening.pay.bean.RechargeAmountInfo;

import java.util.List;

public interface RechargeView extends AccountView {
    void showAmounts(List<RechargeAmountInfo> amounts);

    void onRechargeSuccess(long rechargeInWeixinFen);

    void showError(String msg);
}
