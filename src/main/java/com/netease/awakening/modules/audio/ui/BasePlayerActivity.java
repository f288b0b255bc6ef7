/*
 * Drives the audio player screen, leaving subclasses to supply how collection details load and
 * what the album, comment and catalog buttons open. The player's metadata callbacks split the
 * media id into album and music ids. They then either look the track up in the already loaded
 * collection or ask the subclass to load it, and showDetail hands the result back to fill titles,
 * like state and comment count. Playback state callbacks switch the play icon and start or stop a
 * once-a-second progress timer. Download, like and comment results arrive through a download
 * listener, EventBus events and the presenter, and each is applied only when its ids match the
 * current albumId and musicId. Registration happens in onCreate and initListeners, and onDestroy
 * undoes it.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.download.MusicKeyUtil;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.model.ResultInfo;
import com.netease.awakening.modules.audio.bean.ICollectionDetail;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.presenter.SubscribePresenter;
import com.netease.awakening.modules.audio.view.SubscribeView;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.MusicStoreTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.download.ListenerAdapter;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.inputleak.InputLeakFixFactory;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.utils.network.NetworkUtils;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 播放控制界面，UI和基本操作
 * <p/>
 * 子类提供MusicInfo
 */
public abstract class BasePlayerActivity extends BaseMusicPlayerActivity implements View.OnClickListener, AccountListener, SubscribeView {

    /**
     * Matched by index: SPEED_VALUES[i] is the speed sent to the player and SPEED_LABELS[i] is the
     * text shown for it, so both arrays must keep the same length and order; index 1 (1.0) is the
     * starting speed.
     */
    private static float[] SPEED_VALUES = new float[]{0.7f, 1.0f, 1.25f, 1.5f, 2f};
    private static String[] SPEED_LABELS = new String[]{"0.7", "1.0", "1.25", "1.5", "2.0"};


    @BindView(R.id.image_iv)
    protected SimpleDraweeView imageView;

    @BindView(R.id.music_name_tv)
    protected TextView musicNameTv;

    @BindView(R.id.album_name_tv)
    protected TextView albumNameTv;

    @BindView(R.id.like_btn)
    protected ImageView likeBtn;
    /**
     * 评论数量
     */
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
    /**
     * 下载按钮
     */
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
     * 专辑id
     */
    protected String albumId;
    /**
     * 歌曲id
     */
    protected String musicId;
    /**
     * 当前MusicInfo及其所属的ICollectionDetail
     */
    protected MusicInfo musicInfo;
    protected ICollectionDetail collectionDetail;

    /**
     * Raw media id from the last metadata, the delimited string that album and music ids are split
     * from.
     */
    protected String mediaId;
    /**
     * 主线程Handler，用于刷新进度和延迟关闭界面
     */
    protected final Handler handler = new Handler();

    private SubscribePresenter presenter;

    /**
     * Last playback state seen, seeded in initData and replaced by onPlaybackStateChanged;
     * updateProgress estimates the position from it.
     */
    private PlaybackStateCompat playbackState;
    /**
     * Index into SPEED_VALUES/SPEED_LABELS, starting at 1 to match the 1.0 label set in initData.
     */
    private int speedIndex = 1;

    /**
     * Background thread that only ticks the progress timer; the UI work itself is posted back to
     * handler.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Handle of the running progress tick, kept so stopProgressTimer can cancel it; null until the
     * first start.
     */
    private ScheduledFuture<?> progressTimer;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both registrations are undone in onDestroy, so onCreate and onDestroy must stay paired.
        EventBus.getDefault().register(this);
        AccountListenerRegistry.getInstance().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void initData() {
        setTitle("");
        initSeekBarListener();
        speedTv.setText(SPEED_LABELS[1]);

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

        // Reads the player's current metadata and state so the seek bar and total time show
        // correctly before the first callback arrives; without both, the bar stays at zero.
        MediaMetadataCompat metadata = MusicPlayerManager.getInstance().getMediaMetadata();
        playbackState = MusicPlayerManager.getInstance().getPlaybackState();
        if (metadata != null && playbackState != null) {
            updateDuration(metadata);
            updateProgress();
        } else {
            progressSeekBar.setProgress(0);
        }
    }

