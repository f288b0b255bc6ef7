/*
 * Bridges a BalancePresenter to an AccountView. load shows the loading state and requests the
 * balance, and the callbacks pass the balance or a failure on to the view; release frees the
 * loader.
 */
package com.netease.awakening.pay.controller;

import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.presenter.BalancePresenter;
import com.netease.awakening.pay.view.AccountView;

import java.util.List;

public class AccountPresenter implements BalancePresenter.BalanceView {
    private BalancePresenter loader;
    private AccountView view;

    public AccountPresenter(AccountView view) {
        this.view = view;
        loader = new BalancePresenter(this);
    }

    public void load() {
        view.showLoading();
        loader.loadBalance();
    }

    @Override
    public void showBalance(long balanceAmount) {
        view.showBalance(balanceAmount);
        view.showContent();
    }

    @Override
    public void showRechargeItems(List<RechargeAmountInfo> rechargeList) {

    }

    @Override
    public void showError(String msg) {
        // The message is dropped, and the view's no-argument error state is shown.
        view.showError();
    }

    public void release() {
        loader.release();
    }
}
