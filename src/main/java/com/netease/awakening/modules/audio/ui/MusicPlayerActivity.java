/*
 * Shows the current audio track of a collection and drives playback through MusicPlayerManager. An
 * intent picks a play type and supplies a collection id (pid) and track id (mid). The presenter
 * loads the collection detail, and showDetail hands its track list to the player. Player state and
 * metadata callbacks are ignored until that detail is stored, except for play type 0. After that
 * they update title, art, seek bar, speed label and play/pause icon, while a single-thread
 * scheduler ticks the progress once per second through the main-thread handler. Like, subscribe
 * and download results are matched against the current pid or mid before they are applied.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.download.MusicKeyUtil;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.model.ResultInfo;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.dialog.MusicCatalogDialog;
import com.netease.awakening.modules.audio.presenter.AlbumSubscribePresenter;
import com.netease.awakening.modules.audio.view.CollectionSubscribeView;
import com.netease.awakening.modules.idea.ui.MusicIdeaFragment;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.MusicStoreTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.vopen.download.ListenerAdapter;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.inputleak.InputLeakFixFactory;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Music player screen.
 */
@Deprecated
public class MusicPlayerActivity extends BaseMusicPlayerActivity implements View.OnClickListener, CollectionSubscribeView {

    /**
     * Intent extra keys read in handleIntent and showDetail; playTypeKey decides which of the
     * others are read, and playTimeKey holds a resume position that is compared with a track
     * duration and multiplied by 1000 before seeking.
     */
    public static String playTypeKey = "key_play_type";
    public static String pidKey = "key_pid";
    public static String midKey = "key_mid";
    public static String mediaIdKey = "key_media_id";
    public static String playTimeKey = "key_play_time";

    @BindView(R.id.image_iv)
    protected SimpleDraweeView imageView;

    @BindView(R.id.music_name_tv)
    protected TextView musicNameTv;

    @BindView(R.id.album_name_tv)
    protected TextView albumNameTv;

    @BindView(R.id.like_btn)
    protected ImageView likeBtn;

    @BindView(R.id.idea_count_tv)
    protected TextView ideaCountTv;

    @BindView(R.id.play_pause_btn)
    protected ImageView playPauseBtn;

    @BindView(R.id.previous_btn)
    protected View previousBtn;

    @BindView(R.id.next_btn)
    protected View nextBtn;

    @BindView(R.id.current_time_tv)
    protected TextView currentTimeTv;

    @BindView(R.id.total_time_tv)
    protected TextView totalTimeTv;

    @BindView(R.id.progress_seek_bar)
    protected SeekBar progressSeekBar;

    @BindView(R.id.download_btn)
    protected ImageView downloadBtn;

    @BindView(R.id.speed_btn)
    protected View speedBtn;

    @BindView(R.id.speed_tv)
    protected TextView speedTv;

    @BindView(R.id.timer_off_btn)
    protected View timerOffBtn;

    @BindView(R.id.txt_btn)
    protected View txtBtn;

    @BindView(R.id.catalog_btn)
    protected View catalogBtn;

    /**
     * Collection id and track id of the current track; set from the intent, then updated from each
     * metadata media id, and used to filter like, subscribe and download results.
     */
    private String pid;
    private String mid;

