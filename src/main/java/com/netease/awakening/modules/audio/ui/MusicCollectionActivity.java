/*
 * Shows an album's detail page: a header with image, title, author, comment count and description,
 * a track list, and buttons to subscribe, play all, download, sort and resume from history.
 * initListeners reads the album id, builds the presenter and loads. The presenter answers through
 * showDetail, onDetailEmpty or onDetailError, and showDetail binds the header, fills the lists and
 * then asks for the saved play record. Two lists share the same tracks: musicItems backs the
 * adapter and may be reversed for display, while playQueue keeps the loaded order and is what gets
 * handed to the player. EventBus is registered in onCreate and unregistered in onDestroy, and its
 * subscribe and like results update the button and the list.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.model.ResultInfo;
import com.netease.awakening.model.ResultMessage;
import com.netease.awakening.modules.audio.adapter.MusicListAdapter;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.presenter.MusicCollectionPresenter;
import com.netease.awakening.modules.audio.view.LoginRequiredCollectionView;
import com.netease.awakening.modules.download.ui.DownloadSelectActivity;
import com.netease.awakening.modules.idea.ui.MusicIdeaFragment;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.task.MusicStoreTasks;
import com.netease.awakening.task.PlayRecordTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.view.ExpandableTextView;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐专辑专辑详情页面
 */
