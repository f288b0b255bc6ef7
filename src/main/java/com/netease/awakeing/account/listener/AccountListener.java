package com.netease.awakeing.account.listener;

/**
 * Told by AccountListenerRegistry when the user signs in or out.
 */
public interface AccountListener {
    void onLogin();

    void onLogout();
}