    /**
     * Created while the activity is constructed, so it posts to the main looper; progress ticks
     * and the delayed finish run through it so views are only touched on that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Starts at 1 to match speedSteps[1] (1.0) and the label set in initData; speedSteps and
     * speedLabels are parallel arrays of five entries indexed by it.
     */
    private int speedIndex = 1;
    private static float[] speedSteps = {0.7f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static String[] speedLabels = {"0.7", "1.0", "1.25", "1.5", "2.0"};

    /**
     * Last state accepted by onPlaybackStateChanged; updateProgress leaves the bar alone while it
     * is null.
     */
    private PlaybackStateCompat playbackState;

    /**
     * Handle of the repeating progress tick, replaced on each start; the scheduler itself is shut
     * down in onDestroy.
     */
    private ScheduledFuture<?> progressTask;
    private final ScheduledExecutorService scheduler = Executors
            .newSingleThreadScheduledExecutor();

    /**
     * Runs on the handler's thread; the scheduler posts it instead of calling updateProgress from
     * its worker thread.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Loaded collection with its track list; null until showDetail and reset on each new intent,
     * which is exactly what isPlayerReady checks.
     */
    private MusicCollectionDetailBean collectionDetail;
    private AlbumSubscribePresenter presenter;

    /**
     * Joined collection and track id that DelimitedStrings splits into pid and mid; comes from the
     * intent for play type 2 and from metadata afterwards.
     */
    private String mediaId;

    /**
     * 0 when the extra is absent; 1 and 3 carry pid and mid, 2 carries a media id, and only 1
     * resumes at the saved play time in showDetail.
     */
    private int playType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; the two @Subscribe handlers below depend on it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void initData() {
        setTitle("");
        setupSeekBar();
        // Index 1 matches the initial speedIndex, so label and index agree until the first
        // playback state or speed change.
        speedTv.setText(speedLabels[1]);
        progressSeekBar.setProgress(0);

        likeBtn.setOnClickListener(this);
        albumNameTv.setOnClickListener(this);

        playPauseBtn.setOnClickListener(this);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        downloadBtn.setOnClickListener(this);
        speedBtn.setOnClickListener(this);
        timerOffBtn.setOnClickListener(this);
        txtBtn.setOnClickListener(this);
        catalogBtn.setOnClickListener(this);
        ideaCountTv.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The presenter must exist before handleIntent, which calls presenter.loadDetail through
        // requestMusicInfo.
        presenter = new AlbumSubscribePresenter(this);
        DownloadManager2.getInstance().addListener(downloadListener);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d("MusicPlayerActivity", "onNewIntent");
        super.onNewIntent(intent);
        // showDetail reads the resume time from getIntent(), so the new intent replaces the old.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Clears all per-track state first. With collectionDetail gone, play types 1 to 3 ignore
     * player callbacks until the new detail arrives. Any other play type loads nothing and keeps
     * the placeholder texts.
     */
    private void handleIntent(Intent intent) {
        mediaId = null;
        pid = null;
        mid = null;
        collectionDetail = null;
        musicInfo = null;
        // Null shows the loading placeholders, zero comments and an unliked icon.
        updateMusicInfo(null);
        playType = intent.getIntExtra(playTypeKey, 0);
        // Types 1 and 3 pass pid and mid directly, type 2 passes a media id holding both.
        if (playType == 1 || playType == 3) {
            pid = intent.getStringExtra(pidKey);
            mid = intent.getStringExtra(midKey);
            requestMusicInfo();
        } else if (playType == 2) {
            mediaId = intent.getStringExtra(mediaIdKey);
            // The first part becomes pid and the second mid; fewer than two parts, or a null
            // result, closes the screen.
            String[] ids = DelimitedStrings.split(mediaId);
            if (ids == null || ids.length < 2) {
                finish();
                return;
            }

            pid = ids[0];
            mid = ids[1];

            requestMusicInfo();
        }
    }

    /**
     * The outcome comes back through the view callbacks this activity implements: showDetail,
     * onDetailEmpty or onDetailError.
     */
    private void requestMusicInfo() {
        presenter.loadDetail(pid);
    }

    /**
     * Play type 0 never waits for a collection; every other type is ready only after showDetail
     * stored the detail, and until then player callbacks and the transport buttons do nothing.
     */
    private boolean isPlayerReady() {
        return playType == 0
                || collectionDetail != null;
    }

    /**
     * Asks the presenter for the subscribe state of the current pid and mid; onSubscribeResult
     * applies an answer only if it still matches both.
     */
    private void loadMusicDetail() {
        presenter.subscribe(pid, mid);
    }

    @Override
    public void onPlaybackStateChanged(final PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        if (!isPlayerReady()) {
            return;
        }

        playbackState = state;
        // Keeps the speed label in line with the player; a speed not exactly in speedSteps leaves
        // label and index as they were.
        setSpeed(state.getPlaybackSpeed());
        switch (state.getState()) {
            case PlaybackStateCompat.STATE_NONE:
            case PlaybackStateCompat.STATE_STOPPED:
            case PlaybackStateCompat.STATE_PAUSED:
            case PlaybackStateCompat.STATE_ERROR:
                playPauseBtn.setImageResource(R.drawable.icon_music_player_play);
                stopProgressTimer();
                break;
            case PlaybackStateCompat.STATE_PLAYING:
                playPauseBtn.setImageResource(R.drawable.icon_music_player_pause);
                startProgressTimer();
                break;
            // Buffering stops the tick but keeps the icon, so the bar holds still until playing
            // resumes.
            case PlaybackStateCompat.STATE_BUFFERING:
                stopProgressTimer();
                break;
            default:
                Logger.d("MusicPlayerActivity", "onClick with state " + state.getState());
                break;
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        if (metadata == null || !isPlayerReady()) {
            return;
        }

        // A changed pid, or no loaded detail, reloads the collection; otherwise the track is
        // looked up in the list already loaded. Example: the same pid with a new mid only swaps
        // musicInfo and refreshes the subscribe state in onMusicChanged.
        mediaId = metadata.getDescription().getMediaId();
        String[] ids = DelimitedStrings.split(mediaId);
        if (ids != null && ids.length >= 2) {
            mid = ids[1];
            if (!ids[0].equals(pid) || collectionDetail == null) {
                pid = ids[0];
                requestMusicInfo();
            } else {
                musicInfo = findCurrentMusicInfo();
                updateMusicInfo(musicInfo);
            }
            onMusicChanged();
        }

        // The image tag remembers the last loaded art URL so the same URL is not loaded twice;
        // updateMusicInfo shares this tag.
        String artUrl = metadata.getDescription().getIconUri() == null ? null : metadata.getDescription().getIconUri().toString();
        if (imageView.getTag() == null || !imageView.getTag().equals(artUrl)) {
            ImageLoader.load(imageView, artUrl,
                    getResources().getDimensionPixelSize(R.dimen.music_player_image_size),
                    getResources().getDimensionPixelSize(R.dimen.music_player_image_size));
            imageView.setTag(artUrl);
        }
        musicNameTv.setText(metadata.getDescription().getTitle());
        albumNameTv.setText(metadata.getDescription().getDescription());

        // Duration is in milliseconds, the same unit as the seek bar and seekTo; for example
        // 185000 sets the max to 185000 and shows 185 seconds as 03:05.
        int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(duration);
        totalTimeTv.setText(DateUtils.formatElapsedTime(duration / 1000));
    }

    /**
     * Runs on every metadata change with a valid media id; resets the download icon and flag until
     * the subscribe result arrives.
     */
    private void onMusicChanged() {
        if (catalogView != null) {
            catalogView.setCurrentMid(mid);
        }

        updateDownloadState(false);
        loadMusicDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.like_btn:
                toggleLike();
                break;
            case R.id.album_name_tv:
                if (pid != null) {
                    MusicCollectionActivity.launch(this, pid);
                }
                break;
            case R.id.previous_btn:
                if (isPlayerReady()) {
                    MusicPlayerManager.getInstance().previous();
                }
                break;
            case R.id.play_pause_btn:
                // Decides from the manager's current state, not the cached playbackState;
                // connecting and buffering count as playing, so a tap then pauses.
                if (isPlayerReady()) {
                    PlaybackStateCompat st = MusicPlayerManager.getInstance().getPlaybackState();
                    if (st != null) {
                        switch (st.getState()) {
                            case PlaybackStateCompat.STATE_NONE:
                            case PlaybackStateCompat.STATE_STOPPED:
                            case PlaybackStateCompat.STATE_PAUSED:
                            case PlaybackStateCompat.STATE_ERROR:
                                MusicPlayerManager.getInstance().play();
                                // The tick starts right away instead of waiting for the next
                                // playback state.
                                startProgressTimer();
                                break;
                            case PlaybackStateCompat.STATE_PLAYING:
                            case PlaybackStateCompat.STATE_BUFFERING:
                            case PlaybackStateCompat.STATE_CONNECTING:
                                MusicPlayerManager.getInstance().pause();
                                stopProgressTimer();
                                break;
                            default:
                                Logger.d("MusicPlayerActivity", "onClick with state " + st.getState());
                                break;
                        }
                    }
                }
                break;
            case R.id.next_btn:
                if (isPlayerReady()) {
                    MusicPlayerManager.getInstance().next();
                }
                break;
            case R.id.download_btn:
                downloadMusic();
                break;
            case R.id.speed_btn:
                changeSpeed();
                break;
            case R.id.timer_off_btn:
                MusicTimerOffActivity.start(this);
                break;
            case R.id.txt_btn:
                openMusicText();
                break;
            case R.id.catalog_btn:
                showCatalog();
                break;
            case R.id.idea_count_tv:
                // Passes the track id, the current comment count and type 0 to the comment
                // fragment, started with the application context.
                if (musicInfo != null) {
                    Bundle args = new Bundle();
                    args.putString("mid", mid);
                    args.putInt("count", musicInfo.getCommentAmount());
                    args.putInt("type", 0);
                    MusicFragmentActivity.start(BaseApplication.getInstance(), args, MusicIdeaFragment.class, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_music_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing needs a loaded track; without one the item is still consumed and nothing
            // happens.
            if (musicInfo != null) {
                ShareBean shareBean = new ShareBean(musicInfo.getMovieTitle(), musicInfo.getPlayTitle(), musicInfo.getArtUrl(), musicInfo.getShareUrl());
                shareBean.weiboDesc = getString(R.string.weibo_share_music, musicInfo.getAuthor(), musicInfo.getMovieTitle());
                shareBean.mediaUrl = musicInfo.getSource();
                ShareActivity.start(this, ShareType.MUSIC, shareBean);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void showDetail(MusicCollectionDetailBean detailBean) {
        // Storing the detail first makes isPlayerReady true for every play type.
        collectionDetail = detailBean;
        musicInfo = findCurrentMusicInfo();
        updateMusicInfo(musicInfo);
        // Falls back to index 0 when mid is empty or not in the list.
        int index = indexOfMusic(mid, collectionDetail.movieList);
        if (playType == 1) {
            MusicPlayerManager.getInstance().playList(this, collectionDetail.movieList, index);
            // The saved time shares the unit of getDuration; a value equal to the track's duration
            // counts as finished and restarts at 0. Example: 300 on a 300-long track plays from
            // the start, 120 seeks to 120000. The size check covers an empty list, where index is
            // still 0.
            long pos = getIntent().getLongExtra(playTimeKey, 0L);
            if (index < collectionDetail.movieList.size() && pos == collectionDetail.movieList.get(index).getDuration()) {
                pos = 0;
            }
            if (pos > 0) {
                MusicPlayerManager.getInstance().seekTo(pos * 1000);
            }
        } else {
            // Copies the media id from the intent or metadata onto the current track before the
            // list is handed to the player.
            if (musicInfo != null && mediaId != null) {
                musicInfo.setMediaId(mediaId);
            }
            MusicPlayerManager.getInstance().playList(this, collectionDetail.movieList, index);
            // State callbacks that arrived before the detail were dropped, so the current state is
            // applied once by hand to set icon, speed and tick.
            PlaybackStateCompat state = MusicPlayerManager.getInstance().getPlaybackState();
            if (state != null) {
                onPlaybackStateChanged(state);
            }
        }
    }

    @Override
    public void onDetailEmpty() {
        // Only closes the screen when nothing is playable yet; once ready, an empty reload keeps
        // the current track shown. The finish waits 2000 ms so the toast stays visible.
        if (!isPlayerReady()) {
            ToastUtil.showShortToastByResId(this, R.string.music_info_null_tip);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Same rule as onDetailEmpty: the screen closes only while it is still not ready.
     */
    @Override
    public void onDetailError() {
        if (!isPlayerReady()) {
            ToastUtil.showShortToastByResId(this, R.string.net_close_error);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Linear search on mid that returns 0 both for an empty mid and for a mid not found. Example:
     * the mid of the third entry returns 2, an unknown mid returns 0.
     */
    private int indexOfMusic(String mid, List<MusicInfo> list) {
        int i = 0;
        if (!TextUtils.isEmpty(mid)) {
            for (; i < list.size(); i++) {
                MusicInfo mi = list.get(i);
                if (mi.getMid().equals(mid)) {
                    return i;
                }
            }
            i = 0;
        }
        return i;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStoreEvent(ResultInfo event) {
        // The event's message carries a track id; only events for the current mid apply, with
        // success taken as the new liked value.
        if (event == null || TextUtils.isEmpty(event.message)
                || !event.message.equals(mid)) {
            return;
        }

        if (musicInfo != null) {
            musicInfo.setLike(event.success);
        }
        updateLikeState(event.success);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdeaSendSuccess(NetTasks.TaskRequest taskRequest) {
        // Every TaskRequest event adds one to the shown count, without checking which track it
        // belongs to.
        if (musicInfo != null) {
            musicInfo.setCommentAmount(musicInfo.getCommentAmount() + 1);
            updateCommentCount(musicInfo.getCommentAmount());
        }
    }

    /**
     * Null when there is no mid, no detail, no list or no entry with that mid; otherwise the first
     * match.
     */
    private MusicInfo findCurrentMusicInfo() {
        if (mid == null || collectionDetail == null) {
            return null;
        }

        if (collectionDetail.movieList != null) {
            for (MusicInfo m : collectionDetail.movieList) {
                if (m.getMid().equals(mid)) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Current track from the loaded collection; null while loading or when mid is not in the list,
     * and then like, text, download, share and comments all do nothing.
     */
    private MusicInfo musicInfo;

    private void updateMusicInfo(final MusicInfo info) {
        if (info != null) {
            if (imageView.getTag() == null || !imageView.getTag().equals(info.getArtUrl())) {
                ImageLoader.load(imageView, info.getArtUrl(),
                        getResources().getDimensionPixelSize(R.dimen.music_player_image_size),
                        getResources().getDimensionPixelSize(R.dimen.music_player_image_size));
                imageView.setTag(info.getArtUrl());
            }
            musicNameTv.setText(info.getTitle());
            albumNameTv.setText(info.getPlayTitle());
            updateCommentCount(info.getCommentAmount());

            // When logged in, the flag already on the track is used; otherwise the liked state is
            // queried by mid and the callback writes it onto the captured info before updating the
            // icon.
            if (AccountManager.getInstance().isLoggedIn()) {
                updateLikeState(info.isLike());
            } else {
                MusicStoreTasks.isLiked(mid, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean isLiked) {
                        info.setLike(isLiked);
                        updateLikeState(isLiked);
                    }
                });
            }
        } else {
            // Placeholder texts shown while the detail loads.
            musicNameTv.setText("正在加载标题...");
            albumNameTv.setText("正在加载合集...");
            updateCommentCount(0);
            updateLikeState(false);
        }
    }

    private void updateCommentCount(int count) {
        ideaCountTv.setText(getString(R.string.idea_count, NumberFormatter.formatCount(count)));
    }

    private void updateLikeState(boolean isLiked) {
        likeBtn.setImageResource(isLiked ? R.drawable.icon_music_play_like_true : R.drawable.icon_music_play_like_false);
    }

    /**
     * Compares floats exactly, so only the five listed values match.
     */
    private void setSpeed(float speed) {
        for (int index = 0; index < speedSteps.length; index++) {
            if (speedSteps[index] == speed) {
                speedIndex = index;
                speedTv.setText(speedLabels[index]);
                break;
            }
        }
    }

    /**
     * Liking sends the whole track and unliking only its mid; the icon is not changed here but in
     * onMusicStoreEvent.
     */
    private void toggleLike() {
        if (musicInfo != null) {
            if (musicInfo.isLike()) {
                presenter.unlike(mid);
            } else {
                presenter.like(musicInfo);
            }
        }
    }

    private void setupSeekBar() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and timer updates alike, turning milliseconds into whole
                // seconds for the label.
                currentTimeTv.setText(DateUtils.formatElapsedTime(progress / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick during a drag so timer updates do not move the thumb under the
                // finger.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is already in milliseconds, so it goes to seekTo unchanged.
                MusicPlayerManager.getInstance().seekTo((long) seekBar.getProgress());
                startProgressTimer();
            }
        });
    }

    /**
     * Cancels any earlier tick first so only one is scheduled; the first tick comes after 100 ms,
     * then every 1000 ms. The shutdown check skips scheduling after onDestroy, where
     * scheduleAtFixedRate would throw RejectedExecutionException.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        if (!scheduler.isShutdown()) {
            progressTask = scheduler.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.post(progressUpdater);
                        }
                    }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressTimer() {
        if (progressTask != null) {
            // false lets a tick that is already running finish; the field is not cleared, and
            // cancelling an already cancelled future has no effect.
            progressTask.cancel(false);
        }
    }

    /**
     * While the value checked against STATE_PLAYING is playing, the position is extrapolated:
     * getPosition() plus the time since getLastPositionUpdateTime(), scaled by getPlaybackSpeed().
     * Example: a position of 10000, updated 2000 ms ago, at speed 1.5 gives 13000 on the seek bar.
     */
    private void updateProgress() {
        if (playbackState == null) {
            return;
        }

        // The compound assignment narrows the float product back to long, dropping any fraction.
        long currentPosition = playbackState.getPosition();
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            long timeDelta = SystemClock.elapsedRealtime() - playbackState.getLastPositionUpdateTime();
            currentPosition += (int) timeDelta * playbackState.getPlaybackSpeed();
        }
        progressSeekBar.setProgress((int) currentPosition);
    }

    @Override
    public void onSubscribeResult(String pid, String mid, boolean subscribed) {
        // Results for a track that is no longer current are ignored.
        if (pid.equals(this.pid) && mid.equals(this.mid)) {
            updateDownloadState(subscribed);
        }
    }

    private void downloadMusic() {
        // The downloading flag, set only by updateDownloadState, blocks a new request for a track
        // already marked as downloaded.
        if (musicInfo == null || downloading) {
            return;
        }

        // Asynchronous: if the track is already known, only a toast is shown; otherwise storage
        // permission is requested before the download starts.
        DownloadTasks.queryDownloaded(pid, mid, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isDownloaded) {
                if (isDownloaded) {
                    ToastUtil.showShortToast(App.appContext, "音频已在下载队列中");
                } else {
                    requestStoragePermission(new BasePermissionActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            DownloadUtil.startDownload(musicInfo);
                            ToastUtil.showShortToast(App.appContext, "已加入下载队列");
                        }

                        @Override
                        public void onDenied() {
                            ToastUtil.showShortToastByResId(MusicPlayerActivity.this, R.string.permission_storage_err);
                        }
                    });
                }
            }
        });
    }

    /**
     * True once the subscribe result or a finished download matches the current track, and reset
     * on every track change.
     */
    private boolean downloading = false;

    private ListenerAdapter downloadListener = new ListenerAdapter() {
        @Override
        public void onFinish(String musicKey, String path) {
            // The music key splits into parts where index 1 is the collection id and index 2 the
            // track id; other kinds of key and other tracks are ignored.
            if (!MusicKeyUtil.isMusicKey(musicKey)) {
                return;
            }
            String[] ss = MusicKeyUtil.splitMusicKey(musicKey);
            if (ss.length >= 3
                    && ss[1].equals(pid)
                    && ss[2].equals(mid)) {
                updateDownloadState(true);
            }
        }
    };

    private void updateDownloadState(boolean isDownloaded) {
        downloading = isDownloaded;
        downloadBtn.setImageResource(isDownloaded ? R.drawable.icon_music_player_downloaded : R.drawable.icon_music_player_download);
    }

    /**
     * Cycles through the steps and wraps; from index 4 (2.0), (4 + 1) % 5 gives 0, so 0.7.
     */
    private void changeSpeed() {
        speedIndex = (speedIndex + 1) % speedSteps.length;
        MusicPlayerManager.getInstance().setSpeed(speedSteps[speedIndex]);
        speedTv.setText(speedLabels[speedIndex]);
    }

    private void openMusicText() {
        if (musicInfo != null) {
            MusicTxtActivity.start(this, musicInfo);
        }
    }

    /**
     * Created on the first showCatalog and reused; null before that, which onMusicChanged checks.
     */
    MusicCatalogDialog catalogView;

    /**
     * Needs a loaded collection. The selection listener reads collectionDetail when a row is
     * picked, so it follows later reloads. List and current mid are refreshed on each open, and
     * the downloaded mids are filled in when the asynchronous query returns.
     */
    private void showCatalog() {
        if (collectionDetail == null) {
            return;
        }

        if (catalogView == null) {
            catalogView = new MusicCatalogDialog(this);
            catalogView.setListener(new MusicCatalogDialog.SelectListener() {
                @Override
                public void onMusicSelected(String mid) {
                    for (MusicInfo m : collectionDetail.movieList) {
                        if (m.getMid().equals(mid)) {
                            // indexOf yields the first equal entry in the list.
                            int index = collectionDetail.movieList.indexOf(m);
                            MusicPlayerManager.getInstance().playList(
                                    MusicPlayerActivity.this, collectionDetail.movieList, index);
                        }
                    }
                }
            });
        }

        DownloadTasks.loadDownloadUrls(pid, new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> mids) {
                catalogView.setLocalMids(mids);
            }
        });

        catalogView.setMusicList(collectionDetail.movieList, false);
        catalogView.setCurrentMid(mid);
        catalogView.show();
    }

    @Override
    protected void onDestroy() {
        // Tear-down undoes the setup: the timer is cancelled and the scheduler stopped, then the
        // download listener, EventBus registration and presenter are released.
        super.onDestroy();
        InputLeakFixFactory.create().fixLeak(this);
        stopProgressTimer();
        scheduler.shutdown();
        DownloadManager2.getInstance().removeListener(downloadListener);
        EventBus.getDefault().unregister(this);
        presenter.release();
    }
}
