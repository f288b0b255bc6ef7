/*
 * Starts the local StandInServer once per class and calls some app URLs through ApiClient's own
 * request path, then parses the answers with the app's beans. It covers a paged hot list, an audio
 * collection whose media URLs point back at the server, and a login whose token the message
 * endpoint accepts while an unissued token gets 403. call turns ApiClient's callback into a
 * blocking call by waiting on Host.until.
 */
package server;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Smoke test: a few of the app's URLs answer, through ApiClient, in the shapes its beans parse. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StandInServerSmokeTest {

    /**
     * The server's base URL, put in front of every path passed to call.
     */
    private static String base;

    @BeforeClass
    public static void start() {
        // Runs once before the tests in this class; the base URL it returns is kept for call.
        base = StandInServer.ensureStarted();
    }

    /**
     * post picks ApiClient.post or get; the request id is always 1 with null extras, onStart is
     * ignored, and the method returns only after onResult has stored a response.
     */
    private static ApiResponse call(boolean post, String path, Map<String, String> params) {
        // A one-element array lets the anonymous callback store the response.
        final ApiResponse[] result = new ApiResponse[1];
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onStart(int request) {
            }

            @Override
            public void onResult(int request, Bundle extValues, ApiResponse response) {
                result[0] = response;
            }
        };
        if (post) {
            ApiClient.getInstance().post(callback, 1, null, base + path, params, null);
        } else {
            ApiClient.getInstance().get(callback, 1, null, base + path, params);
        }
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    @Test
    public void appUrlsAnswerInTheParsedShapes() {
        // Resets the server, and sets the token to the value the test puts back at the end, so the
        // shared ApiClient singleton is left as it was found.
        StandInServer.reset();
        ApiClient.getInstance().setMobToken("");
        Map<String, String> page = new HashMap<>();
        // An empty cursor and a page size of 2; the answer must hold two items and the cursor "2".
        page.put("cursor", "");
        page.put("pagesize", "2");
        ApiResponse hot = call(false, "/awakening/mob/module/hot/items.do", page);
        List<MusicCollectionInfo> collections = hot.parseList(new TypeToken<List<MusicCollectionInfo>>() {}.getType());
        assertEquals(2, collections.size());
        assertEquals("2", hot.cursor);

        // POST with no parameters; the pid in the parsed bean must match the P1 path segment.
        MusicCollectionDetailBean detail = call(true, "/awakening/mob/audio/P1/getAudios.do", null)
                .parseData(MusicCollectionDetailBean.class);
        assertEquals("P1", detail.playInfo.pid);
        // The media source must start with base + "/media/", so playback requests go back to the
        // same server.
        assertTrue(detail.movieList.get(0).getSource().startsWith(base + "/media/"));

        Map<String, String> name = new HashMap<>();
        name.put("name", "alice");
        ApiResponse login = call(true, "/account/login.do", name);
        // The token from the login answer is installed for the following calls.
        ApiClient.getInstance().setMobToken(login.parseData(Token.class).token);
        assertEquals(200, call(false, "/awakening/mob/message/new.do", null).code);
        // A token the server never issued must be refused with 403.
        ApiClient.getInstance().setMobToken("not-issued");
        assertEquals(403, call(false, "/awakening/mob/message/new.do", null).code);
        ApiClient.getInstance().setMobToken("");
    }

    /**
     * Holds only the token field of the login answer's data.
     */
    static class Token {
        String token;
    }
}
