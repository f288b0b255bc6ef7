/*
 * Signs in against the server's login endpoint, stores one unsynced play record, then runs
 * SyncPlayRecordUtil and waits until the record is no longer reported as unsynced. This shows that
 * the upload used the signed-in session and that a successful reply marks the record.
 */
package com.netease.awakeing.utils.sync;

import com.google.gson.Gson;
import com.netease.awakeing.TestApp;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.db.MusicPlayRecordDao;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.host.Host;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SyncPlayRecordUtilTest {
    private static String base;

    @BeforeClass
    public static void server() {
        // One server is shared by every test in the class. ensureStarted returns its base URL,
        // which is used for the login call.
        base = StandInServer.ensureStarted();
    }

    /** Unsynced play records go up with the signed-in token and are marked synced on code 200. */
    @Test
    public void syncUploadsUnsyncedRecordsAndMarksThem() throws Exception {
        // The login reply's data object carries both the token and the userInfo. Both are fed to
        // AccountManager, so sync sends a token the server actually issued.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(base + "/account/login.do")
                .post(new FormBody.Builder().add("name", "rita").build()).build()).execute().body().string();
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        AccountManager.getInstance().login(data.getString("token"),
                new Gson().fromJson(data.getJSONObject("userInfo").toString(), UserInfoBean.class));

        MusicPlayRecordDao.MusicPlayRecord record = new MusicPlayRecordDao.MusicPlayRecord();
        record.pid = "p1";
        record.mid = "m1";
        record.type = 2;
        record.playTime = 30;
        record.recordTime = System.currentTimeMillis();
        MusicPlayRecordDao.getInstance().insertRecord(record);

        // SyncPlayRecordUtil is handed the record sync URL through setToken before sync() is
        // called.
        SyncPlayRecordUtil.setToken(ApiUrls.RECORD_SYNC_URL);
        SyncPlayRecordUtil.sync();
        // sync() answers asynchronously. Host.until runs the main looper so the reply is handled,
        // and it fails after ten seconds if a record stays unsynced.
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MusicPlayRecordDao.getInstance().findUnsynced().isEmpty();
            }
        });
    }
}
