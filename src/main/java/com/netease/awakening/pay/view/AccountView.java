/*
 * Callbacks for a screen that loads, then shows a balance and its content.
 */
package com.netease.awakening.pay.view;

import com.netease.awakeing.base.loading.LoadingStateView;

public interface AccountView extends LoadingStateView {
    void showBalance(long balanceInWeixinFen);

    void showContent();
}
