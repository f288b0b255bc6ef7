/*
 * Shows the launch screen, waits two seconds, then either opens the main screen or, on a first
 * install or first launch, switches to a swipeable guide whose last page leads to the main screen.
 * onCreate binds views, loads a fade-in animation, posts a delayed message to the main-thread
 * handler and, for a logged-in account, starts play-record sync. The handler's message 2 is the
 * single decision point, and goToMain is the common exit that guards against running twice.
 */
package com.netease.awakening.ui.start;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.config.AppEnvironment;
import com.netease.awakeing.utils.sync.SyncPlayRecordUtil;
import com.netease.awakening.R;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.awakening.ui.start.adapter.GuidePagerAdapter;
import com.netease.awakening.ui.start.views.GuideLastView;
import com.netease.awakening.view.vpi.CirclePageIndicator;
import com.netease.vopen.utils.log.Logger;

/**
 * 启动页/引导页
 */
public class StartActivity extends Activity {
    /**
     * Guide image resource ids; with this array empty the guide branch is skipped and every path
     * ends in goToMain.
     */
    private final int[] guidePages = new int[]{};

    private final int[] fallbackPages = new int[]{
            1
    };

    private View startPage;
    private View adLayout;
    private SimpleDraweeView adView;

    private ViewPager guidePager;
    private CirclePageIndicator guideIndicator;
    private TextView adTag;

    private Animation fadeInAnimation;
    private boolean adFinished = false;

    /**
     * Bound to the main looper so the delayed callback can touch views directly; message 2 is the
     * only one handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 2:// 广告结束
                    Logger.log("StartActivity", "广告结束, time=" + System.currentTimeMillis());
                    adFinished = true;
                    // The guide is skipped only when both the install flag and this activity's
                    // first-launch flag are false.
                    if (!AppEnvironment.isFirstInstall() && !AppEnvironment.isFirstLaunch(StartActivity.this)) { // 不是首次启动，跳转直接进入主页面
                        goToMain();
                    } else {
                        // The first-launch flag is cleared before the guide appears, so the guide
                        // is shown at most once even if the user leaves it early.
                        AppEnvironment.setFirstLaunch(StartActivity.this, false);
                        if (guidePages.length > 0) {
                            startPage.setVisibility(View.GONE);
                            guidePager.setVisibility(View.VISIBLE);
                            guideIndicator.setVisibility(View.VISIBLE);
                            initGuide();
                        } else {// 没有导航页面，直接进入主页
                            goToMain();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bindViews();
        loadFadeInAnimation();
        startAdTimer();
        startSyncIfLoggedIn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        startPage = findViewById(R.id.start_page);
        adLayout = findViewById(R.id.start_ad_layout);
        adView = (SimpleDraweeView) findViewById(R.id.start_ad_view);
        adTag = (TextView) findViewById(R.id.start_ad_tag);
    }

    private void loadFadeInAnimation() {
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    }

    /**
     * 1000 * 2 = 2000 ms. The message stays queued even if the activity finishes first; goToMain's
     * isFinishing check then makes it do nothing.
     */
    private void startAdTimer() {
        // 广告的倒计时定时器
        handler.sendEmptyMessageDelayed(2, 1000 * 2);
    }

    /**
     * Called only from the handler; the listener is set on the adapter before setAdapter so the
     * last page receives it when the pager creates it.
     */
    private void initGuide() {
        guidePager = (ViewPager) findViewById(R.id.start_guide_page);
        guideIndicator = (CirclePageIndicator) findViewById(R.id.start_guide_indicator);
        GuidePagerAdapter adapter = new GuidePagerAdapter(this, guidePages);
        adapter.setGuideListener(new GuideLastView.GuideListener() {
            @Override
            public void onGuideFinished() {
                goToMain();
            }
        });
        guidePager.setAdapter(adapter);
        guideIndicator.setViewPager(guidePager);
    }

    /**
     * Several callers can reach this: the timer, a tap on the last guide page, and repeated
     * leftward moves on it. isFinishing turns every call after the first into a no-op, so
     * MainActivity starts once.
     */
    private void goToMain() {
        if (!isFinishing()) {
            MainActivity.start(StartActivity.this);
            finish();
        }
    }

    /**
     * Sync runs only for a logged-in account and is started right after the countdown is posted.
     */
    private void startSyncIfLoggedIn() {
        if (AccountManager.getInstance().isLoggedIn()) {
            SyncPlayRecordUtil.sync();
        }
    }
}
