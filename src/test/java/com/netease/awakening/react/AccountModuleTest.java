/*
 * Builds AccountModule through AccountReactPackage, as the React runtime would, and calls userInfo
 * with a recording Promise. Answer keeps what the module resolves or rejects with, so the test can
 * check that a signed-out call rejects with a message and no value, and a signed-in call resolves
 * a map with the user's id, nickname and current token.
 */
package com.netease.awakening.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakening.react.module.AccountModule;
import com.netease.awakening.react.module.AccountReactPackage;

import com.netease.awakening.modules.StandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** JS asks the "AccountManager" module for the user: the signed-in user, or a rejection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class AccountModuleTest {
    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /**
     * value and rejected stay null until the module resolves or rejects; the test checks both
     * fields.
     */
    static class Answer implements Promise {
        Object value;
        String rejected;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String message) {
            rejected = message;
        }
    }

    @Test
    public void userInfoResolvesTheSignedInUserOrRejects() {
        List<NativeModule> modules = new AccountReactPackage()
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        // The account module is the first module the package creates.
        AccountModule module = (AccountModule) modules.get(0);
        assertEquals("AccountManager", module.getName());

        // Logging out first makes the first call see no signed-in user, whatever earlier tests
        // left.
        AccountManager.getInstance().logout();
        Answer signedOut = new Answer();
        module.userInfo(signedOut);
        assertEquals("未登录", signedOut.rejected);
        assertNull(signedOut.value);

        StandIn.signIn("bob");
        Answer signedIn = new Answer();
        module.userInfo(signedIn);
        ReadableMap user = (ReadableMap) signedIn.value;
        assertEquals("u2", user.getString("userId"));
        assertEquals("Bob", user.getString("nickname"));
        // The token is compared with AccountManager's current one, read after signing in, since
        // signing in sets it.
        assertEquals(AccountManager.getInstance().getToken(), user.getString("token"));
    }
}