    @Override
    protected void initListeners() {
        // The presenter must exist before anything calls toggleLike or onDestroy, which use it
        // without a null check.
        presenter = createPresenter();
        DownloadManager2.getInstance().addListener(downloadListener);
        resetMusicInfo(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.log("BasePlayerActivity", "onNewIntent");
        super.onNewIntent(intent);
        // The subclasses read the resume time from getIntent(), so the new intent replaces the old.
        setIntent(intent);
        resetMusicInfo(intent);
    }

    /**
     * 初始化和onNewIntent中被调用，用于重置音频信息
     */
    protected void resetMusicInfo(Intent intent) {
        // Clearing albumId and collectionDetail makes the next onMetadataChanged treat the album
        // as new and call loadMusicInfo instead of reusing stale details.
        mediaId = null;
        albumId = null;
        musicId = null;
        collectionDetail = null;
        musicInfo = null;

        updateMusicInfoViews(null);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        // Callbacks are ignored until the subclass reports the player ready, so playbackState and
        // the speed label keep their last values until then.
        if (isPlayerReady()) {
            playbackState = state;
            syncSpeedIndex(state.getPlaybackSpeed());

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
                // Buffering stops the tick but leaves the play/pause icon as it was.
                case PlaybackStateCompat.STATE_BUFFERING:
                    stopProgressTimer();
                    break;
                default:
                    Logger.log("BasePlayerActivity", "onClick with state " + state.getState());
            }
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        super.onMetadataChanged(metadata);
        if (metadata == null || !isPlayerReady()) {
            return;
        }

        mediaId = metadata.getDescription().getMediaId();
        // The first part of the id is taken as the album id and the second as the music id; ids
        // with fewer than two parts update only the metadata views.
        String[] id = DelimitedStrings.split(mediaId);
        if (id != null && id.length >= 2) {
            musicId = id[1];

            // Same album with details already loaded: the track is looked up locally with no new
            // request, for example when skipping to the next track of the same album.
            if (id[0].equals(albumId)
                    && collectionDetail != null) {

                musicInfo = findCurrentMusicInfo();
                updateMusicInfoViews(musicInfo);
            } else {
                albumId = id[0];
                loadMusicInfo();
            }

            refreshDownloadState();
        }
        updateMetadataViews(metadata);
    }

    /**
     * 用metadata更新界面
     */
    protected void updateMetadataViews(MediaMetadataCompat metadata) {
        String artUrl = null;
        if (metadata.getDescription().getIconUri() != null) {
            artUrl = metadata.getDescription().getIconUri().toString();
        }
        // The image tag holds the last loaded URL so the same art is not reloaded on every
        // metadata change; a null artUrl still reloads when the tag is set, because the tag cannot
        // equal null.
        if (imageView.getTag() == null || !imageView.getTag().equals(artUrl)) {
            ImageLoader.load(imageView, artUrl,
                    getResources().getDimensionPixelSize(R.dimen.music_player_image_size),
                    getResources().getDimensionPixelSize(R.dimen.music_player_image_size));
            imageView.setTag(artUrl);
        }
        musicNameTv.setText(metadata.getDescription().getTitle());
        albumNameTv.setText(metadata.getDescription().getDescription());

        updateDuration(metadata);
        updateProgress();
    }

    /**
     * 重置下载状态并刷新播放状态
     */
    protected void refreshDownloadState() {
        // Clears the downloaded mark for the new track; onSubscribeResult or the download listener
        // sets it again if the track turns out to be downloaded.
        updateDownloadButton(false);

        refreshPlayState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.idea_count_tv:
                openIdeas();
                break;
            case R.id.download_btn:
                downloadCurrent();
                break;
            case R.id.like_btn:
                toggleLike();
                break;
            case R.id.album_name_tv:
                openAlbum();
                break;
            case R.id.previous_btn:
                playPrevious();
                break;
            case R.id.play_pause_btn:
                // Acts on the player's live state rather than the cached playbackState, so the
                // toggle matches what is actually playing; connecting and buffering count as
                // playing and are paused.
                if (isPlayerReady()) {
                    PlaybackStateCompat state = MusicPlayerManager.getInstance().getPlaybackState();
                    if (state != null) {
                        switch (state.getState()) {
                            case PlaybackStateCompat.STATE_NONE:
                            case PlaybackStateCompat.STATE_STOPPED:
                            case PlaybackStateCompat.STATE_PAUSED:
                            case PlaybackStateCompat.STATE_ERROR:
                                MusicPlayerManager.getInstance().play();
                                startProgressTimer();
                                break;
                            case PlaybackStateCompat.STATE_PLAYING:
                            case PlaybackStateCompat.STATE_BUFFERING:
                            case PlaybackStateCompat.STATE_CONNECTING:
                                MusicPlayerManager.getInstance().pause();
                                stopProgressTimer();
                                break;
                            default:
                                Logger.log("BasePlayerActivity", "onClick with state " + state.getState());
                        }
                    }
                }
                break;
            case R.id.next_btn:
                playNext();
                break;
            case R.id.speed_btn:
                switchSpeed();
                break;
            case R.id.timer_off_btn:
                MusicTimerOffActivity.start(this);
                break;
            case R.id.txt_btn:
                openTxt();
                break;
            case R.id.catalog_btn:
                openCatalog();
                break;
        }
    }

