/*
 * Checks, under Robolectric with the plain base application, that AccountManager tells a listener
 * exactly once per real login and logout. This holds even when the listener is registered through
 * both registry methods and logout is repeated.
 */
package com.netease.awakeing.account;

import com.google.gson.Gson;
import com.netease.awakeing.TestApp;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.listener.AccountListenerRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AccountManagerTest {

    @Test
    public void loginAndLogoutTellEveryListenerOnce() {
        AccountManager.getInstance().logout(); // the manager outlives a test's application
        final List<String> events = new ArrayList<>();
        AccountListener listener = new AccountListener() {
            @Override
            public void onLogin() {
                // Reads the manager inside the callback, so the recorded nickname shows the
                // profile is stored before listeners run.
                events.add("login:" + AccountManager.getInstance().getUserInfo().getNickName());
            }

            @Override
            public void onLogout() {
                // Likewise records the signed-in state as seen during the logout callback.
                events.add("logout:" + AccountManager.getInstance().isLogin());
            }
        };
        AccountListenerRegistry.getInstance().register(listener);
        AccountListenerRegistry.getInstance().addListener(listener); // registered twice, told once

        AccountManager account = AccountManager.getInstance();
        assertFalse(account.isLoggedIn());
        assertNull(account.getUserInfo().getUserid()); // signed out: an empty profile, never null

        // The profile is parsed from JSON through Gson.
        account.login("t1", new Gson().fromJson("{\"userid\":\"u1\",\"nickName\":\"Ann\"}", UserInfoBean.class));
        assertTrue(account.isLoggedIn());
        assertEquals("t1", account.getMobToken());

        account.logout();
        account.logout(); // already signed out: nobody is told again
        AccountListenerRegistry.getInstance().unregister(listener);

        // Exactly one login and one logout event; logout:false shows the state was already cleared
        // when the listeners were told.
        assertEquals("[login:Ann, logout:false]", events.toString());
        // After logout the token reads as an empty string, not null.
        assertEquals("", account.getToken());
    }
}
