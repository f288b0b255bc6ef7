/*
 * Keeps a single process-wide list of AccountListener objects and calls each one, in the order it
 * was registered, when notifyLogin or notifyLogout runs. The copy-on-write list lets a listener
 * register or unregister while a notify loop is running; that loop keeps walking the snapshot it
 * began with.
 */
package com.netease.awakeing.account.listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners for sign-in and sign-out; each is held once, in the order it registered.
 */
public class AccountListenerRegistry {
    private static final AccountListenerRegistry instance = new AccountListenerRegistry();

    private final CopyOnWriteArrayList<AccountListener> listeners = new CopyOnWriteArrayList<>();

    public static AccountListenerRegistry getInstance() {
        return instance;
    }

    public void register(AccountListener listener) {
        if (listener != null) {
            // A null listener is ignored, and a listener already held is not added a second time,
            // so it hears each event once.
            listeners.addIfAbsent(listener);
        }
    }

    public void addListener(AccountListener listener) {
        register(listener);
    }

    public void unregister(AccountListener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }

    public void notifyLogin() {
        for (AccountListener listener : listeners) {
            listener.onLogin();
        }
    }

    public void notifyLogout() {
        for (AccountListener listener : listeners) {
            listener.onLogout();
        }
    }
}
