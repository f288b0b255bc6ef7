/*
 * Follows two ways out of the app. openLogin routes through ARouter to SignInActivity, and filling
 * in and submitting that screen signs the user in and calls the AccountListenerRegistry listeners.
 * UrlOpener matches a URL against the saved sub-app mapping regexes and launches SubBundleActivity
 * with the path of the installed bundle. StandInServer.ensureStarted runs once before the class's
 * tests.
 */
package com.netease.awakeing.route;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.awakeing.TestApp;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.react.SubBundleActivity;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakening.host.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

import server.StandInServer;
import signin.SignInActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class RouteLauncherTest {

    @BeforeClass
    public static void server() {
        StandInServer.ensureStarted();
    }

    /**
     * Searches depth first, with the view itself first, and returns the first view of the type, or
     * null when the subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** openLogin reaches the sign-in service through ARouter; its result signs the user in. */
    @Test
    public void openLoginSignsInThroughTheSignInService() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter is initialised with this test's application before openLogin, since routing goes
        // through it.
        ARouter.init(app);
        AccountManager.getInstance().logout(); // the manager outlives a test's application
        // A one-element array lets the anonymous listener set a flag the test can read.
        final boolean[] told = {false};
        AccountListenerRegistry.getInstance().register(new AccountListener() {
            @Override
            public void onLogin() {
                told[0] = true;
            }

            @Override
            public void onLogout() {
            }
        });

        RouteLauncher.openLogin();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());

        // The screen is built with the routed intent, so it receives whatever extras the route
        // carried.
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        View root = screen.findViewById(android.R.id.content);
        // Fills the first EditText and clicks the first Button in the content tree; the sign-in
        // completes asynchronously, so the test waits for onLogin.
        find(root, EditText.class).setText("ann");
        find(root, Button.class).performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return told[0];
            }
        });

        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("ann", AccountManager.getInstance().getUserInfo().getNickName());
        // On success the sign-in screen also finishes itself.
        assertTrue(screen.isFinishing());
    }

    /**
     * A link an installed sub-app maps opens in that sub-app, even when a row for a package still
     * pending download (no mapping yet) comes first in the table.
     */
    @Test
    public void mappedLinkOpensItsSubAppPastAPendingPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Adds a row with state 0 and no mapping regex ahead of cashlist, so the lookup has to
        // pass over a row without a mapping.
        SubAppDao.getInstance().updateState("pending", 0);
        SubAppBean cashList = new SubAppBean();
        cashList.name = "cashlist";
        cashList.mappingRegex = "^https://app\\.example/native/defaultRN/CashList\\.html.*";
        // State 1 is the value that lets the lookup treat cashlist as installed and open it.
        SubAppDao.getInstance().saveSubApp(cashList, 1);
        File bundle = new File(BaseApplication.mappBundleDir, "cashlist/index.bundle");
        // The test relies on both calls returning true, which requires that the cashlist directory
        // not exist yet.
        assertTrue(bundle.getParentFile().mkdirs() && bundle.createNewFile());

        UrlOpener.openUrl(app, "https://app.example/native/defaultRN/CashList.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SubBundleActivity.class.getName(), intent.getComponent().getClassName());
        // The key_path extra carries the path of the bundle file that SubBundleActivity opens.
        assertEquals(bundle.getPath(), intent.getStringExtra("key_path"));
    }
}