public class MusicCollectionActivity extends BaseMusicPlayerActivity
        implements View.OnClickListener, LoginRequiredCollectionView {

    /**
     * These view fields are assigned by MusicCollectionActivity_ViewBinding, which looks each one
     * up by the id in its annotation.
     */
    @BindView(R.id.image_iv)
    protected SimpleDraweeView imageView;
    @BindView(R.id.title_tv)
    protected TextView titleTv;
    @BindView(R.id.idea_count_tv)
    protected TextView ideaCountTv;
    @BindView(R.id.author_tv)
    protected TextView authorTv;
    @BindView(R.id.subscribe_btn)
    protected TextView subBtn;
    @BindView(R.id.desc_expand_view)
    protected ExpandableTextView descExpandTv;

    /**
     * Null until showDetail runs; the click, share and history handlers check it before reading
     * playInfo or movieList.
     */
    private MusicCollectionDetailBean detail;
    private String collectionId;
    private MusicCollectionPresenter presenter;

    @BindView(R.id.play_all_btn)
    protected View playAllBtn;

    @BindView(R.id.download_btn)
    protected View downloadBtn;

    @BindView(R.id.download_anim_view)
    protected View downloadAnimView;

    @BindView(R.id.history_tv)
    protected TextView history_tv;

    @BindView(R.id.music_count_tv)
    protected TextView musicCountTv;
    @BindView(R.id.sort_btn)
    protected ImageView musicSortBtn;
    @BindView(R.id.recycler_view)
    protected RecyclerView musicRecyclerView;
    /**
     * playQueue always keeps the loaded order, while musicItems is the adapter's list and is
     * reversed in place when the sort changes. Both are filled from the same source list, so they
     * hold the same MusicInfo objects.
     */
    private ArrayList<MusicInfo> playQueue;
    private ArrayList<MusicInfo> musicItems;
    private MusicListAdapter listAdapter;

    /**
     * Set only when loadPlayHistory gets a non-null record; the history button does nothing until
     * then.
     */
    private PlayRecordInfo playRecord;

    // 0: descending, 1: ascending
    private int sortOrder = 0;

    /**
     * The "key_pid" extra has the same value as FreePlayerActivity.pidKey and is read back in
     * initListeners.
     */
    public static void launch(Context context, String pid) {
        Intent intent = new Intent(context, MusicCollectionActivity.class);
        intent.putExtra("key_pid", pid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy, so the two @Subscribe
        // handlers receive events only while this screen exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_collection;
    }

    @Override
    protected void initData() {

        setTitle("");

        setupRecyclerView();

        subBtn.setOnClickListener(this);
        playAllBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        musicSortBtn.setOnClickListener(this);
        ideaCountTv.setOnClickListener(this);
        history_tv.setOnClickListener(this);

        // The retry action of the loading view repeats the same show-loading-then-load path as the
        // first load.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void setupRecyclerView() {
        // The count reads zero until refreshMusicList sets the real size.
        showMusicCount(0);
        RecyclerView.ItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(this)
                .size(DensityUtils.dp2px(this, 4))
                .colorResId(R.color.trans).build();
        musicRecyclerView.addItemDecoration(decoration);
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        musicRecyclerView.setHasFixedSize(true);
        musicRecyclerView.setNestedScrollingEnabled(false);

        playQueue = new ArrayList<>();
        musicItems = new ArrayList<>();
        // The adapter is given the musicItems list itself, so clearing, filling or reversing it
        // followed by notifyDataSetChanged changes what is shown.
        listAdapter = new MusicListAdapter(this, musicItems);
        musicRecyclerView.setAdapter(listAdapter);

        listAdapter.setListener(new MusicListAdapter.LikeListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Negative positions, such as RecyclerView's -1 for no position, are dropped
                // before musicItems.get.
                if (position < 0) {
                    return;
                }

                MusicInfo music = musicItems.get(position);
                // Tapping the track that is already playing opens the player with play type 0
                // instead of restarting it.
                if (MusicPlayerManager.getInstance().isPlaying() &&
                        music.getMediaId().equals(MusicPlayerManager.getInstance().getCurrentMediaId())) {
                    FreePlayerActivity.startDefault(MusicCollectionActivity.this);

                } else {
                    // The tapped item is mapped from its display position to its index in the
                    // loaded order. Example: with 10 tracks shown reversed, position 0 is queue
                    // index 9.
                    int index = playQueue.indexOf(music);
                    MusicPlayerManager.getInstance().playList(MusicCollectionActivity.this, playQueue, index);
                }
            }

            @Override
            public void onLike(int position) {
                MusicInfo musicInfo = listAdapter.getItem(position);
                // Like toggles through the presenter; the list icon changes later, when
                // onMusicStoreEvent arrives.
                if (musicInfo.isLike()) {
                    presenter.unlike(musicInfo.getMid());
                } else {
                    presenter.like(musicInfo);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        // The album id is read once and fixes the presenter, the history lookup and the
        // subscribe-event filter for this screen's life.
        collectionId = getIntent().getStringExtra("key_pid");
        presenter = new MusicCollectionPresenter(this, collectionId);
        loadData();
    }

    private void loadData() {
        showLoading();
        presenter.load();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);

        if (listAdapter != null) {
            // Both playback callbacks push the same playing flag and media id to the adapter, so
            // the highlighted row follows state and track changes.
            boolean isPlaying = MusicPlayerManager.getInstance().isPlaying();
            String mediaId = MusicPlayerManager.getInstance().getCurrentMediaId();
            listAdapter.setPlaying(isPlaying, mediaId);
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        if (listAdapter != null) {
            boolean isPlaying = MusicPlayerManager.getInstance().isPlaying();
            String mediaId = MusicPlayerManager.getInstance().getCurrentMediaId();
            listAdapter.setPlaying(isPlaying, mediaId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_music_collection, menu);
        setupMusicMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_share) {//分享
            // Sharing needs loaded detail with playInfo; otherwise the tap does nothing but is
            // reported as handled.
            if (detail != null && detail.playInfo != null) {
                ShareBean shareBean = new ShareBean(detail.playInfo.title,
                        detail.playInfo.description, detail.playInfo.imageUrl, detail.playInfo.shareUrl);
                shareBean.weiboDesc = getString(R.string.weibo_share_music_collection,
                        detail.playInfo.author, detail.playInfo.title);
                ShareActivity.start(this, ShareType.WEBPAGE, shareBean);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_btn://排序按钮
                toggleSort();
                break;
            case R.id.idea_count_tv://点击评论数
                if (detail != null) {
                    Bundle arg = new Bundle();
                    arg.putString("pid", collectionId);
                    // The ideas page is opened for the album (pid, type 1), with the comment count
                    // as its starting value.
                    arg.putInt("count", detail.playInfo.commentAmount);
                    arg.putInt("type", 1);
                    MusicFragmentActivity.start(BaseApplication.getInstance(), arg, MusicIdeaFragment.class, true);
                }
                break;
            case R.id.subscribe_btn://订阅按钮
                if (detail != null) {
                    // The button text is not changed here; it changes in onSubscribeEvent once the
                    // result is posted.
                    if (detail.playInfo.isSub()) {
                        presenter.unsubscribe();
                    } else {
                        presenter.subscribe();
                    }
                }
                break;
            case R.id.play_all_btn://播放全部
                // Play all always starts at index 0 of the loaded order, whatever the display
                // sort.
                if (playQueue != null && !playQueue.isEmpty()) {
                    MusicPlayerManager.getInstance().playList(this, playQueue, 0);
                }
                break;
            case R.id.download_btn:
                DownloadSelectActivity.start(this, musicItems);
                break;
            case R.id.history_tv:
                if (detail != null && playRecord != null) {
                    // findMusicIndex falls back to 0, so an unknown or empty mid resumes from the
                    // first track at the saved position.
                    int index = findMusicIndex(playRecord.mid, detail.movieList);

                    MusicPlayerManager.getInstance().playList(MusicCollectionActivity.this, detail.movieList, index);
                    // Example: playTime 180 on a track whose duration is 180 becomes 0, so no seek
                    // happens; playTime 95 is sent to seekTo as 95000.
                    if (index < detail.movieList.size() &&
                            playRecord.playTime == detail.movieList.get(index).getDuration()) {
                        //播放到最后就不用设置进度了
                        playRecord.playTime = 0;
                    }
                    if (playRecord.playTime > 0) {
                        MusicPlayerManager.getInstance().seekTo(playRecord.playTime * 1000);
                    }
                }
                break;
        }
    }

    /**
     * Linear search for the first track whose mid equals the given one. Example: mid "b" in [a, b,
     * c] gives 1, while a null or empty mid, or no match, gives 0.
     */
    private int findMusicIndex(String mid, List<MusicInfo> musics) {
        int index = 0;
        if (!TextUtils.isEmpty(mid)) {
            for (int i = 0; i < musics.size(); i++) {
                if (musics.get(i).getMid().equals(mid)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void showMusicCount(int num) {
        musicCountTv.setText(getString(R.string.music_collection_music_count, num));
    }

    @Override
    public void showDetail(MusicCollectionDetailBean info) {
        // Stored before binding, because the click, share and event handlers read detail later.
        detail = info;

        bindCollectionInfo(info.playInfo);
        setMusicList(detail.movieList);

        loadPlayHistory();
    }


    private void loadPlayHistory() {
        // The record arrives through a callback. Only a non-null record reveals the history button
        // and enables the resume path in onClick.
        PlayRecordTasks.loadPlayRecord(collectionId, new ResultCallback<PlayRecordInfo>() {
            @Override
            public void onResult(PlayRecordInfo info) {
                if (info != null) {
                    history_tv.setText(getString(R.string.music_info_history_tip, String.valueOf(info.movieTitle)));
                    history_tv.setVisibility(View.VISIBLE);
                    playRecord = info;
                }
            }
        });
    }

    @Override
    public void onDetailEmpty() {
        // An empty album shows the no-data state instead of content.
        loadingView.showNoDataWithSubtitle(R.string.load_no_data, R.string.music_collection_null_tip);
    }

    @Override
    public void onDetailError() {
        showError();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubscribeEvent(ResultMessage event) {
        // event.message is compared with this album's id, so subscribe results for other albums
        // are ignored. On a match the model and the button text are both updated from
        // event.success.
        if (event != null && !TextUtils.isEmpty(event.message) &&
                event.message.equals(collectionId)) {
            detail.playInfo.setIsSub(event.success);
            updateSubscribeButton(event.success);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStoreEvent(ResultInfo event) {
        if (event != null && !TextUtils.isEmpty(event.message)) {
            // Like results are passed to the adapter keyed by event.message, together with the new
            // like state.
            listAdapter.updateLike(event.message, event.success);
        }
    }

    @Override
    public void onLoginRequired() {
        RouteLauncher.openLogin();
    }

    private void bindCollectionInfo(MusicCollectionInfo info) {
        if (info != null) {
            int size = getResources().getDimensionPixelOffset(R.dimen.music_collection_image_size);
            ImageLoader.load(imageView, info.imageUrl, size, size);
            titleTv.setText(info.title);
            // A comment count of zero hides the idea count view, which is also the clickable entry
            // to the ideas page.
            if (info.commentAmount == 0) {
                ideaCountTv.setVisibility(View.GONE);
            } else {
                ideaCountTv.setVisibility(View.VISIBLE);
                ideaCountTv.setText(getString(R.string.idea_count, NumberFormatter.formatCount(info.commentAmount)));
            }
            authorTv.setText(getString(R.string.music_collection_author, info.author));
            updateSubscribeButton(info.isSub());
            descExpandTv.setText(info.description);
        }
    }

    private void updateSubscribeButton(boolean isSub) {
        subBtn.setText(isSub ?
                R.string.music_collection_subscribe_already :
                R.string.music_collection_subscribe);
    }

    private void setMusicList(List<MusicInfo> musics) {
        // Both lists are cleared before refilling, so a reload never appends to old data; a null
        // list leaves both empty.
        musicItems.clear();
        playQueue.clear();
        if (musics != null) {
            musicItems.addAll(musics);
            playQueue.addAll(musics);
        }
        // The like status is fetched first only when the list is non-empty and the account is not
        // logged in; in every other case the list refreshes at once.
        if (!musicItems.isEmpty() && !AccountManager.getInstance().isLoggedIn()) {
            MusicStoreTasks.updateLikeStatus(musicItems, new ResultCallback<Void>() {
                @Override
                public void onResult(Void aVoid) {
                    refreshMusicList();
                }
            });
        } else {
            refreshMusicList();
        }
    }

    private void refreshMusicList() {
        listAdapter.notifyDataSetChanged();
        // New data arrives in loaded order, so an ascending sort chosen earlier is reapplied by
        // reversing musicItems.
        if (sortOrder == 1) {
            Collections.reverse(musicItems);
        }
        showMusicCount(musicItems.size());
        showContent();
    }

    private void toggleSort() {
        // Flips between 0 and 1; the actual reordering happens in setSortOrder.
        if (sortOrder == 0) {
            setSortOrder(1);
        } else {
            setSortOrder(0);
        }
    }

    /**
     * Reverses the list in place instead of sorting it, so it depends on the list currently being
     * in the opposite order. Example: [1, 2, 3] shown descending becomes [3, 2, 1] after a switch
     * to ascending.
     */
    private void setSortOrder(int order) {
        sortOrder = order;
        musicSortBtn.setImageResource(sortOrder == 0 ?
                R.drawable.icon_music_list_sort_desc : R.drawable.icon_music_list_sort_asc);
        if (musicItems != null) {
            Collections.reverse(musicItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released and the bus registration is removed before the base class
        // tears the activity down.
        presenter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
