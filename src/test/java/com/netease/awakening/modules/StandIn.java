package com.netease.awakening.modules;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.DbHelper;
import com.facebook.react.ReactPackage;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Test helper: the stand-in server, and signing in through its plain HTTP login. */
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
            DbHelper.init(this);
        }

        @Override
        protected List<ReactPackage> createPackages() {
            return new ArrayList<>();
        }
    }

    /** Signs in as name (alice u1, bob u2, carol u3) the way the sign-in service does. */
    public static UserInfoBean signIn(String name) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/account/login.do").openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("name=" + name).getBytes("UTF-8"));
            out.close();
            JsonObject data = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class)
                    .getAsJsonObject("data");
            UserInfoBean user = new Gson().fromJson(data.get("userInfo"), UserInfoBean.class);
            AccountManager.getInstance().login(data.get("token").getAsString(), user);
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs out and forgets every change the server saw. */
    public static void reset() {
        AccountManager.getInstance().logout();
        StandInServer.reset();
    }
}