    /**
     * Stores the loaded details and re-resolves the current track from them; musicInfo stays null
     * if the track id is not in the list.
     */
    public void showDetail(ICollectionDetail collectionDetail) {
        this.collectionDetail = collectionDetail;

        musicInfo = findCurrentMusicInfo();
        updateMusicInfoViews(musicInfo);
    }

    /**
     * 音频信息为空，若未在播放则提示并关闭界面
     */
    @Override
    public void onDetailEmpty() {
        // An empty result only closes the screen when nothing is playing; while audio plays, the
        // screen stays with the loading placeholders.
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
     * 信息加载错误，若未在播放则提示并关闭界面
     */
    @Override
    public void onDetailError() {
        // Same rule as onDetailEmpty, with the network error message.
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
     * 从合集中查找当前歌曲的MusicInfo
     */
    protected MusicInfo findCurrentMusicInfo() {
        // Returns null until both the music id and the details are known, and when the id is not
        // found in the list.
        if (musicId == null || collectionDetail == null) {
            return null;
        }
        List<? extends MusicInfo> musicInfoList = collectionDetail.getMusicList();
        if (musicInfoList == null) {
            return null;
        }
        for (MusicInfo musicInfo : musicInfoList) {
            if (musicInfo.getMid().equals(musicId)) {
                return musicInfo;
            }
        }
        return null;
    }

    /**
     * Returns the position of musicId in musicList, falling back to 0 when the id is empty or
     * absent; for example, an id matching the third item gives 2, and an unknown id gives 0, the
     * same as the first item. musicList must not be null when musicId is set.
     */
    protected int indexOfMusic(String musicId, List<? extends MusicInfo> musicList) {
        int currentIndex = 0;
        if (!TextUtils.isEmpty(musicId)) {
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).getMid().equals(musicId)) {
                    currentIndex = i;
                    break;
                }
            }
        }
        return currentIndex;
    }

    /**
     * 未登录时打开登录页
     */
    public void reportPageView() {
        RouteLauncher.openLogin();
    }

    /**
     * 更新界面信息
     */
    protected void updateMusicInfoViews(MusicInfo musicInfo) {
        if (musicInfo != null) {

            // Compares against the tag set by either view-updating method, so switching from
            // metadata art to the same MusicInfo art does not reload the image.
            if (imageView.getTag() == null || !imageView.getTag().equals(musicInfo.getArtUrl())) {
                ImageLoader.load(imageView, musicInfo.getArtUrl(),
                        getResources().getDimensionPixelSize(R.dimen.music_player_image_size),
                        getResources().getDimensionPixelSize(R.dimen.music_player_image_size));
                imageView.setTag(musicInfo.getArtUrl());
            }
            musicNameTv.setText(musicInfo.getTitle());
            albumNameTv.setText(musicInfo.getPlayTitle());

            updateIdeaCount(musicInfo.getCommentAmount());

            // Logged-in users get the like flag from the loaded info; otherwise the flag is
            // fetched by music id and written back into musicInfo before the icon is updated.
            if (AccountManager.getInstance().isLoggedIn()) {
                updateLikeState(musicInfo.isLike());
            } else {
                MusicStoreTasks.isLiked(musicId, new ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean liked) {
                        musicInfo.setLike(liked);
                        updateLikeState(liked);
                    }
                });
            }
        } else {
            // A null info resets every field to loading text, zero comments and not liked.
            musicNameTv.setText("正在加载标题...");
            albumNameTv.setText("正在加载合集...");
            updateIdeaCount(0);
            updateLikeState(false);
        }

        // With no network and no playback, the screen shows the network error and closes after 600
        // ms, whichever branch ran above.
        if (!NetworkUtils.isConnected(this) && !isPlayerReady()) {
            ToastUtil.showShortToastByResId(this, R.string.net_close_error);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        }
    }

    private void updateIdeaCount(int count) {
        ideaCountTv.setText(getString(R.string.idea_count, NumberFormatter.formatCount(count)));
    }

    /**
     * @param liked isLike
     */
    private void updateLikeState(boolean liked) {
        // 更新喜欢状态
        likeBtn.setImageResource(liked ?
                R.drawable.icon_music_play_like_true : R.drawable.icon_music_play_like_false);
    }

    /**
     * Aligns the speed button with the player's actual speed; a speed not in SPEED_VALUES leaves
     * speedIndex and the label unchanged. Exact float comparison works because the player is set
     * from these same values.
     */
    private void syncSpeedIndex(float speed) {
        for (int i = 0; i < SPEED_VALUES.length; i++) {
            if (SPEED_VALUES[i] == speed) {
                speedIndex = i;
                speedTv.setText(SPEED_LABELS[i]);
                return;
            }
        }
    }

    /**
     * 切换喜欢状态
     */
    protected void toggleLike() {
        // Does nothing until musicInfo is resolved; the like flag is then updated through
        // onMusicStoreEvent rather than here.
        if (musicInfo != null) {
            if (musicInfo.isLike()) {
                presenter.unlike(musicId);
            } else {
                presenter.like(musicInfo);
            }
        }
    }


    private void initSeekBarListener() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The seek bar range is in milliseconds, so the progress is divided by 1000 to get
                // seconds, for example 65000 shows 01:05.
                currentTimeTv.setText(DateUtils.formatElapsedTime(i / 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the tick while the thumb is dragged keeps timer updates from moving the
                // bar under the finger.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlaybackStateCompat state = MusicPlayerManager.getInstance().getPlaybackState();
                if (state != null) {
                    // A stopped player is started before seeking, so releasing the thumb also
                    // resumes playback from that point.
                    if (state.getState() == PlaybackStateCompat.STATE_STOPPED) {
                        MusicPlayerManager.getInstance().play();
                    }
                    MusicPlayerManager.getInstance().seekTo(seekBar.getProgress());
                    startProgressTimer();
                }
            }
        });
    }

    private void startProgressTimer() {
        // Cancelling first keeps at most one tick running however often start is called.
        stopProgressTimer();
        // After onDestroy shuts the scheduler down, scheduling would throw, so the timer simply
        // does not restart.
        if (!scheduler.isShutdown()) {
            // First tick after 100 ms, then every 1000 ms; each tick posts progressRunnable to the
            // main thread because views may only change there.
            progressTimer = scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    handler.post(progressRunnable);
                }
            }, 100, 1000, TimeUnit.MILLISECONDS);
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            // Passing false lets a tick already running finish rather than interrupting it.
            progressTimer.cancel(false);
        }
    }

    private void updateDuration(MediaMetadataCompat metadata) {
        if (metadata != null) {
            // The duration is in milliseconds and becomes the seek bar maximum; for example 185000
            // gives a total of 03:05.
            int duration = (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
            progressSeekBar.setProgress(0);
            progressSeekBar.setMax(duration);
            totalTimeTv.setText(DateUtils.formatElapsedTime(duration / 1000));
        }
    }

    private void updateProgress() {
        if (playbackState == null) {
            return;
        }
        long currentPosition = playbackState.getPosition();
        // While playing, the position is extrapolated from the last report: position 30000 ms,
        // reported 2000 ms ago at speed 1.5, gives 30000 + 2000 × 1.5 = 33000. In any other state
        // the reported position is used as is.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            // 播放中：按上次位置更新后经过的时间和播放速度估算当前位置
            long timeDelta = SystemClock.elapsedRealtime() -
                    playbackState.getLastPositionUpdateTime();
            currentPosition += (int) timeDelta * playbackState.getPlaybackSpeed();
        }
        progressSeekBar.setProgress((int) currentPosition);
    }

    @Override
    public void onSubscribeResult(String albumId, String musicId, boolean isSubscribe) {
        // Results for a track the screen has moved away from are dropped.
        if (!albumId.equals(this.albumId) || !musicId.equals(this.musicId)) {
            return;
        }
        updateDownloadButton(isSubscribe);
    }

    /**
     * Set only by updateDownloadButton; while true, the download button does nothing.
     */
    private boolean downloading = false;

    /**
     * 下载
     */
    private void downloadCurrent() {
        if (musicInfo == null || downloading) {
            return;
        }
        // Checks the local download records first, and asks for storage permission only when the
        // track is not already there.
        DownloadTasks.queryDownloaded(albumId, musicId, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean downloaded) {
                if (downloaded) {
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
                            ToastUtil.showShortToastByResId(BasePlayerActivity.this, R.string.permission_storage_err);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新下载按钮
     */
    private void updateDownloadButton(boolean downloading) {
        // Keeps the flag and the icon in step, so the downloaded icon always means downloadCurrent
        // is blocked.
        this.downloading = downloading;
        if (downloading) {
            downloadBtn.setImageResource(R.drawable.icon_music_player_downloaded);
        } else {
            downloadBtn.setImageResource(R.drawable.icon_music_player_download);
        }
    }

    private void switchSpeed() {
        // Cycles through the speeds and wraps to the start: from index 4 (2.0), (4 + 1) % 5 = 0
        // gives 0.7.
        speedIndex++;
        speedIndex = speedIndex % SPEED_VALUES.length;
        MusicPlayerManager.getInstance().setSpeed(SPEED_VALUES[speedIndex]);
        speedTv.setText(SPEED_LABELS[speedIndex]);
    }

    private void openTxt() {
        if (musicInfo != null) {
            // Column tracks need the column purchase flag, which assumes collectionDetail is a
            // ColumnDetailBean whenever musicInfo is a ColumnMusicInfo.
            if (musicInfo instanceof ColumnMusicInfo) {
                MusicTxtActivity.startForColumn(this, ((ColumnMusicInfo) musicInfo),
                        ((ColumnDetailBean) collectionDetail).columns.isBuy());
            } else {
                MusicTxtActivity.start(this, musicInfo);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputLeakFixFactory.create().fixLeak(this);
        // The timer is cancelled before the scheduler shuts down, and the listener, EventBus and
        // account registrations from onCreate and initListeners are removed.
        stopProgressTimer();
        scheduler.shutdown();
        DownloadManager2.getInstance().removeListener(downloadListener);
        EventBus.getDefault().unregister(this);
        presenter.release();

        AccountListenerRegistry.getInstance().unregister(this);
    }

    @Override
    public void onLogin() {
        // Login and logout both reload the same way.
        loadMusicInfo();
    }

    @Override
    public void onLogout() {
        // Reloads the details after logout, just as after login.
        loadMusicInfo();
    }

    /**
     * 喜欢状态变化事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStoreEvent(ResultInfo resultInfo) {
        // The event's message carries the music id and success carries the new like state; events
        // for other tracks are ignored.
        if (resultInfo == null
                || TextUtils.isEmpty(resultInfo.message)
                || !resultInfo.message.equals(musicId)) {
            return;
        }
        if (musicInfo != null) {
            musicInfo.setLike(resultInfo.success);
        }
        updateLikeState(resultInfo.success);
    }

    /**
     * 评论发送成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdeaSendSuccess(NetTasks.TaskRequest request) {
        // A successful comment on the current track raises the shown count by one without
        // reloading the details.
        if (request == null || TextUtils.isEmpty(request.name) || !isCurrentIdea(request)) {
            return;
        }
        if (musicInfo != null) {
            musicInfo.setCommentAmount(musicInfo.getCommentAmount() + 1);
            updateIdeaCount(musicInfo.getCommentAmount());
        }
    }

    /**
     * A request counts as belonging to this screen when its name equals the current music id.
     */
    public boolean isCurrentIdea(NetTasks.TaskRequest request) {
        return request.name.equals(musicId);
    }

    protected void playPrevious() {
        if (isPlayerReady()) {
            MusicPlayerManager.getInstance().skipToPrevious();
        }
    }

    protected void playNext() {
        if (isPlayerReady()) {
            MusicPlayerManager.getInstance().skipToNext();
        }
    }

    /**
     * Subclasses open the album page for the current track.
     */
    protected abstract void openAlbum();

    /**
     * 查看评论
     */
    protected abstract void openIdeas();

    /**
     * 打开歌曲目录
     */
    protected abstract void openCatalog();

    protected abstract SubscribePresenter createPresenter();

    /**
     * Subclasses load details for albumId and report back through showDetail, onDetailEmpty or
     * onDetailError.
     */
    protected abstract void loadMusicInfo();

    /**
     * Gates the playback, metadata and control callbacks; while it returns false, player callbacks
     * are ignored and load failures close the screen.
     */
    protected abstract boolean isPlayerReady();

    protected abstract void refreshPlayState();

    /**
     * Only finished downloads whose music key splits into at least three parts are checked; parts
     * 1 and 2 must match the current album and music ids before the downloaded icon is shown.
     */
    private ListenerAdapter downloadListener = new ListenerAdapter() {

        @Override
        public void onFinish(String key, String detail) {
            if (MusicKeyUtil.isMusicKey(key)) {
                String[] info = MusicKeyUtil.splitMusicKey(key);
                if (info.length < 3) {
                    return;
                }
                if (!info[1].equals(albumId) || !info[2].equals(musicId)) {
                    return;
                }
                updateDownloadButton(true);
            }
        }
    };
}
