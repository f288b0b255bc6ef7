/*
 * Drives ShareActivity's share grid for one webpage ShareBean and checks what each target does.
 * open builds the panel with an image path or URL; tap lays the grid out so the view holder at a
 * position exists, clicks it and runs the main looper; installPackage registers a package with the
 * shadow PackageManager. By the toasts the first test expects, positions 0 and 1 are WeChat
 * targets, 2 is Weibo and 3 is QQ. The last test installs WeChat with the certificate read from
 * the SDK, polls until an activity in WeChat's package is started, and decodes its request.
 */
package com.netease.awakening.share;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.sdk.WeiboTokenStore;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import com.netease.awakening.modules.StandIn;

import server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share panel: without the share apps it says so, a share handed on comes back cancelled, and WeChat gets a server image's share with a thumbnail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<ShareActivity> open(String imageUrl) {
        ShareBean bean = new ShareBean("Sleep Well", "Ten nights of better sleep", imageUrl, "https://app.example/page/1.html");
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("share_type", ShareType.WEBPAGE)
                .putExtra("share_bean", bean);
        // The controller is returned rather than the activity, so the Weibo test can deliver a new
        // intent to the same panel.
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    private static void tap(ShareActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // RecyclerView creates no item views until it is measured and laid out: exactly 1080 wide
        // and at most 1920 high.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutTheAppsSharingAnswersNotInstalledOrFailed() {
        ShareActivity activity = open("/sdcard/share.png").get();
        tap(activity, 0);
        // Both WeChat positions report the app is not installed.
        assertEquals(app.getString(R.string.uninstall_wx), ShadowToast.getTextOfLatestToast());
        tap(activity, 1);
        assertEquals(app.getString(R.string.uninstall_wx), ShadowToast.getTextOfLatestToast());
        tap(activity, 2);
        assertEquals(app.getString(R.string.uninstall_weibo), ShadowToast.getTextOfLatestToast());
        // A missing WeChat or Weibo leaves the panel open.
        assertFalse(activity.isFinishing());
        tap(activity, 3);
        assertEquals(app.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
        // QQ not installed ends in a share failure and closes the panel.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qqThereAnswersCancelled() {
        installPackage("com.tencent.mobileqq");
        tap(open("/sdcard/share.png").get(), 3);
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSharesOnlyWhenSignedInAndItsAnswerComesWithTheNextIntent() {
        installPackage("com.sina.weibo");
        ActivityController<ShareActivity> panel = open("/sdcard/share.png");

        // not signed in to Weibo: the sign-in is cancelled and nothing is shared
        tap(panel.get(), 2);
        // Weibo's answer comes back as a new intent; with no saved token nothing was shared, so no
        // toast appears.
        panel.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("weibo-token");
        // The expiry is 3600000 ms, one hour, ahead, so the token is still valid when the panel
        // reads it.
        token.setExpiresTime(System.currentTimeMillis() + 3600000);
        WeiboTokenStore.saveToken(app, token);
        // A new panel is opened after the token is saved, and this time the answer reports a
        // cancelled share.
        panel = open("/sdcard/share.png");
        tap(panel.get(), 2);
        panel.newIntent(new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerImageReachesWeChatsRequestWithAThumbnail() throws Exception {
        installPackage("com.tencent.mm", new Signature(weChatSignature()));
        // ensureStarted returns the server's base address, and the image path is appended to it.
        tap(open(StandInServer.ensureStarted() + "/img/P3.png").get(), 0);

        Intent sent = null;
        // The image is fetched over the network, so the loop sleeps 100 ms and idles up to 100
        // times, about 10 seconds, leaving sent null if nothing starts.
        for (int i = 0; i < 100 && sent == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request is rebuilt from the started intent's extras with the SDK's own Req
        // constructor.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals("Sleep Well", req.message.title);
        assertEquals("Ten nights of better sleep", req.message.description);
        assertEquals("https://app.example/page/1.html", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows the server image was turned into a thumbnail.
        assertTrue(req.message.thumbData.length > 0);
    }

    /** WeChat's certificate, which its SDK checks before it sends anything. */
    private static String weChatSignature() throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is not public, so access is opened by reflection; get(null) works because it
        // is static.
        f.setAccessible(true);
        return (String) f.get(null);
    }

    private void installPackage(String name, Signature... signatures) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Calls with no signatures pass an empty array here.
        info.signatures = signatures;
        shadowOf(app.getPackageManager()).installPackage(info);
    }
}
