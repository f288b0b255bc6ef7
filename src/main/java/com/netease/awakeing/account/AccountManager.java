package com.netease.awakeing.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.base.BaseApplication;
import com.netease.vopen.net.ApiClient;

/**
 * The signed-in account: its mob-token and profile, kept in SharedPreferences. Sign-in and
 * sign-out hand the token to ApiClient and tell every AccountListener.
 */
public class AccountManager {
    private static final String PREFS = "account";
    private static final String KEY_TOKEN = "mob_token";
    private static final String KEY_USER = "user_info";

    private static AccountManager instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private String token;
    private UserInfoBean userInfo;

    private AccountManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token = prefs.getString(KEY_TOKEN, "");
        String json = prefs.getString(KEY_USER, null);
        userInfo = json == null ? null : gson.fromJson(json, UserInfoBean.class);
    }

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager(BaseApplication.getInstance());
        }
        return instance;
    }

    /**
     * Called by the sign-in service with the token the server issued and the user's profile.
     */
    public void login(String token, UserInfoBean user) {
        synchronized (this) {
            this.token = token == null ? "" : token;
            this.userInfo = user;
            prefs.edit().putString(KEY_TOKEN, this.token).putString(KEY_USER, gson.toJson(user)).apply();
        }
        ApiClient.getInstance().setMobToken(this.token);
        AccountListenerRegistry.getInstance().notifyLogin();
    }

    /**
     * Does nothing when no one is signed in, so repeated 403 replies tell the listeners once.
     */
    public void logout() {
        synchronized (this) {
            if (!isLoggedIn()) {
                return;
            }
            token = "";
            userInfo = null;
            prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).apply();
        }
        ApiClient.getInstance().setMobToken("");
        AccountListenerRegistry.getInstance().notifyLogout();
    }

    public synchronized boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * "" when no one is signed in.
     */
    public synchronized String getToken() {
        return token;
    }

    public String getMobToken() {
        return getToken();
    }

    /**
     * Never null: an empty profile when no one is signed in.
     */
    public synchronized UserInfoBean getUserInfo() {
        return userInfo == null ? new UserInfoBean() : userInfo;
    }

    /**
     * Stores the signed-in user's own profile as the user-info API returned it.
     */
    public void saveUserInfo(UserInfoBean user) {
        if (user == null) {
            return;
        }
        synchronized (this) {
            userInfo = user;
            prefs.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    public void setUserInfo(UserInfoBean user) {
        saveUserInfo(user);
    }

    public boolean isPasswordSet() {
        return getUserInfo().isPasswordSet();
    }
}
