/*
 * Runs the player screen for one track inside an album, and can be entered in four ways, recorded
 * as a play type of 0 to 3 in the intent. The static starters write the play type and its ids.
 * resetMusicInfo reads them back, fills albumId and musicId (directly or by splitting a delimited
 * media id) and asks the detail presenter to load the album. When the presenter calls showDetail,
 * type 1 plays the list and seeks to a saved position. Types 2 and 3 play the list or only load
 * it, depending on whether the player is already playing. The options menu shares the track, and
 * the catalog dialog, album page and ideas page are opened from the current album and track.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicCollectionDetailBean;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.dialog.MusicCatalogDialog;
import com.netease.awakening.modules.audio.presenter.MusicCollectionDetailPresenter;
import com.netease.awakening.modules.audio.presenter.SubscribePresenter;
import com.netease.awakening.modules.audio.view.CollectionDetailView;
import com.netease.awakening.modules.idea.ui.MusicIdeaFragment;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;

/**
 * 播放器页面
 *
 */
public class FreePlayerActivity extends BasePlayerActivity implements CollectionDetailView {

    /**
     * Intent extra keys shared by the starters below and resetMusicInfo; the play type decides
     * which of the other extras are read.
     */
    public static String playTypeKey = "key_play_type";
    public static String pidKey = "key_pid";
    public static String midKey = "key_mid";
    public static String mediaIdKey = "key_media_id";
    public static String playTimeKey = "key_play_time";

    /**
     * Play type 0 carries no ids, so resetMusicInfo loads nothing and isPlayerReady is true at
     * once.
     */
    public static void startDefault(Context context) {
        Intent intent = new Intent(context, FreePlayerActivity.class);
        intent.putExtra(playTypeKey, 0);
        context.startActivity(intent);
    }

    /**
     * Play type 1: playTime is multiplied by 1000 before it reaches seekTo in showDetail, and it
     * is ignored when it equals the track's duration.
     */
    public static void startWithPlayTime(Context context, String pid, String mid, long playTime) {
        Intent intent = new Intent(context, FreePlayerActivity.class);
        intent.putExtra(playTypeKey, 1);
        intent.putExtra(pidKey, pid);
        intent.putExtra(midKey, mid);
        intent.putExtra(playTimeKey, playTime);
        context.startActivity(intent);
    }

