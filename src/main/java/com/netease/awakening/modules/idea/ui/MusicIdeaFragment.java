/*
 * Lists all ideas for one audio item, either by mid (type 0) or by pid (type 1), on top of
 * BaseIdeaFragment, which takes its adapter, data source and refresh settings from the overrides
 * here. onCreate reads the mode and initial count from the arguments and builds the matching
 * ThoughtsUrl. initData sets up the adapter, the write button and an optional count header before
 * handing off to the base class. In mid mode a toolbar play button mirrors the shared player and
 * is redrawn whenever a player callback invalidates the options menu.
 */
package com.netease.awakening.modules.idea.ui;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.adapter.MusicIdeaAdapter;
import com.netease.awakening.modules.idea.feed.url.MovieThoughtsUrl;
import com.netease.awakening.modules.idea.feed.url.PlayThoughtsUrl;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.awakening.modules.idea.view.MusicReplayView;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.awakening.util.NumberFormatter;

import java.util.List;

public class MusicIdeaFragment extends BaseIdeaFragment {

    /** 数据源Url */
    private MovieThoughtsUrl movieIdeaSource = null;
    /**
     * Only the source matching type is built in onCreate; the other stays null, and getUrlProvider
     * picks by the same type.
     */
    private PlayThoughtsUrl pidIdeaSource = null;

    /** 适配器 */
    protected MusicIdeaAdapter adapter = null;

    private String mid = "";
    private String pid = "";
    private int type = 1;//type 0：按mid加载想法，1：按pid加载想法

    private View countHeaderView;

    @BindView(R.id.write_cmt_view)
    protected TextView writeIdeaView = null;
    /**
     * Initial comment amount from the arguments; a positive value adds the count header in
     * initData before any data loads.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing "type" gives 0 from Bundle.getInt, so mid mode is chosen even though the field
        // starts at 1; a missing count gives 0 and no header.
        type = getArguments().getInt("type");
        if (type == 0) {
            mid = getArguments().getString("mid");
            count = getArguments().getInt("count");
            movieIdeaSource = new MovieThoughtsUrl(mid);
        } else {
            pid = getArguments().getString("pid");
            count = getArguments().getInt("count");
            pidIdeaSource = new PlayThoughtsUrl(pid);
        }
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Player callbacks arrive only while started; each one invalidates the menu to refresh the
        // play icon.
        MusicPlayerManager.getInstance().addPlayerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().removePlayerListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.music_idea_layout;
    }

    @Override
    protected void initData() {
        // The title, toolbar and list setup all need the host activity, which is cast to
        // BaseActivity for its toolbar.
        if (getActivity() == null) return;
        getActivity().setTitle("所有想法");
        ((BaseActivity) getActivity()).getToolbar().setNavigationIcon(null);
        adapter = new MusicIdeaAdapter(BaseApplication.getInstance());
        adapter.setNameClickListener(new MusicReplayView.OnNameClickListener() {
            @Override
            public void onNameClick(String userId) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }
        });
        // Pid mode hides the write button, so only mid mode can start SendIdeaActivity, which then
        // gets mid with its default type.
        adapter.setMusicMode(type);
        if (type == 1) {
            writeIdeaView.setVisibility(View.GONE);
        }
        writeIdeaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to login instead of the compose screen.
                if (AccountManager.getInstance().isLogin()) {
                    SendIdeaActivity.start(mid);
                } else {
                    RouteLauncher.openLogin();
                }
            }
        });
        // The header is added before super.initData. On older Android, ListView headers must be
        // added before an adapter is set.
        if (count > 0) {
            countHeaderView = View.inflate(BaseApplication.getInstance(), R.layout.all_ideas_count_layout, null);
            // The initial count uses formatWanCount; later amounts in onCommentAmountChanged use
            // formatCount(amount, false).
            String countStr = NumberFormatter.formatWanCount(count);
            ((TextView) countHeaderView.findViewById(R.id.count_view)).setText("共" + countStr + "个");
            ((ListView) listView.getRefreshableView()).addHeaderView(countHeaderView);
        }
        // The base initData runs last, so getAdapter already returns the adapter built above when
        // the base setup uses it.
        super.initData();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Only the mid-mode menu is inflated with the play item; it shows the pause icon while the
        // player is playing and the play icon otherwise.
        if (type == 0) {
            MenuItem playItem = menu.findItem(R.id.action_play_pause);
            if (MusicPlayerManager.getInstance().isPlaying()) {
                playItem.setIcon(R.drawable.icon_toolbar_music_pause);
            } else {
                playItem.setIcon(R.drawable.icon_toolbar_music_play);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (type == 0) {
            inflater.inflate(R.menu.menu_music_dieas, menu);
        } else {
            inflater.inflate(R.menu.menu_music_dir_dieas, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_pause:
                // Toggles the shared player whatever it holds; the icon changes when the next
                // playback callback invalidates the menu.
                if (MusicPlayerManager.getInstance().isPlaying()) {
                    MusicPlayerManager.getInstance().pause();
                } else {
                    MusicPlayerManager.getInstance().play();
                }
                break;
            case R.id.action_close:
                getActivity().finish();
                break;
        }
        // Both handled items still fall through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    //-------------------------------------PlayerListener-----------------------------------------------//

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        super.onPlaybackStateChanged(playbackStateCompat);
        // Invalidating makes onPrepareOptionsMenu run again and re-read isPlaying, which also
        // happens on metadata and queue changes below.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadataCompat) {
        super.onMetadataChanged(metadataCompat);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItemList) {
        super.onQueueChanged(queueItemList);
        getActivity().invalidateOptionsMenu();
    }

    //-------------------------------------Adapter-------------------------------------------//

    @Override
    protected BaseIdeaAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected ThoughtsUrl getUrlProvider() {
        return type == 0 ? movieIdeaSource : pidIdeaSource;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected void onCommentAmountChanged(int amount) {
        String countStr = NumberFormatter.formatCount(amount, false);
        // An existing header only has its text updated; otherwise a header is added only for a
        // positive amount, so 0 adds nothing. Once added, the header stays and shows the new
        // amount even if it falls to 0.
        if (countHeaderView != null) {
            ((TextView) countHeaderView.findViewById(R.id.count_view)).setText("共" + countStr + "个");
        } else {
            if (amount > 0) {
                countHeaderView = View.inflate(BaseApplication.getInstance(), R.layout.all_ideas_count_layout, null);
                ((TextView) countHeaderView.findViewById(R.id.count_view)).setText("共" + countStr + "个");
                ((ListView) listView.getRefreshableView()).addHeaderView(countHeaderView);
            }
        }
    }

    @Override
    protected boolean isAutoRefresh() {
        // Only mid mode refreshes on its own; pid mode returns false.
        return type == 0;
    }
}
