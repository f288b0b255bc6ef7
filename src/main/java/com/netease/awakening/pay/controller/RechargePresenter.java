/*
 * Drives a recharge screen. The balance comes from the parent presenter, the preset amount list
 * goes to the view, and a lazily created WeixinPayPresenter carries out the recharge and reports
 * success or failure.
 */
package com.netease.awakening.pay.controller;

import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.presenter.WeixinPayPresenter;
import com.netease.awakening.pay.view.RechargeView;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;

public class RechargePresenter extends AccountPresenter implements WeixinPayPresenter.WeixinPayView {
    private WeixinPayPresenter loader;
    private RechargeView view;
    /**
     * Amount of the last submitted recharge, in the same hundredth units as the screen's charge
     * amount. It is handed back to the view on success because onPaySuccess carries no amount.
     */
    private long pendingAmount = 0;

    public RechargePresenter(RechargeView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void showRechargeItems(List<RechargeAmountInfo> rechargeList) {
        view.showAmounts(rechargeList);
    }

    public void submitRecharge(String priceId, long amount, int payChannel) {
        if (loader == null) {
            loader = new WeixinPayPresenter(this);
        }
        pendingAmount = amount;
        loader.recharge(priceId, amount, payChannel);
    }

    @Override
    public void onPaySuccess() {
        view.onRechargeSuccess(pendingAmount);
    }

    @Override
    public void onPayFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // Falls back to the generic recharge-failure string when the message is null or empty.
            msg = BaseApplication.getInstance().getString(R.string.recharge_fail);
        }
        ToastUtil.showShortToast(BaseApplication.getInstance(), msg);
        view.showError(msg);
    }

    @Override
    public void release() {
        // The parent first frees the balance loader; the payment loader exists only if a recharge
        // was submitted.
        super.release();
        if (loader != null) {
            loader.release();
        }
    }
}
