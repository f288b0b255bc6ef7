package com.netease.awakeing.route;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;

import signin.SignInService;

/**
 * Routes to screens that live outside this app's modules, through ARouter.
 */
public class RouteLauncher {

    /**
     * Opens the sign-in screen. The sign-in service is handed its route group and the receiver of
     * the result here: no class scan finds route groups where the app has no dex (Robolectric),
     * and for the same reason ARouter has no interceptor service there, so the route skips the
     * interceptors (the app registers none).
     */
    public static void openLogin() {
        SignInService.init(new SignInService.Receiver() {
            @Override
            public void onSignedIn(String token, String userInfoJson) {
                AccountManager.getInstance().login(token, new Gson().fromJson(userInfoJson, UserInfoBean.class));
            }
        });
        ARouter.getInstance().build(SignInService.LOGIN_PATH).greenChannel().navigation();
    }

    public static void startLogin() {
        openLogin();
    }
}
