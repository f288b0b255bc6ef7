/*
 * Shows one column's detail screen: a header with cover, title and counts, and a two-page pager
 * (info page, then audio-list page) kept in step with a two-button tab group. The column id comes
 * in through the intent from start. initListeners hands it to ColumnPresenter, which is given this
 * activity as its ColumnActionCallback. onDetailLoaded then fills the header, picks the bought or
 * unbought layout and passes the data to both fragments. Login, logout and a matching purchase
 * event each call refresh to reload, and onDestroy undoes the EventBus and account registrations
 * made in onCreate and releases the presenter.
 */
package com.netease.awakening.modules.column.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.view.ColumnActionCallback;
import com.netease.awakening.modules.column.presenter.ColumnPresenter;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.model.PayOrderHolder;
import com.netease.awakening.pay.ui.ConfirmPayActivity;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.utils.TimeFormatter;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.ui.text.SpanUtils;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColumnDetailActivity extends BaseMusicPlayerActivity implements View.OnClickListener, AccountListener, ColumnActionCallback {

    /**
     * Entry point: puts the id under columnIdKey, the same key initListeners reads back.
     */
    public static void start(Context context, String albumId) {
        Intent intent = new Intent(context, ColumnDetailActivity.class);
        intent.putExtra(columnIdKey, albumId);
        context.startActivity(intent);
    }

    @BindView(R.id.image_iv)
    protected SimpleDraweeView imageView;
    @BindView(R.id.title_tv)
    protected TextView titleTv;
    @BindView(R.id.desc_tv)
    protected TextView descTv;
    @BindView(R.id.buy_count_tv)
    protected TextView buyCountTv;
    @BindView(R.id.update_time_tv)
    protected TextView updateTimeTv;
    @BindView(R.id.idea_count_tv)
    protected TextView ideaCountTv;

    @BindView(R.id.tab_rg)
    protected RadioGroup tabRg;
    @BindView(R.id.tab_rb_1)
    protected RadioButton tabAudioList;
    @BindView(R.id.view_pager)
    protected ViewPager viewPager;

    @BindView(R.id.bottom_panel)
    protected View bottomPanel;
    @BindView(R.id.free_try_btn)
    protected View freeTryBtn;
    @BindView(R.id.buy_btn)
    protected View buyBtn;
    @BindView(R.id.price_tv)
    protected TextView priceTv;

    /**
     * Last loaded detail. It is null before the first load and after an empty result, which is why
     * the buy and idea-count clicks check it before use.
     */
    private ColumnDetailBean detailBean;
    private ColumnInfoFragment infoFragment;
    private ColumnAudioListFragment audioListFragment;

    private ColumnPresenter presenter;
    /**
     * Intent extra key shared by start and initListeners.
     */
    private static String columnIdKey = "key_column_id";
    private String columnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AccountListenerRegistry.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_detail;
    }

    @Override
    protected void initData() {
        setTitle("");
        // The adapter reads infoFragment and audioListFragment when the pager requests a page, not
        // when the adapter is built here.
        viewPager.setAdapter(new ColumnDetailPagerAdapter(getSupportFragmentManager()));
        tabRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Logger.log("ColumnDetail", "onCheckedChanged");
                // This listener and onPageSelected both check the current state before changing
                // it. A tab click moves the pager, the pager's callback finds that tab already
                // checked, and the pair stops instead of calling each other again.
                if (checkedId == R.id.tab_rb_0 && viewPager.getCurrentItem() != 0) viewPager.setCurrentItem(0);
                else if (checkedId == R.id.tab_rb_1 && viewPager.getCurrentItem() != 1) viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                Logger.log("ColumnDetail", "onPageSelected " + position);
                if (position == 0 && tabRg.getCheckedRadioButtonId() != R.id.tab_rb_0) tabRg.check(R.id.tab_rb_0);
                else if (position == 1 && tabRg.getCheckedRadioButtonId() != R.id.tab_rb_1) tabRg.check(R.id.tab_rb_1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // A retry from the error view reruns the same load as the first one.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        buyBtn.setOnClickListener(this);
        freeTryBtn.setOnClickListener(this);
        ideaCountTv.setOnClickListener(this);
        infoFragment = new ColumnInfoFragment();
        audioListFragment = new ColumnAudioListFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.free_try_btn: {
                // Free trial jumps to the audio-list page without animation, then asks that
                // fragment to play the preview of its first entry.
                if (viewPager.getCurrentItem() != 1) viewPager.setCurrentItem(1, false);
                audioListFragment.playPreviewAt(0);
                break;
            }
            case R.id.buy_btn: {
                // Buying needs a signed-in account; otherwise only the login route opens. The
                // goods sent to the payment screen take id, title and price from the collection
                // info of the loaded detail.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    RouteLauncher.openLogin();
                } else if (detailBean != null) {
                    GoodsInfo infoItem = new GoodsInfo();
                    infoItem.id = detailBean.getCollectionInfo().getId();
                    infoItem.name = detailBean.getCollectionInfo().getTitle();
                    infoItem.price = detailBean.getCollectionInfo().getPrice();
                    ConfirmPayActivity.start(this, infoItem);
                }
                break;
            }
            case R.id.idea_count_tv:
                if (detailBean != null) {
                    Bundle bundle = new Bundle();
                    // These keys and values match what ColumnIdeaFragment.onCreate reads. Type 2
                    // makes that fragment list the column's ideas by this id and hide its write
                    // button, so no send id is passed.
                    bundle.putString("id_for_list", detailBean.columns.getId());
                    bundle.putInt("count", detailBean.columns.getCommentAmount());
                    bundle.putInt("type", 2);
                    MusicFragmentActivity.start(BaseApplication.getInstance(), bundle, ColumnIdeaFragment.class, true);
                }
                break;
        }
    }

    @Override
    protected void initListeners() {
        // The presenter is built once here with the intent's column id; refresh can then run it
        // again any number of times.
        columnId = getIntent().getStringExtra(columnIdKey);
        presenter = new ColumnPresenter(this, columnId);
        refresh();
    }

    private void refresh() {
        // Shows the loading state before starting the presenter; onDetailLoaded later moves the
        // screen on with showEmpty or showContent.
        showLoading();
        presenter.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_music, menu);
        setupMusicMenu(menu);
        return true;
    }


    @Override
    public void onDetailLoaded(ColumnDetailBean bean) {
        detailBean = bean;
        // A null detail switches to the empty view, and detailBean has already been overwritten
        // with null.
        if (bean == null) {
            showEmpty();
        } else {
            ImageLoader.load(imageView, bean.columns.getPic(), DensityUtils.dp2px(this, 90), DensityUtils.dp2px(this, 90));
            titleTv.setText(bean.columns.getTitle());
            descTv.setText(bean.columns.getSimpleDescription());
            // The audio tab label gets the track count appended, and that part is highlighted
            // using a 10sp size. For example, 12 tracks gives the tab string followed by "(12)",
            // while an empty or missing list shows the plain label.
            if (bean.getMusicList() != null && !bean.getMusicList().isEmpty()) {
                String count = "(" + bean.getMusicList().size() + ")";
                tabAudioList.setText(SpanUtils.highlight(this, -1, BitmapUtils.sp2px(this, 10.0F), getString(R.string.column_tab_audio_list) + count, count));
            } else {
                tabAudioList.setText(R.string.column_tab_audio_list);
            }
            // Bought columns show the last update time and idea count, hide the purchase panel and
            // open on the audio list. Unbought ones show the purchase count and price panel and
            // open on the info page. Changing the page here also fires onPageSelected, which
            // checks the matching tab.
            if (bean.columns.isBuy()) {
                buyCountTv.setVisibility(View.GONE);
                updateTimeTv.setVisibility(View.VISIBLE);
                ideaCountTv.setVisibility(View.VISIBLE);
                // A publish time of 0 or less clears the text instead of formatting it.
                if (bean.columns.getLastPublishTime() > 0) updateTimeTv.setText(TimeFormatter.formatUpdateTime(bean.columns.getLastPublishTime()));
                else updateTimeTv.setText("");
                ideaCountTv.setText(getString(R.string.idea_count, NumberFormatter.formatCount(bean.columns.getCommentAmount())));
                bottomPanel.setVisibility(View.GONE);
                viewPager.setCurrentItem(1, false);
            } else {
                updateTimeTv.setVisibility(View.GONE);
                ideaCountTv.setVisibility(View.GONE);
                buyCountTv.setVisibility(View.VISIBLE);
                // Same rule for the purchase count: zero or below shows nothing.
                if (bean.columns.getPurchaseAmount() > 0) buyCountTv.setText(getString(R.string.item_subscribe_count, NumberFormatter.formatWanCount(bean.columns.getPurchaseAmount())));
                else buyCountTv.setText("");
                bottomPanel.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.awakening_price, bean.columns.getPrice()));
                viewPager.setCurrentItem(0, false);
            }
            if (infoFragment != null) infoFragment.bindInfo(bean.columns);
            if (audioListFragment != null) audioListFragment.setDetail(bean);
            showContent();
        }
    }

    @Override
    public void onRetry() {
        showEmpty();
    }

    @Override
    public void onItemClick(String albumId) {
        showError();
    }

    @Override
    public Context getHostContext() {
        // Returns null once the activity is finishing, so a caller holding this callback can tell
        // the host is going away.
        return isFinishing() ? null : this;
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: it stops the presenter and drops both registrations from
        // onCreate before the base class's destroy runs.
        presenter.release();
        EventBus.getDefault().unregister(this);
        AccountListenerRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Login and logout both reload, because the bought state, and so the layout onDetailLoaded
     * picks, depends on the account.
     */
    @Override
    public void onLogin() {
        refresh();
    }

    @Override
    public void onLogout() {
        refresh();
    }

    // Reload once this column has been bought.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnBuySucEvent(PayOrderHolder holder) {
        // Only a holder whose value equals this screen's columnId triggers a reload; a null holder
        // or an empty value is ignored.
        if (holder != null && !TextUtils.isEmpty(holder.value) && holder.value.equals(columnId))
            refresh();
    }

    class ColumnDetailPagerAdapter extends FragmentPagerAdapter {

        public ColumnDetailPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is the info fragment and any other position is the audio list. getCount
            // limits positions to 0 and 1, matching tab_rb_0 and tab_rb_1.
            return position == 0 ? infoFragment : audioListFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
