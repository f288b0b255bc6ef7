package com.netease.awakening.modules;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.config.ServerConfig;
import com.netease.awakeing.music.MusicService;
import com.netease.vopen.net.json.GsonHolder;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Test host for the discovery, column and idea screens. */
public final class ModuleHost {
    private ModuleHost() {
    }

    /**
     * The App connects the player to MusicService at start; Robolectric binds services to a null
     * binder, which the media browser can't take. A bare binder leaves the player unconnected.
     * Call before the main looper first runs.
     */
    public static void bindPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), new Binder());
    }

    /** Signs in by name on the stand-in server, as the sign-in service does. */
    public static void signIn(String name) throws IOException {
        JsonObject data = post("/account/login.do", new FormBody.Builder().add("name", name).build())
                .getAsJsonObject("data");
        AccountManager.getInstance().login(data.get("token").getAsString(),
                GsonHolder.getGson().fromJson(data.get("userInfo"), UserInfoBean.class));
    }

    /** A request of the test's own to the stand-in server, as the signed-in user. */
    public static JsonObject get(String path) throws IOException {
        return call(new Request.Builder().url(ServerConfig.baseUrl + path));
    }

    public static JsonObject post(String path, FormBody body) throws IOException {
        return call(new Request.Builder().url(ServerConfig.baseUrl + path).post(body));
    }

    private static JsonObject call(Request.Builder request) throws IOException {
        request.header("mob-token", AccountManager.getInstance().getToken());
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }
}
