/*
 * Paged list of a user's stored music. It creates a UserInfoPresenter with only a store callback,
 * asks for the first page once listeners are set up and for further pages from the list's
 * load-more; results replace or append the adapter's items and switch the end-of-list footer.
 * While started it listens to MusicPlayerManager so the adapter can mark the playing track, and
 * taps on items open the free or paid player by item type. An empty userId means the current user,
 * which sets the title and shows durations.
 */
package com.netease.awakening.modules.user.ui;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.user.adapter.UserMusicAdapter;
import com.netease.awakening.modules.user.contract.StoreCallback;
import com.netease.awakening.modules.user.presenter.UserInfoPresenter;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.view.pulltorefresh.PullToRefreshBase;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;
import com.netease.vopen.view.tabviewpager.ScrollChild;

import java.util.List;

public class UserStoreFragment extends BaseFragment implements MusicPlayerManager.PlayerListener, StoreCallback, ScrollChild {
    private UserMusicAdapter adapter = null;
    @BindView(R.id.loading_view)
    protected LoadingView loadingView = null;
    @BindView(R.id.list_view)
    protected PullToRefreshListView listView = null;
    private UserInfoPresenter presenter = null;
    private View footerView = null;
    private String userId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Null collection callback: only store results are delivered here.
        presenter = new UserInfoPresenter(null, this);
        // initData treats an empty id as the current user.
        userId = getArguments().getString("user_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so playback updates reach the adapter only
        // while the fragment is started.
        MusicPlayerManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().removeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_store_layout;
    }

    @Override
    protected void initData() {
        if (StringUtils.isEmpty(userId)) {
            //this is me
            getActivity().setTitle("我的喜欢");
        }

        // Pull-to-refresh is turned off; more rows come only through load-more.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        footerView = View.inflate(BaseApplication.getInstance(), R.layout.cmt_footer_layout, null);
        footerView.setPadding(0, 0, 0, DensityUtils.dpToPx(BaseApplication.getInstance(), 48));

        adapter = new UserMusicAdapter(BaseApplication.getInstance());
        listView.setAdapter(adapter);
        listView.enableLoadMore();
        // Play and pause from list items go to the player on every page count.
        adapter.setListener(new UserMusicAdapter.MusicActionListener() {
            @Override
            public void onPlay(MusicInfo info) {
                MusicPlayerManager.getInstance().play(getActivity(), info);
            }

            @Override
            public void onPause(MusicInfo info) {
                MusicPlayerManager.getInstance().pause();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A negative id means a header or footer row was tapped; the id, not the position,
                // indexes the adapter, so header rows don't shift it.
                if (id < 0) return;
                MusicInfoWrapper wrapper = adapter.getWrapper((int) id);
                // Type 2 opens the free player by pid and mid, type 5 the paid player by column
                // id; other types do nothing.
                if (wrapper.getType() == 2) {
                    FreePlayerActivity.startByPid(getActivity(), wrapper.getPid(), wrapper.getMid());
                } else if (wrapper.getType() == 5) {
                    PayPlayerActivity.startPlayByPid(getActivity(), String.valueOf(wrapper.getColumnId()), wrapper.getMid());
                }
            }
        });

        listView.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.refreshStore(userId);
            }
        });

        // Durations show only on one's own list, where userId is empty.
        adapter.setShowDuration(StringUtils.isEmpty(userId));

        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads from the first page.
                presenter.loadStore(userId);
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter.loadStore(userId);
    }

    /**
     * hasMore true keeps load-more on; false ends the list with the footer, so a last page with
     * hasMore false disables load-more and shows the footer once.
     */
    private void updateFooter(boolean hasMore) {
        if (hasMore) {
            hideFooter();
        } else {
            showFooter();
        }
    }

    private void showFooter() {
        // Removing the footer before adding it keeps it from being added twice when several final
        // pages arrive.
        listView.disableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        ((ListView) listView.getRefreshableView()).addFooterView(footerView);
    }

    /**
     * Runs whenever another page exists. It resets the load-more footer.
     */
    private void hideFooter() {
        listView.enableLoadMore();
        ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
        listView.setLoadFinish(PullToRefreshListView.LoadState.SU);
    }

    @Override
    public boolean isAtTop() {
        // At top only when the first adapter row is visible and its top edge is flush with the
        // list; an empty list, with no child, counts as not at top.
        if (((ListView) listView.getRefreshableView()).getFirstVisiblePosition() == 0) {
            View firstVisibleChild = ((ListView) listView.getRefreshableView()).getChildAt(0);
            if (firstVisibleChild != null) {
                return firstVisibleChild.getTop() == 0;
            }
        }
        return false;
    }

    @Override
    public void onStoreLoaded(List<MusicInfoWrapper> store, boolean hasMore) {
        // setItems replaces the adapter's content, so a retry or reload does not pile onto old
        // rows.
        adapter.setItems(store);
        listView.onRefreshComplete();
        updateFooter(hasMore);
        // Only a first page starts at the top; later pages keep the reader's place.
        if (adapter.getCount() > 0) {
            ((ListView) listView.getRefreshableView()).setSelection(0);
        }
        // An empty first page shows the no-store message in place of the list.
        if (store.size() == 0) {
            loadingView.showNoData(R.string.no_store);
        } else {
            loadingView.hide();
        }

        // getActivity is null once the fragment is detached, so the menu refresh is guarded for
        // late results.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStoreMoreLoaded(List<MusicInfoWrapper> store, boolean hasMore) {
        // Later pages are appended; the loading view and scroll position are left as they are.
        adapter.appendItems(store);
        updateFooter(hasMore);
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStoreFailed(String error) {
        // A failure on any page, first or later, shows the full network-error view.
        loadingView.showNetError();
        listView.onRefreshComplete();
        ToastUtil.showLongToast(BaseApplication.getInstance(), error);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // None, stopped, paused or error clears the highlight; playing marks the manager's current
        // media id. Other states, such as buffering, leave it unchanged.
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                adapter.setPlayingMediaId("");
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                String songId = MusicPlayerManager.getInstance().getPlayingMediaId();
                // The manager's own isPlaying is checked too, and an empty id is sent if it
                // disagrees with the PLAYING state.
                if (!MusicPlayerManager.getInstance().isPlaying()) {
                    songId = "";
                }
                adapter.setPlayingMediaId(songId);
                break;
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }
}
