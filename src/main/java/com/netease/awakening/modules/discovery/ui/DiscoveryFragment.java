/*
 * Builds the discovery screen: a pull-to-refresh list of content modules with a banner carousel as
 * its header. Loading goes through DiscoveryPresenter, which is created in initListeners and
 * reports back through showBanners, showModules and showError. refreshData runs on first start, on
 * pull and from the retry view, and it needs both moduleList (created in initRecyclerView) and the
 * presenter to exist. moduleList decides between a full-screen state and a quieter update, while
 * bannerList backs the banner pages and every banner click handler. The banner turns automatically
 * only while the fragment is resumed.
 */
package com.netease.awakening.modules.discovery.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.column.ui.ColumnListActivity;
import com.netease.awakening.modules.discovery.adapter.DiscoveryAdapter;
import com.netease.awakening.modules.discovery.bean.DiscoveryBannerInfo;
import com.netease.awakening.modules.discovery.bean.DiscoveryModuleInfo;
import com.netease.awakening.modules.discovery.bean.TopicListInfo;
import com.netease.awakening.modules.discovery.itemviews.DiscoveryBannerHolder;
import com.netease.awakening.modules.discovery.presenter.DiscoveryPresenter;
import com.netease.awakening.modules.discovery.view.DiscoveryView;
import com.netease.awakening.modules.idea.ui.MusicIdeaFragment;
import com.netease.awakening.content.ContentDispatcher;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.awakening.ui.category.ui.CollectionListActivity;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.view.vpi.LinePageIndicator;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshRecyclerView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, DiscoveryView, PullToRefreshBase.OnRefreshListener<RecyclerView> {

    private static final String TAG = DiscoveryFragment.class.getSimpleName();

    @BindView(R.id.refresh_view)
    protected PullToRefreshRecyclerView mRefreshView;
    protected RecyclerView recyclerView;
    protected ConvenientBanner<DiscoveryBannerInfo> banner;
    protected LinePageIndicator bannerIndicator;
    private DiscoveryAdapter adapter;
    /**
     * Copy of the last loaded modules. Its emptiness decides whether a refresh shows the
     * full-screen loader and whether an error shows the full-screen error or only a toast.
     */
    private List<DiscoveryModuleInfo> moduleList;
    private View bannerView;
    /**
     * Mirrors the pages handed to the banner. Page-change and click handlers index into it, so it
     * must hold the same items in the same order as the banner.
     */
    private List<DiscoveryBannerInfo> bannerList;
    private DiscoveryPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void initData() {
        initRecyclerView();
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
    }

    private void initRecyclerView() {
        mRefreshView.setScrollingWhileRefreshingEnabled(true);
        mRefreshView.setKeepHeaderLayout(true);
        // Refresh can only be pulled from the top, and the list can still scroll while a refresh
        // is running.
        mRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRefreshView.setOnRefreshListener(this);

        recyclerView = (RecyclerView) mRefreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setPadding(0, 0, 0, DensityUtils.dp2px(getActivity(), 48));
        // A 48dp bottom padding with clipToPadding off lets the last rows scroll clear of the
        // bottom edge, while content still draws through the padding area.
        recyclerView.setClipToPadding(false);

        moduleList = new ArrayList<>();
        adapter = new DiscoveryAdapter(getActivity());
        // The wrapper puts the banner in front of the module rows as a header. The action listener
        // below is set on the inner adapter, which only handles module rows.
        HeaderAndFooterWrapper headerAndFooterWrapper = new HeaderAndFooterWrapper(adapter);
        headerAndFooterWrapper.addHeaderView(createBannerHeader());
        recyclerView.setAdapter(headerAndFooterWrapper);

        adapter.setListener(new DiscoveryAdapter.OnDiscoveryActionListener() {
            @Override
            public void onModuleMoreClick(DiscoveryModuleInfo moduleInfo) {
                // Routes a module's "more" action by its type. Category passes its categoryId,
                // audio opens DailyAudioFragment titled with the module name, rank and pay pass
                // the fixed values 2 and 1, and any other type does nothing.
                if (moduleInfo.moduleType == DiscoveryModuleInfo.TYPE_RANK) {
                    CollectionListActivity.start(getActivity(), moduleInfo.moduleName, 2);
                } else if (moduleInfo.moduleType == DiscoveryModuleInfo.TYPE_CATEGORY) {
                    CollectionListActivity.startForCategory(getActivity(), moduleInfo.moduleName, moduleInfo.categoryId);
                } else if (moduleInfo.moduleType == DiscoveryModuleInfo.TYPE_AUDIO) {
                    Bundle bundle = new Bundle();
                    bundle.putString(DailyAudioFragment.KEY_TITLE, moduleInfo.moduleName);
                    MusicFragmentActivity.start(getActivity(), bundle, DailyAudioFragment.class);
                } else if (moduleInfo.moduleType == DiscoveryModuleInfo.TYPE_PAY) {
                    ColumnListActivity.start(getActivity(), 1);
                }
            }

            @Override
            public void onTopicClick(TopicListInfo topicInfo) {
                UrlOpener.openUrlWithTitle(getActivity(), topicInfo.targetId, topicInfo.title, true);
            }

            @Override
            public void onCollectionClick(MusicCollectionInfo collectionInfo) {
                MusicCollectionActivity.launch(getActivity(), collectionInfo.pid);
            }

            @Override
            public void onMusicClick(MusicInfo musicInfo) {
                MusicPlayerManager.getInstance().playMusic(getActivity(), musicInfo);
            }

            @Override
            public void onPlayAllClick(List<MusicInfo> musicInfoList) {
                // Play-all always starts at index 0 of the module's list.
                MusicPlayerManager.getInstance().playList(getActivity(), musicInfoList, 0);
            }
        });
    }

    private View createBannerHeader() {
        bannerView = getActivity().getLayoutInflater().inflate(R.layout.layout_discovery_banner, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and
        // takes its content height.
        bannerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

        banner = (ConvenientBanner<DiscoveryBannerInfo>) bannerView.findViewById(R.id.banner);
        bannerIndicator = (LinePageIndicator) bannerView.findViewById(R.id.banner_indicator);
        final TextView titleView = (TextView) bannerView.findViewById(R.id.title_tv);
        final TextView ideaCountView = (TextView) bannerView.findViewById(R.id.idea_count_tv);
        // Banner height follows the screen width at a fixed aspect ratio
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The height truncates to whole pixels; for example, a width of 1080 gives 1080 / 2.286 ≈
        // 472.4, so 472 px.
        params.height = (int) (DensityUtils.screenWidth / 2.286);
        banner.setLayoutParams(params);
        banner.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getString throws when the fragment is detached, so the labels update only while
                // it is added. The position is reduced modulo the list size; for example, with 3
                // banners, position 7 maps to 7 % 3 = 1.
                if (isAdded()) {
                    DiscoveryBannerInfo bannerInfo = bannerList.get(position%bannerList.size());
                    titleView.setText(bannerInfo.title);
                    ideaCountView.setText(getString(R.string.idea_count, NumberFormatter.formatCount(bannerInfo.commentAmount)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // -1 means no valid item. Any other position indexes bannerList directly.
                if (position != -1) {
                    DiscoveryBannerInfo bannerInfo = bannerList.get(position);
                    ContentDispatcher.openContent(getActivity(), bannerInfo);
                }
            }
        });

        // Both clicks go to onClick, which dispatches on the view id.
        bannerView.setOnClickListener(this);
        ideaCountView.setOnClickListener(this);
        // The header stays hidden until showBanners receives a non-empty list. bannerList is
        // created here so the handlers above have a list before any data arrives.
        bannerView.setVisibility(View.GONE);
        bannerList = new ArrayList<>();
        return bannerView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The comment-count tap opens the idea screen only for contentType 1. It passes pid,
            // count and type 1, and starts from the application context rather than the activity.
            case R.id.idea_count_tv: {
                int position = banner.getCurrentItem();
                if (position != -1) {
                    DiscoveryBannerInfo bannerInfo = bannerList.get(position);
                    if (bannerInfo.contentType == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("pid", bannerInfo.pid);
                        bundle.putInt("count", bannerInfo.commentAmount);
                        bundle.putInt("type", 1);
                        MusicFragmentActivity.start(BaseApplication.getInstance(), bundle, MusicIdeaFragment.class, false);
                    }
                }
                break;
            }
            case R.id.banner_layout: {
                int position = banner.getCurrentItem();
                // A tap on the banner area opens the current banner's content, the same way a tap
                // on a banner item does.
                if (position != -1) {
                    DiscoveryBannerInfo bannerInfo = bannerList.get(position);
                    ContentDispatcher.openContent(getActivity(), bannerInfo);
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        refreshData();
    }

    @Override
    protected void initListeners() {
        presenter = new DiscoveryPresenter(this);
        presenter.start();
        refreshData();
    }

    private void refreshData() {
        // The full-screen loader appears only when nothing is shown yet. With modules already on
        // screen, the refresh runs behind the existing content.
        if (moduleList.isEmpty()) {
            showLoading();
        }
        presenter.refresh();
    }

    @Override
    public void showBanners(List<DiscoveryBannerInfo> bannerList) {
        // A null or empty result leaves the previous banners untouched.
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }

        this.bannerList.clear();
        this.bannerList.addAll(bannerList);
        // Each indicator segment gets an equal share of the screen width; for example, 1080 px
        // over 4 banners gives 270 px per line.
        bannerIndicator.setLineWidth(DensityUtils.screenWidth / this.bannerList.size());
        bannerIndicator.setPageCount(this.bannerList.size());
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<DiscoveryBannerHolder>() {
            @Override
            public DiscoveryBannerHolder createHolder() {
                return new DiscoveryBannerHolder();
            }
        }, this.bannerList);
        bannerIndicator.setViewPager(banner.getViewPager());
        // After the early return the list is non-empty, so the header always becomes visible here.
        bannerView.setVisibility(this.bannerList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showModules(List<DiscoveryModuleInfo> moduleList) {
        // The pull indicator is stopped whatever the result, so it never keeps spinning after data
        // arrives.
        mRefreshView.onRefreshComplete();
        this.moduleList.clear();
        if (moduleList != null) {
            this.moduleList.addAll(moduleList);
        }
        adapter.setModules(moduleList);
        // The empty or content state follows the copied list, so a null argument counts as empty.
        if (this.moduleList.isEmpty()) {
            showEmpty();
        } else {
            showContent();
        }
    }

    @Override
    public void showError(String message) {
        mRefreshView.onRefreshComplete();
        // A full-screen error appears only when there is nothing to show. Otherwise the stale
        // content stays and a short toast reports the failure.
        if (this.moduleList == null || this.moduleList.isEmpty()) {
            showError();
        } else {
            ToastUtil.showShortToast(App.appContext, getString(R.string.net_close_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages turn every 5000 ms while resumed, and onPause stops the turning when the screen
        // leaves the foreground.
        banner.startTurning(5000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the base class tears the view down.
        presenter.stop();
        super.onDestroyView();
    }
}
