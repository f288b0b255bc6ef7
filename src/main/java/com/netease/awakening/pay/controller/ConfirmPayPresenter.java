/*
 * Adds purchase calls to the balance flow. A WeixinPayPresenter, made on first use, buys a column
 * either through a payment channel or from the balance, and its callbacks report back to the
 * ConfirmPayView. Balance loading still runs through the parent, which keeps its own loader and
 * view references.
 */
package com.netease.awakening.pay.controller;

import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.pay.R;
import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.presenter.WeixinPayPresenter;
import com.netease.awakening.pay.view.ConfirmPayView;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;

public class ConfirmPayPresenter extends AccountPresenter implements WeixinPayPresenter.WeixinPayView {
    /**
     * Shadows the parent's private loader and stays null until the first purchase call.
     */
    private WeixinPayPresenter loader;
    private ConfirmPayView view;

    public ConfirmPayPresenter(ConfirmPayView view) {
        super(view);
        this.view = view;
    }

    public void submitOrder(String priceId, int payChannel) {
        if (loader == null) {
            loader = new WeixinPayPresenter(this);
        }
        loader.purchaseColumn(priceId, payChannel);
    }

    public void payWithBalance(String priceId) {
        if (loader == null) {
            loader = new WeixinPayPresenter(this);
        }
        loader.purchaseColumnByBalance(priceId);
    }

    @Override
    public void showRechargeItems(List<RechargeAmountInfo> rechargeList) {
    }

    @Override
    public void onPaySuccess() {
        view.refresh();
    }

    @Override
    public void onPayFailed(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // A null or empty message falls back to the generic pay-failure string, so neither the
            // toast nor the view gets blank text.
            msg = BaseApplication.getInstance().getString(R.string.pay_fail);
        }
        ToastUtil.showShortToast(BaseApplication.getInstance(), msg);
        view.showError(msg);
    }

    @Override
    public void release() {
        super.release();
        if (loader != null) {
            loader.release();
        }
    }
}
