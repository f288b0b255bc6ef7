package com.netease.awakeing.ui.web;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.awakeing.R;
import com.netease.awakeing.TestApp;
import com.netease.awakening.host.Host;

import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class BrowserActivityTest {

    /** The page gets the bridge script; a bridge call runs the handler and answers its callback. */
    @Test
    public void bridgeCallsFromThePageReachTheHandlerAndAnswer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("PARAM_URL", "http://127.0.0.1:1/page.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();
        // The activity reads PARAM_URL from the Intent and loads it in the WebView as soon as it
        // is set up.
        assertEquals("http://127.0.0.1:1/page.html", shadow.getLastLoadedUrl());

        // The bridge script is loaded only after onPageFinished, so this call must come before any
        // bridge call is checked.
        client.onPageFinished(webView, "http://127.0.0.1:1/page.html");
        assertTrue(shadow.getLastLoadedUrl().contains("window.XinZhiJSBridge={call:"));

        // NO_WRAP keeps the Base64 on one line, so no line break ends up in the URL path the
        // client splits.
        String params = Base64.encodeToString("{}".getBytes("utf-8"), Base64.NO_WRAP);
        // A true return means the client handled the bridge URL itself and the WebView does not
        // navigate to it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "xinzhi://jsbridge/call/getUserInfo/cb7/" + params));
        String answer = shadow.getLastLoadedUrl();
        // Nobody is signed in, so the user info the handler returns has isLogin false.
        assertTrue(answer, answer.startsWith("javascript:if(window.XinZhiJSBridge){XinZhiJSBridge._handleCallback('cb7', {"));
        assertTrue(answer, answer.contains("\"isLogin\":false"));

        // the activity hears about failed loads through the fragment's page listener
        client.onReceivedError(webView, -2, "unreachable", "http://127.0.0.1:1/page.html");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_net_err_layout).getVisibility());
    }

    /** A page's 'request' call that fails, typed or not, still answers its callback, with an empty body. */
    @Test
    public void failedPageRequestsStillAnswerTheirCallback() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("PARAM_URL", "http://127.0.0.1:1/page.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        final ShadowWebView shadow = shadowOf(webView);
        // The same failing request is sent once with an explicit GET type and once with no type.
        // Both must still answer.
        String[] calls = {"{\"url\":\"http://127.0.0.1:1/x\",\"type\":\"GET\"}", "{\"url\":\"http://127.0.0.1:1/x\"}"};
        for (int i = 0; i < calls.length; i++) {
            // The callback ids are cb0 and cb1, and each expected answer has an empty header and
            // an empty body.
            final String answer = "_handleCallback('cb" + i + "', {\"responseHeader\":\"\",\"responseBody\":\"\"})";
            String params = Base64.encodeToString(calls[i].getBytes("utf-8"), Base64.NO_WRAP);
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "xinzhi://jsbridge/call/request/cb" + i + "/" + params));
            // A request answers only after network work, so the main looper is run until the
            // answer's javascript: URL has been loaded.
            Host.until(() -> shadow.getLastLoadedUrl().contains(answer));
        }
    }

    /**
     * Sends one bridge call. The call argument holds both the method and the callback id, for
     * example "store/s1".
     */
    private static void bridge(WebView webView, String call, String json) throws Exception {
        String params = Base64.encodeToString(json.getBytes("utf-8"), Base64.NO_WRAP);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "xinzhi://jsbridge/call/" + call + "/" + params);
    }

    /** Stored text with a quote comes back to the page whole; the page can close itself. */
    @Test
    public void storedTextReturnsWholeAndThePageClosesItself() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
                .putExtra("PARAM_URL", "http://127.0.0.1:1/page.html");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        final ShadowWebView shadow = shadowOf(webView);
        bridge(webView, "store/s1", "{\"operate\":\"ADD\",\"name\":\"n\",\"storages\":{\"a\":\"it's fine\"}}");
        bridge(webView, "store/s2", "{\"operate\":\"GET\",\"name\":\"n\"}");
        // A GET on the store answers asynchronously, so this waits for the s2 callback before
        // reading the last loaded URL.
        Host.until(() -> shadow.getLastLoadedUrl().contains("_handleCallback('s2', "));
        String answer = shadow.getLastLoadedUrl();
        // the argument, read as a script literal, is the stored value's JSON text
        Object value = new JSONTokener(answer.substring(answer.indexOf("'s2', ") + 6)).nextValue();
        // The value comes back as a JSON string holding the stored object's text, with the single
        // quote intact. Escaping the quote wrongly would break the javascript: literal.
        assertEquals("{\"value\":\"{\\\"a\\\":\\\"it's fine\\\"}\"}", value);

        bridge(webView, "closeWebview/s3", "{}");
        // closeWebview finishes the activity at once, with no wait on the looper.
        assertTrue(activity.isFinishing());
    }
}