    /**
     * Play type 2: the media id must split into at least an album id and a music id.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
     */
    public static void startByMediaId(Context context, String mediaId) {
        Intent intent = new Intent(context, FreePlayerActivity.class);
        intent.putExtra(playTypeKey, 2);
        intent.putExtra(mediaIdKey, mediaId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Play type 3: same ids as type 1 without a position, so showDetail plays or loads the list
     * instead of seeking.
     */
    public static void startByPid(Context context, String pid, String mid) {
        Intent intent = new Intent(context, FreePlayerActivity.class);
        intent.putExtra(playTypeKey, 3);
        intent.putExtra(pidKey, pid);
        intent.putExtra(midKey, mid);
        context.startActivity(intent);
    }

    /**
     * Created on the first successful openCatalog and then reused; refreshDownloadState only
     * updates it once it exists.
     */
    MusicCatalogDialog musicListHelper;
    // 0: current playback, 1: pid/mid with play time, 2: media id, 3: pid/mid
    private int playType;
    /**
     * The same instance createPresenter hands to the base class, kept with its concrete type so
     * loadDetail and subscribe can be called on it.
     */
    private MusicCollectionDetailPresenter detailPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected SubscribePresenter createPresenter() {
        detailPresenter = new MusicCollectionDetailPresenter(this);
        return detailPresenter;
    }

    @Override
    protected void resetMusicInfo(Intent intent) {
        // The base class runs first; the play type is read afterwards, and a missing extra falls
        // back to 0, which triggers no load.
        super.resetMusicInfo(intent);

        playType = intent.getIntExtra(playTypeKey, 0);
        if (playType == 1 || playType == 3) {
            albumId = intent.getStringExtra(pidKey);
            musicId = intent.getStringExtra(midKey);
            loadMusicInfo();
        } else if (playType == 2) {
            mediaId = intent.getStringExtra(mediaIdKey);
            // The first two parts become album id and music id, and any extra parts are ignored. A
            // null result or fewer than two parts closes the screen, since nothing could be
            // loaded.
            String[] ids = DelimitedStrings.split(mediaId);
            if (ids != null && ids.length >= 2) {
                albumId = ids[0];
                musicId = ids[1];
                loadMusicInfo();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void loadMusicInfo() {
        detailPresenter.loadDetail(albumId);
    }

    @Override
    protected boolean isPlayerReady() {
        // Type 0 shows whatever is already playing and needs no album detail; every other type
        // waits until collectionDetail is non-null.
        return playType == 0 || collectionDetail != null;
    }

    @Override
    protected void refreshPlayState() {
        // Re-subscribes the presenter with the current album/music pair so that the play state
        // follows the track now shown.
        detailPresenter.subscribe(albumId, musicId);
    }

    @Override
    protected void refreshDownloadState() {
        super.refreshDownloadState();
        // The dialog's highlighted track is synced with musicId only if the catalog has been
        // opened before.
        if (musicListHelper != null) {
            musicListHelper.setCurrentMid(musicId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_music_player, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        // Sharing needs the current track; without it the tap does nothing but is still reported
        // as handled.
        if (id == R.id.action_share) {//分享
            if (musicInfo != null) {
                ShareBean shareBean = new ShareBean(musicInfo.getMovieTitle(),
                        musicInfo.getPlayTitle(), musicInfo.getArtUrl(), musicInfo.getShareUrl());
                shareBean.weiboDesc = getString(R.string.weibo_share_music,
                        musicInfo.getAuthor(), musicInfo.getMovieTitle());
                shareBean.mediaUrl = musicInfo.getSource();
                ShareActivity.start(this, ShareType.MUSIC, shareBean);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void showDetail(MusicCollectionDetailBean info) {
        super.showDetail(info);
        // Types 1 and 3 ask for a specific track. If super.showDetail left musicInfo null, a toast
        // is shown and the screen closes through the handler 600 ms later, not at once.
        if (musicInfo == null &&
                (playType == 1 || playType == 3)) {
            ToastUtil.showShortToastByResId(this, R.string.music_deleted);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);
        } else {
            int index = indexOfMusic(musicId, info.getMusicList());
            if (playType == 1) {
                MusicPlayerManager.getInstance().playList(this, info.getMusicList(), index);

                // Example: a saved playTime of 240 on a track whose duration is 240 is reset to 0,
                // so playback starts from the beginning instead of seeking to the very end. The
                // index check keeps get() inside the list.
                long playTime = getIntent().getLongExtra(playTimeKey, 0);
                if (index < info.getMusicList().size() &&
                        playTime == info.getMusicList().get(index).getDuration()) {
                    playTime = 0;
                }
                if (playTime > 0) {
                    MusicPlayerManager.getInstance().seekTo(playTime * 1000);
                }
            } else {
                // mediaId is only filled for play type 2; types 0 and 3 leave musicInfo's media id
                // untouched.
                if (musicInfo != null && mediaId != null) {
                    musicInfo.setMediaId(mediaId);
                }
                // If something is already playing, the album list replaces it and plays; otherwise
                // the list is only loaded and nothing starts sounding.
                if (MusicPlayerManager.getInstance().isPlaying()) {
                    MusicPlayerManager.getInstance().playList(this, info.getMusicList(), index);
                } else {
                    MusicPlayerManager.getInstance().loadList(this, info.getMusicList(), index);
                }
                // The current state is pushed into onPlaybackStateChanged right away, so the
                // controls match the player without waiting for the next state callback.
                PlaybackStateCompat state = MusicPlayerManager.getInstance().getPlaybackState();
                if (state != null) {
                    onPlaybackStateChanged(state);
                }
            }
        }
    }

    @Override
    protected void updateMusicInfoViews(MusicInfo musicInfo) {
        super.updateMusicInfoViews(musicInfo);
    }

    @Override
    protected void openAlbum() {
        // Without an album id, which play type 0 never sets here, the tap does nothing.
        if (albumId != null) {
            MusicCollectionActivity.launch(this, albumId);
        }
    }

    @Override
    protected void openIdeas() {
        if (musicInfo != null) {
            Bundle arg = new Bundle();
            // The ideas page gets the track id with type 0, while the album page sends a pid with
            // type 1.
            arg.putString("mid", musicId);
            arg.putInt("count", musicInfo.getCommentAmount());
            arg.putInt("type", 0);
            MusicFragmentActivity.start(BaseApplication.getInstance(), arg, MusicIdeaFragment.class, false);
        }
    }

    @Override
    protected void openCatalog() {
        // The catalog opens only when the loaded album has at least one track.
        if (collectionDetail != null && collectionDetail.getMusicList() != null &&
                !collectionDetail.getMusicList().isEmpty()) {
            if (musicListHelper == null) {
                musicListHelper = new MusicCatalogDialog(this);
                musicListHelper.setListener(new MusicCatalogDialog.SelectListener() {
                    @Override
                    public void onMusicSelected(String mid) {
                        // Plays by media id every track whose mid matches; the loop does not stop
                        // at the first match.
                        for (MusicInfo music : collectionDetail.getMusicList()) {
                            if (music.getMid().equals(mid)) {
                                MusicPlayerManager.getInstance().playFromMediaId(music.getMediaId(), null);
                            }
                        }
                    }
                });
            }

            // Downloaded ids come back asynchronously, so setLocalMids may be applied after the
            // dialog is already shown.
            DownloadTasks.loadDownloadUrls(albumId, new ResultCallback<List<String>>() {
                @Override
                public void onResult(List<String> mids) {
                    musicListHelper.setLocalMids(mids);
                }
            });
            // The list and the highlighted track are set again on every open, so a reused dialog
            // reflects the latest detail and musicId.
            musicListHelper.setMusicList(collectionDetail.getMusicList(), false);
            musicListHelper.setCurrentMid(musicId);
            musicListHelper.show();
        }
    }
}
