/*
 * Fetches the account balance and the recharge options in one GET to the balance endpoint and
 * pushes both to a BalanceView. onResult parses the response data as JSON, reports the balance
 * before the recharge list, and turns a non-200 code or any parse failure into showError.
 */
package com.netease.awakening.pay.presenter;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.pay.bean.RechargeAmountInfo;
import com.netease.awakening.pay.config.PayUrls;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.json.GsonHolder;

import java.util.List;

import org.json.JSONObject;

public class BalancePresenter extends BaseNetCallback {

    public interface BalanceView {
        void showError(String message);

        void showBalance(long balance);

        void showRechargeItems(List<RechargeAmountInfo> rechargeItems);
    }

    private BalanceView view;

    public BalancePresenter(BalanceView view) {
        this.view = view;
    }

    public void loadBalance() {
        // Request code 1 is cancelled first, so an earlier load still in flight is dropped before
        // the new one goes out.
        ApiClient.getInstance().cancelByTag(this, 1);
        ApiClient.getInstance().get(this, 1, null, PayUrls.balanceUrl);
    }

    @Override
    public void onResult(int requestCode, Bundle param, ApiResponse response) {
        switch (requestCode) {
            case 1:
                if (response.code == 200) {
                    try {
                        JSONObject data = new JSONObject(response.data.toString());
                        long balance = data.getLong("balance");
                        view.showBalance(balance);

                        // If this list fails to parse, the balance has already been shown and
                        // showError(null) is still called.
                        List<RechargeAmountInfo> items = GsonHolder.getGson().fromJson(data.getJSONArray("rechargeItems").toString(), new TypeToken<List<RechargeAmountInfo>>() {
                        }.getType());
                        view.showRechargeItems(items);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null message here separates local parse failures from server errors,
                        // which pass response.message.
                        view.showError(null);
                    }
                } else
                    view.showError(response.message);
                break;
        }
    }
}
