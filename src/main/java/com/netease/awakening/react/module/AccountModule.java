/*
 * Exposes the logged-in user's details to React Native JavaScript under the module name
 * "AccountManager". userInfo resolves a map with token, avatar, nickname and userId, or rejects
 * when no user is logged in.
 */
package com.netease.awakening.react.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;

/**
 * Description: 用户信息模块
 */
public class AccountModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "AccountManager";

    public AccountModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void userInfo(Promise promise) {
        try {
            // The user info bean is only read after isLogin returns true. A logged-out state is
            // rejected with "未登录" (not logged in).
            if (AccountManager.getInstance().isLogin()) {
                UserInfoBean infoBean = AccountManager.getInstance().getUserInfo();
                WritableMap map = Arguments.createMap();
                map.putString("token", AccountManager.getInstance().getToken());
                map.putString("avatar", infoBean.getAvatar());
                map.putString("nickname", infoBean.getNickName());
                map.putString("userId", infoBean.getUserid());
                promise.resolve(map);
            } else {
                promise.reject("未登录");
            }
        } catch (Exception e) {
            promise.reject(e.getMessage());
        }
    }
}
