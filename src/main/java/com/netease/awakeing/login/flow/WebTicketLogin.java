package com.netease.awakeing.login.flow;

import android.content.Context;

import com.netease.awakeing.account.AccountManager;

import signin.SignInService;

/**
 * Gets the signed-in account's web page (password setting) from the sign-in service, signed in
 * through the account's ticket, and reports its URL.
 */
public class WebTicketLogin {
    private final Callback callback;

    public WebTicketLogin(Callback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            callback.onFailure("请先登录");
            return;
        }
        callback.onLoginUrl(SignInService.passwordPageUrl(AccountManager.getInstance().getToken()));
    }

    public interface Callback {
        void onLoginUrl(String url);

        void onFailure(String msg);
    }
}
