/*
 * Shows a pull-to-refresh list of idea cards and drives it through IdeaPresenter, which calls back
 * into the IdeaListView methods here. Subclasses supply the adapter, the ThoughtsUrl that selects
 * which feed is paged, and flags for pull-to-refresh, auto-refresh, silent voting and handling of
 * sent ideas. initListeners starts the first load. showIdeas replaces the rows and appendIdeas
 * adds a page, and each shows or drops the load-more footer. Vote and send results arrive as
 * EventBus events, and playback changes arrive through MusicPlayerManager so the adapter's playing
 * highlight stays current.
 */
package com.netease.awakening.modules.idea.ui;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.awakening.modules.idea.presenter2.IdeaPresenter;
import com.netease.awakening.modules.idea.view.IdeaListView;
import com.netease.awakening.modules.idea.view.IdeaShareView;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.image.ImageUtil;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseIdeaFragment extends BaseFragment implements MusicPlayerManager.PlayerListener, IdeaListView {

    /**
     * Filled by BaseIdeaFragment_ViewBinding from R.id.list_view.
     */
    @BindView(R.id.list_view)
    protected PullToRefreshListView listView = null;

    /**
     * Overlay for the loading, no-data and network-error states, found in initData.
     */
    private LoadingView ideaLoadingView = null;
    private IdeaPresenter presenter = null;
    /**
     * One footer instance that is inflated once. It is always removed before it is added, so it is
     * never attached twice.
     */
    private View footerView = null;
    /**
     * Blocks a second vote while one is in flight. It is set in onUpClick and cleared by the
     * TaskKey event or by showMessage on a vote error.
     */
    private boolean voting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new IdeaPresenter(this);
        // The presenter exists before registration, so an event handled from now on can use it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The listener is added in onStart and removed in onStop, so playback updates reach the
        // adapter only between those two calls.
        MusicPlayerManager.getInstance().addPlayerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().removePlayerListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_idea_layout;
    }

    @Override
    protected void initData() {
        ideaLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Retry reloads the first page from the subclass's URL provider.
        ideaLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadThoughts(getUrlProvider());
            }
        });
        ((ListView) listView.getRefreshableView()).setDividerHeight(DensityUtils
                .dpToPx(BaseApplication.getInstance(), getDividerHeight()));
        // The footer is shown only while more pages exist; see showLoadMoreFooter.
        footerView = View.inflate(BaseApplication.getInstance(), R.layout.cmt_footer_layout, null);
        getAdapter().setActionListener(new BaseIdeaAdapter.IdeaActionListener() {
            // Cached for this listener's lifetime, and created on the first share with the current
            // activity.
            IdeaShareView shareView = null;

            @Override
            public void onPlayClick(IdeaBean idea) {
                String playingMediaId = MusicPlayerManager.getInstance()
                        .getPlayingMediaId();
                // When no media id is recorded as playing, the idea's track is started directly.
                if (StringUtils.isEmpty(playingMediaId)) {
                    MusicPlayerManager.getInstance().play(getActivity(),
                            idea.getMovieInfo());
                } else {
                    // Same track toggles between resume and pause, another track starts playing
                    if (!MusicPlayerManager.getInstance().isPlaying()) {
                        if (idea.getMovieInfo() != null && playingMediaId.equals(idea.getMovieInfo().getMediaId())) {
                            MusicPlayerManager.getInstance().resume();
                        } else {
                            MusicPlayerManager.getInstance().play(getActivity(), idea.getMovieInfo());
                        }
                    }
                    if (MusicPlayerManager.getInstance().isPlaying()) {
                        if (idea.getMovieInfo() != null && playingMediaId.equals(idea.getMovieInfo().getMediaId())) {
                            MusicPlayerManager.getInstance().pause();
                        } else {
                            MusicPlayerManager.getInstance().play(getActivity(), idea.getMovieInfo());
                        }
                    }
                }
            }

            @Override
            public void onAuthorClick(IdeaBean idea) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", idea.getCommentInfo().getUserInfo().getUserId());
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }

            @Override
            public void onShareClick(IdeaBean idea) {
                if (shareView == null) {
                    shareView = new IdeaShareView(getActivity());
                }
                shareView.setData(idea);
                // The card width is fixed at 360 dp before capture, so the shared image does not
                // depend on the screen width.
                ImageUtil.setViewWidth(shareView, DensityUtils.dpToPx(getActivity(), 360));
                ShareBean shareBean = new ShareBean();
                shareBean.img_url = ImageUtil.captureView(shareView);
                ShareActivity.start(getActivity(), ShareType.IMAGE, shareBean);
            }

            @Override
            public void onUpClick(IdeaBean idea) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    if (!voting) {
                        voting = true;
                        // An isVote of 1 means the user has already voted, so 2 is sent; any other
                        // value sends 1. Taps while voting is true are dropped.
                        presenter.submitVoteSilently("" + idea.getCommentInfo().getCommentId(), idea.getIsVote() == 1 ? 2 : 1, isVoteSilent());
                    }
                } else {
                    // Guests are sent to login, and no vote is made.
                    RouteLauncher.openLogin();
                }

            }

            @Override
            public void onMusicClick(IdeaBean idea) {
                // Ideas without movie info do nothing here.
                if (idea.getMovieInfo() != null) {
                    FreePlayerActivity.startByMediaId(BaseApplication.getInstance(), idea.getMovieInfo().getMediaId());
                }
            }
        });
        listView.setAdapter(getAdapter());
        // Load-more stays off until a page reports that more exist.
        listView.disableLoadMore();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView gives header and footer rows an id of -1, so only real items pass this
                // check. The id is then used as the adapter index.
                if (id >= 0) {
                    IdeaBean idea = getAdapter().getIdea((int) id);
                    // Only ideas that have movie info open the detail screen.
                    if (idea == null || idea.getMovieInfo() == null) {
                        return;
                    }
                    IdeaDetailActivity.start(getActivity(), idea.getCommentInfo().getCommentId());
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadThoughts(getUrlProvider());
            }
        });
        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMoreThoughts(getUrlProvider());
            }
        });
        // The subclass decides whether pull-to-refresh is allowed; the listeners above are
        // registered either way.
        listView.setPullToRefreshEnabled(isPullToRefreshEnabled());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initListeners() {
        // Issues the first page load. It also runs again from onEventBusIdeaSendSu when a sent
        // idea cannot be parsed.
        presenter.loadThoughts(getUrlProvider());
    }

    /**
     * Removing the footer first keeps repeated calls from stacking footers.
     */
    private void showLoadMoreFooter() {
        listView.enableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
    }

    /**
     * Scrolls to the top only when rows exist, then drops the footer and marks loading as finished
     * successfully.
     */
    private void finishRefreshAtTop() {
        if (getAdapter().getCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
        listView.disableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
    }

    /**
     * Same footer teardown as finishRefreshAtTop, but it marks the load as failed and keeps the
     * scroll position.
     */
    private void finishRefreshError() {
        listView.disableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.ERR);
    }

    @Override
    public void showIdeas(List<IdeaBean> list, boolean hasMore) {
        ideaLoadingView.hide();
        if (list == null || list.size() == 0) {
            ideaLoadingView.showNoData(R.string.no_ideas);
        } else {
            // The first item's comment id feeds loadAfter, which fetches that idea again only when
            // isAutoRefresh is true.
            loadAfter(list.get(0).getCommentInfo().getCommentId());
        }
        getAdapter().setIdeas(list);
        // Runs after the rows are replaced, so the new rows show the current playback state.
        updatePlayingState();
        listView.completeRefresh();
        if (hasMore) {
            showLoadMoreFooter();
        } else {
            finishRefreshAtTop();
        }
    }

    @Override
    public void appendIdeas(List<IdeaBean> list, boolean hasMore) {
        // Adds the page to the existing rows. Unlike showIdeas, it does not scroll to the top when
        // the feed ends.
        getAdapter().addIdeas(list);
        updatePlayingState();

        if (hasMore) {
            showLoadMoreFooter();
        } else {
            listView.disableLoadMore();
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
        }
    }

    /**
     * Passes an empty id while nothing is actively playing. For example, a paused track X gives
     * "", so no row looks like it is playing.
     */
    private void updatePlayingState() {
        String playingMediaId = MusicPlayerManager.getInstance()
                .getPlayingMediaId();
        if (!MusicPlayerManager.getInstance().isPlaying()) {
            playingMediaId = "";
        }
        getAdapter().updatePlayingState(playingMediaId);
    }

    @Override
    public void showEmptyMessage(String message) {
        listView.completeRefresh();
        ToastUtil.showLongToast(BaseApplication.getInstance(), message);
        if (getAdapter().getCount() == 0) {
            ideaLoadingView.showNetError();
        } else {
            finishRefreshError();
        }
    }

    @Override
    public void showMessage(String message) {
        // Called on a vote error, so the flag is cleared here to allow another vote.
        voting = false;
        ToastUtil.showLongToast(BaseApplication.getInstance(), message);
    }

    @Override
    public void updateIdea(IdeaBean idea) {
        ideaLoadingView.hide();
        onCommentAmountChanged(idea.getMovieInfo().getCommentAmount());
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void onLoadFailed(String pageId, int type) {

    }

    @Override
    public void onActionFailed(String pageId, int type) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
            case PlaybackStateCompat.STATE_NONE:
                getAdapter().updatePlayingState("");
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                String playingMediaId = MusicPlayerManager.getInstance()
                        .getPlayingMediaId();
                if (!MusicPlayerManager.getInstance().isPlaying()) {
                    playingMediaId = "";
                }
                getAdapter().updatePlayingState(playingMediaId);
                break;
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    /**
     * Called throughout the list setup and updates, so it must return the same adapter each time;
     * setIdeas and addIdeas act on the instance shown in the list.
     */
    protected abstract BaseIdeaAdapter getAdapter();

    /**
     * Value in dp; initData converts it to pixels. The default of 0 hides the gap.
     */
    protected int getDividerHeight() {
        return 0;
    }

    /**
     * Used for the first load, retry, pull-to-refresh and load-more alike.
     */
    protected abstract ThoughtsUrl getUrlProvider();

    /**
     * Delivered on the main thread. The event's name holds the comment id and its count holds the
     * vote type sent by the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusIdeaUpSu(NetTasks.TaskKey key) {
        getAdapter().updateVoteState(key.name, key.count);
        voting = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusIdeaSendSu(NetTasks.TaskRequest request) {
        if (!shouldHandleSend()) {
            return;
        }
        IdeaBean idea = request.callback.parseData(IdeaBean.class);
        // When the response does not parse into an idea, the whole first page is reloaded instead.
        if (idea == null) {
            initListeners();
        } else {
            // A parsed idea goes to the top of the list, and any loading overlay is hidden.
            getAdapter().prependIdea(idea);
            updateCommentAmount(idea);
            ideaLoadingView.hide();
        }
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onCommentAmountChanged(int commentAmount) {

    }

    protected abstract boolean isPullToRefreshEnabled();

    /**
     * False by default, so loadAfter does nothing unless a subclass enables it.
     */
    protected boolean isAutoRefresh() {
        return false;
    }

    protected void updateCommentAmount(IdeaBean idea) {
        onCommentAmountChanged(idea.getMovieInfo().getCommentAmount());
    }

    /**
     * Shows the loader and fetches the given comment alone; the result arrives in updateIdea.
     */
    private void loadAfter(int commentId) {
        if (isAutoRefresh()) {
            ideaLoadingView.showLoading();
            presenter.refreshThoughts(String.valueOf(commentId));
        }
    }

    /**
     * Passed as the third argument of submitVoteSilently on every vote.
     */
    public boolean isVoteSilent() {
        return false;
    }

    public boolean shouldHandleSend() {
        return true;
    }
}
