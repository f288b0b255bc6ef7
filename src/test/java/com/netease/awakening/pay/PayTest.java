/*
 * Exercises balance display, buying a column and recharging against StandInServer, with each
 * screen built by Robolectric. Each test signs a user in through StandIn, sets balances or marks
 * orders paid on the server, then clicks buttons and waits with Host.until for the screen or toast
 * that results. Purchases are observed through EventBus: each test instance registers before its
 * test, collects every posted PayOrderHolder in bought, and unregisters afterwards. WeChat's reply
 * is built by weChatAnswer and fed to WXPayEntryActivity, and the tests check that the server's
 * payment state, not WeChat's answer, decides the outcome.
 */
package com.netease.awakening.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.MusicTestSupport;
import com.netease.awakeing.react.SubBundleActivity;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakeing.ui.web.BrowserActivity;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.model.PayOrderHolder;
import com.netease.awakening.pay.model.PayPlaceholder;
import com.netease.awakening.pay.ui.BuySucActivity;
import com.netease.awakening.pay.ui.ConfirmPayActivity;
import com.netease.awakening.pay.ui.MyAccountActivity;
import com.netease.awakening.pay.ui.RechargeActivity;
import com.netease.awakening.pay.ui.RechargeSucActivity;
import com.netease.awakening.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import com.netease.awakening.modules.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Balance, buying a column and recharging: the pay server decides each, WeChat's answer only asks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class PayTest {
    @BeforeClass
    public static void server() {
        // Started once for the class; the tests read and change its state only through static
        // StandInServer calls.
        StandInServer.ensureStarted();
    }

    /**
     * Holds the sub-app bundle folder for the transaction-records test and is deleted after each
     * test.
     */
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /**
     * Filled by onBought with every PayOrderHolder posted on the default EventBus while this
     * instance is registered.
     */
    private final List<PayOrderHolder> bought = new ArrayList<>();

    @Subscribe
    public void onBought(PayOrderHolder holder) {
        bought.add(holder);
    }

    @Before
    public void setUp() {
        StandIn.reset();
        // JUnit creates a new instance for each test, so registration happens per test and bought
        // only sees that test's purchases.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Without unregistering, the default EventBus would keep this instance and hand it later
        // tests' events.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void balanceComesFromTheServerAndIsZeroByDefault() {
        StandIn.signIn("alice");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        final TextView balance = activity.findViewById(R.id.balance_tv);
        // The balance loads asynchronously, so the test waits for the text rather than reading it
        // right after setup.
        Host.until(() -> "0".equals(balance.getText().toString()));
        // a loaded balance is shown, not covered by the error page
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());

        // Worked example: 9050 fen is shown as "90" coins, the whole part of 9050 / 100 = 90.5.
        StandInServer.setBalance("alice", 9050);
        // Posting a PayPlaceholder prompts the open screen to fetch the balance again so the new
        // server value appears.
        EventBus.getDefault().post(new PayPlaceholder());
        Host.until(() -> "90".equals(balance.getText().toString()));
    }

    @Test
    public void aFailedBalanceLoadOffersRetry() {
        // signed out: the server refuses the balance
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        final ViewGroup loading = activity.findViewById(R.id.loading_view);
        // visibleErrorPage returns null until the loading view shows a clickable error child, so
        // this waits for the failed load to settle.
        Host.until(() -> visibleErrorPage(loading) != null);

        // Signing in before the retry click lets the second request succeed; the wait needs both
        // the balance shown and the loading view gone.
        StandIn.signIn("bob");
        visibleErrorPage(loading).performClick();
        final TextView balance = activity.findViewById(R.id.balance_tv);
        Host.until(() -> "0".equals(balance.getText().toString()) && loading.getVisibility() == View.GONE);
    }

    @Test
    public void transactionRecordsOpenInTheSubAppThatMapsThemOnceItIsInstalled() throws Exception {
        SubAppBean cashList = new SubAppBean();
        cashList.name = "cashlist";
        // The regex must match the URL the records button opens, or the sub-app is never chosen
        // for it.
        cashList.mappingRegex = "^https://app\\.example/native/defaultRN/CashList\\.html.*";
        SubAppDao.getInstance().saveSubApp(cashList, 1);
        // mappBundleDir is static, so it is saved here and restored in finally to keep other tests
        // from seeing the temporary folder.
        File savedBundleDir = BaseApplication.mappBundleDir;
        BaseApplication.mappBundleDir = temp.getRoot();
        try {
            openTransactionRecords();
        } finally {
            BaseApplication.mappBundleDir = savedBundleDir;
        }
    }

    private void openTransactionRecords() throws Exception {
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        activity.findViewById(R.id.transaction_record_btn).performClick();
        // No bundle file exists yet, so the records link opens in the browser.
        assertEquals(BrowserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The folder name matches the saved sub-app name, giving <temp>/cashlist/index.bundle
        // under the bundle directory set above.
        File bundle = new File(temp.newFolder("cashlist"), "index.bundle");
        assertTrue(bundle.createNewFile());
        activity.findViewById(R.id.transaction_record_btn).performClick();
        Intent subApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubBundleActivity.class.getName(), subApp.getComponent().getClassName());
        // The sub-app screen receives the bundle's path and the sub-app name as its component.
        assertEquals(bundle.getPath(), subApp.getStringExtra("key_path"));
        assertEquals("cashlist", subApp.getStringExtra("key_component"));
    }

    @Test
    public void buyingAColumnWithBalanceIsDecidedByTheServer() {
        StandIn.signIn("alice");
        GoodsInfo goods = new GoodsInfo();
        goods.id = "1";
        goods.name = "Sleep Well";
        goods.price = 9; // 990 fen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmPayActivity.class).putExtra("goods_info", goods);
        ConfirmPayActivity activity = Robolectric.buildActivity(ConfirmPayActivity.class, intent).setup().get();
        final TextView balance = activity.findViewById(R.id.balance_tv);
        // The balance text here is matched by its start, since it may hold more than the bare
        // number.
        Host.until(() -> balance.getText().toString().startsWith("0"));

        // no balance: the balance way sends the user to recharge
        ((RadioGroup) activity.findViewById(R.id.pay_way_rg)).check(R.id.balance_rb);
        activity.findViewById(R.id.confirm_btn).performClick();
        // With a zero balance, the balance way opens the recharge screen instead of buying.
        assertEquals(RechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 900 fen shows as 9 coins, enough on screen, but the server finds it short
        StandInServer.setBalance("alice", 900);
        EventBus.getDefault().post(new PayPlaceholder());
        Host.until(() -> balance.getText().toString().startsWith("9"));
        activity.findViewById(R.id.confirm_btn).performClick();
        // The server's refusal arrives as this toast, and the asserts below show that no purchase
        // event and no new screen follow it.
        Host.until(() -> "balance too low".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bought.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With 990 fen the same click succeeds: one PayOrderHolder carrying the goods id, the
        // success screen started, and the confirm screen finishing.
        StandInServer.setBalance("alice", 990);
        activity.findViewById(R.id.confirm_btn).performClick();
        Host.until(() -> bought.size() == 1);
        assertEquals("1", bought.get(0).value);
        assertEquals(BuySucActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRechargeIsPaidOnlyWhenTheServerVerifiesIt() {
        StandIn.signIn("alice");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final RecyclerView amounts = activity.findViewById(R.id.amount_recycler_view);
        // Waits for the three amounts; the RecyclerView has no size until it is measured and laid
        // out, and only then does it create the view holder clicked below.
        Host.until(() -> amounts.getAdapter().getItemCount() == 3);
        amounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        amounts.layout(0, 0, 1080, amounts.getMeasuredHeight());
        amounts.findViewHolderForAdapterPosition(1).itemView.performClick(); // 18 coins, 1800 fen
        ((RadioGroup) activity.findViewById(R.id.pay_way_rg)).check(R.id.wxpay_rb);
        activity.findViewById(R.id.recharge_btn).performClick();
        // The order exists on the server once lastOrderId is non-null; its id is kept so the order
        // can be marked paid later.
        Host.until(() -> StandInServer.lastOrderId("alice") != null);
        String orderId = StandInServer.lastOrderId("alice");

        // WeChat says paid, the server has no payment: nothing is granted
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).create();
        // The server holds no payment for the order, so even an ERR_OK answer ends in this toast
        // and no success screen.
        Host.until(() -> "not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the order is marked paid, the identical WeChat answer is verified.
        StandInServer.markPaid(orderId);
        ActivityController<WXPayEntryActivity> answer =
                Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).create();
        // The entry activity finishes as soon as it is created, whatever the server later answers.
        assertTrue(answer.get().isFinishing());
        // The success screen is started for a result on the recharge activity, which is why the
        // for-result queue is polled.
        Host.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent success = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RechargeSucActivity.class.getName(), success.getComponent().getClassName());
        // confirmed on the success screen: the recharge screen closes
        shadowOf(activity).receiveResult(success, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledOrForeignAnswerVerifiesNothing() {
        StandIn.signIn("alice");
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        final TextView balance = activity.findViewById(R.id.balance_tv);
        // Waiting for the balance makes sure the screen has loaded before the custom amount is
        // entered.
        Host.until(() -> "0".equals(balance.getText().toString()));
        // a custom amount in yuan goes out in fen
        activity.findViewById(R.id.other_amount_btn).performClick();
        ((TextView) activity.findViewById(R.id.amount_et)).setText("5");
        ((RadioGroup) activity.findViewById(R.id.pay_way_rg)).check(R.id.wxpay_rb);
        activity.findViewById(R.id.recharge_btn).performClick();
        Host.until(() -> StandInServer.lastOrderId("alice") != null);

        // an intent that did not come from WeChat is ignored
        Intent foreign = weChatAnswer(BaseResp.ErrCode.ERR_OK);
        // Without the token extra the answer is not treated as WeChat's: the activity finishes and
        // no toast appears.
        foreign.removeExtra("wx_token_key");
        // Clearing toasts first lets the null check below prove that this answer showed none.
        ShadowToast.reset();
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, foreign).create().get().isFinishing());
        // Idling the main looper runs any work already posted, so a toast it would show is already
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        // the user cancelled in WeChat: a failure, and the order is not verified
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL)).create();
        Host.until(() -> "cancelled".equals(ShadowToast.getTextOfLatestToast()));
        // Paying the order only after the cancel, then idling, checks that the cancelled answer
        // left nothing that later finds it paid: no success screen and the balance still 0.
        StandInServer.markPaid(StandInServer.lastOrderId("alice"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("0", balance.getText().toString());
    }

    @Test
    public void aColumnPaidInWeChatIsPlayedWholeOnceTheServerVerifiesIt() {
        StandIn.signIn("alice");
        // The player gets a Wi-Fi connection and a fresh MusicPlayerManager before the column
        // opens.
        MusicTestSupport.network(ConnectivityManager.TYPE_WIFI);
        final MusicPlayerManager player = MusicTestSupport.freshPlayer();
        // Each lesson's media URL is registered with ShadowMediaPlayer with a 3000 ms duration and
        // no preparation delay, so the player can prepare and play it.
        for (String mid : new String[]{"M901", "M902", "M903"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandIn.BASE + "/media/" + mid + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        Intent play = new Intent(RuntimeEnvironment.getApplication(), PayPlayerActivity.class)
                .putExtra(PayPlayerActivity.PLAY_TYPE_KEY, 3).putExtra(PayPlayerActivity.PID_KEY, "1").putExtra(PayPlayerActivity.MID_KEY, "M901");
        PayPlayerActivity column = Robolectric.buildActivity(PayPlayerActivity.class, play).setup().get();
        // not bought: only the free lesson is queued, and it comes with its media
        Host.until(() -> player.getQueue() != null && player.getQueue().size() == 1 && player.isPlaying());
        Host.until(() -> column.findViewById(R.id.buy_btn).getVisibility() == View.VISIBLE);

        column.findViewById(R.id.buy_btn).performClick();
        // The confirm screen is built from the intent the buy button started, so it gets the goods
        // exactly as the column passed them.
        ConfirmPayActivity confirm = Robolectric.buildActivity(ConfirmPayActivity.class, shadowOf(column).getNextStartedActivity()).setup().get();
        final TextView balance = confirm.findViewById(R.id.balance_tv);
        Host.until(() -> balance.getText().toString().startsWith("0"));
        ((RadioGroup) confirm.findViewById(R.id.pay_way_rg)).check(R.id.wxpay_rb);
        confirm.findViewById(R.id.confirm_btn).performClick();
        Host.until(() -> StandInServer.lastOrderId("alice") != null);

        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).create();
        // showedToast looks at every toast shown, not only the latest one.
        Host.until(() -> ShadowToast.showedToast("not paid"));
        assertTrue(bought.isEmpty());

        StandInServer.markPaid(StandInServer.lastOrderId("alice"));
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK)).create();
        Host.until(() -> bought.size() == 1);
        assertTrue(confirm.isFinishing());
        // the player reloads the column: all three lessons, the buy button gone
        Host.until(() -> player.getQueue().size() == 3 && column.findViewById(R.id.buy_btn).getVisibility() == View.GONE);
    }

    /** The intent WeChat sends back after a payment (the OpenSDK's own format). */
    private static Intent weChatAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // errStr stays null on success and is "cancelled" otherwise, which the cancel test expects
        // back as the toast text.
        resp.errStr = errCode == BaseResp.ErrCode.ERR_OK ? null : "cancelled";
        Bundle extras = new Bundle();
        // PayResp writes its fields into the bundle under the SDK's own keys, which the entry
        // activity reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
        // The foreign-answer test removes this extra to make the intent look as if it came from
        // elsewhere.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", sdkVersion);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, SDK version and package given in the
        // other extras, so all four must stay in step.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }

    /**
     * Returns the first visible child of the loading view that has a click listener and is not
     * loading_layout; null while the loading view is hidden or no such child is shown.
     */
    private static View visibleErrorPage(ViewGroup loading) {
        if (loading.getVisibility() != View.VISIBLE) {
            return null;
        }
        for (int i = 0; i < loading.getChildCount(); i++) {
            View child = loading.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getId() != R.id.loading_layout && child.hasOnClickListeners()) {
                return child;
            }
        }
        return null;
    }
}
