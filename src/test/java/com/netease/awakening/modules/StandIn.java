package com.netease.awakening.modules;

import android.app.Activity;
import android.content.Intent;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactPackage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.DbHelper;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.download.DownloadManager2;
import com.netease.vopen.download.AbDownloadManager;
import com.netease.vopen.download.DownloadClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server, signing in through its plain HTTP login, started screens. */
public final class StandIn {
    public static final String BASE = StandInServer.ensureStarted();

    private StandIn() {
    }

    /**
     * The app's base application, until App itself runs under the test host. It skips the SDK
     * start-up (Galaxy keeps its settings for later test classes in the same sandbox).
     */
    public static class TestApp extends BaseApplication {
        @Override
        public void onCreate() {
            try {
                Field instance = BaseApplication.class.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, this);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            App.appContext = this;
            DbHelper.init(this);
            Fresco.initialize(this);
            DownloadManager2.setConfig(new AbDownloadManager.Builder().setClient(DownloadClient.getInstance()).setMaxTasks(1));
        }

        @Override
        protected List<ReactPackage> createPackages() {
            return new ArrayList<>();
        }
    }

    /** POSTs form fields (name, value, ...) to the server as the given token; the reply's JSON. */
    public static JsonObject post(String path, String token, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("mob-token", token);
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A token for name, without signing the app in. */
    public static String token(String name) {
        return post("/account/login.do", "", "name", name).getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs the app in as name (alice u1, bob u2, carol u3) the way the sign-in service does. */
    public static UserInfoBean signIn(String name) {
        JsonObject data = post("/account/login.do", "", "name", name).getAsJsonObject("data");
        UserInfoBean user = new Gson().fromJson(data.get("userInfo"), UserInfoBean.class);
        AccountManager.getInstance().login(data.get("token").getAsString(), user);
        return user;
    }

    /** Signs out and forgets every change the server saw. */
    public static void reset() {
        AccountManager.getInstance().logout();
        StandInServer.reset();
    }

    /** Presses the positive button of the dialog shown last (CommonDialog's own layout). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
    }

    /** Builds the screen the app asked to start last, which must be of the given type. */
    public static <A extends Activity> A launched(Class<A> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
