/*
 * Plays a column's tracks, letting an unbought column play only its preview list, and offers a buy
 * button, idea list and track catalog. The static start methods put a play type and optional ids
 * into the intent. resetMusicInfo reads them, sets albumId and musicId, and asks the
 * ColumnDetailPresenter for the column detail. When the detail arrives in showDetail, the full or
 * preview list is queued, an optional seek is applied and the current playback state is replayed.
 * Once collectionDetail is present, its bought flag drives view visibility, catalog selection and
 * the previous/next guards, and a purchase event for the same album loads the detail again.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakening.R;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.dialog.MusicCatalogDialog;
import com.netease.awakening.modules.audio.presenter.ColumnDetailPresenter;
import com.netease.awakening.modules.audio.presenter.SubscribePresenter;
import com.netease.awakening.modules.audio.view.ColumnDetailView;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.modules.column.ui.ColumnDetailActivity;
import com.netease.awakening.modules.column.ui.ColumnIdeaFragment;
import com.netease.awakening.pay.bean.GoodsInfo;
import com.netease.awakening.pay.model.PayOrderHolder;
import com.netease.awakening.pay.model.PayTextHolder;
import com.netease.awakening.pay.ui.ConfirmPayActivity;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayPlayerActivity extends BasePlayerActivity implements ColumnDetailView {

    /**
     * Intent extra keys. PLAY_TYPE_KEY picks the path in resetMusicInfo: 0 loads nothing, 1 and 3
     * read PID_KEY and MID_KEY, 2 reads MEDIA_ID_KEY, and only type 1 reads PLAY_TIME_KEY, later
     * in showDetail.
     */
    public static String PLAY_TYPE_KEY = "key_play_type";
    public static String PID_KEY = "key_pid";
    public static String MID_KEY = "key_mid";
    public static String MEDIA_ID_KEY = "key_media_id";
    public static String PLAY_TIME_KEY = "key_play_time";

    private ColumnDetailPresenter playerPresenter;

    /**
     * Read from the intent on every resetMusicInfo. Type 0 counts as ready without a loaded detail
     * (see isPlayerReady).
     */
    private int playType;

    @BindView(R.id.try_tag)
    protected View tryTag;
    @BindView(R.id.try_tag_space)
    protected Space tryTagSpace;
    @BindView(R.id.buy_btn)
    protected TextView buyBtn;

    /**
     * Play type 0, so resetMusicInfo neither runs the base reset nor loads a detail.
     */
    public static void startPlay(Context context) {
        Intent intent = new Intent(context, PayPlayerActivity.class);
        intent.putExtra(PLAY_TYPE_KEY, 0);
        context.startActivity(intent);
    }

    /**
     * Play type 1. playTime is multiplied by 1000 before seekTo, and it is compared against the
     * track duration in the same units, so 90 becomes seekTo(90000).
     */
    public static void startPlayAtTime(Context context, String pid, String mid, long playTime) {
        Intent intent = new Intent(context, PayPlayerActivity.class);
        intent.putExtra(PLAY_TYPE_KEY, 1);
        intent.putExtra(PID_KEY, pid);
        intent.putExtra(MID_KEY, mid);
        intent.putExtra(PLAY_TIME_KEY, playTime);
        context.startActivity(intent);
    }

    /**
     * Play type 3 loads the same way as type 1 but never seeks.
     */
    public static void startPlayByPid(Context context, String pid, String mid) {
        Intent intent = new Intent(context, PayPlayerActivity.class);
        intent.putExtra(PLAY_TYPE_KEY, 3);
        intent.putExtra(PID_KEY, pid);
        intent.putExtra(MID_KEY, mid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void initData() {
        super.initData();
        // Download and like start hidden. updateMusicInfoViews shows like again only for a bought
        // column.
        downloadBtn.setVisibility(View.GONE);
        buyBtn.setOnClickListener(this);
        likeBtn.setVisibility(View.GONE);
    }

    @Override
    protected SubscribePresenter createPresenter() {
        // Kept in a typed field so loadMusicInfo can call loadDetail on the concrete presenter.
        playerPresenter = new ColumnDetailPresenter(this);
        return playerPresenter;
    }

    @Override
    protected void resetMusicInfo(Intent intent) {
        // A missing extra defaults to 0, the path that loads nothing.
        playType = intent.getIntExtra(PLAY_TYPE_KEY, 0);
        if (playType != 0) {
            super.resetMusicInfo(intent);
        }

        if (playType == 1 || playType == 3) {
            albumId = intent.getStringExtra(PID_KEY);
            musicId = intent.getStringExtra(MID_KEY);
            loadMusicInfo();
        } else if (playType == 2) {
            mediaId = intent.getStringExtra(MEDIA_ID_KEY);
            // The first part becomes the album id and the second the music id. With fewer than two
            // parts the activity closes instead of loading.
            String[] ids = DelimitedStrings.split(mediaId);
            if (ids == null || ids.length < 2) {
                finish();
                return;
            }
            albumId = ids[0];
            musicId = ids[1];
            loadMusicInfo();
        }
    }

    @Override
    protected void loadMusicInfo() {
        // Loads by album id only. musicId is used later, in showDetail, to pick the start index.
        playerPresenter.loadDetail(albumId);
    }

    @Override
    protected boolean isPlayerReady() {
        // Type 0 is ready at once. Every other type waits until collectionDetail is set.
        return playType == 0 || collectionDetail != null;
    }

    @Override
    protected void refreshPlayState() {

    }

    @Override
    protected void refreshDownloadState() {
        super.refreshDownloadState();

        // The catalog dialog exists only after the first openCatalog, so it may still be null
        // here.
        if (musicListAdapter != null) {
            musicListAdapter.setCurrentMid(musicId);
        }
    }

    @Override
    public void showDetail(ColumnDetailBean detail) {
        super.showDetail(detail);
        // A bought column queues the full list and an unbought one the preview list. queued keeps
        // the list that was used, so the seek check below reads the entry at index from that same
        // list.
        int index = 0;
        List<ColumnMusicInfo> queued = detail.getMusicList();
        if (detail.columns.isBuy()) {
            index = indexOfMusic(musicId, detail.getMusicList());
            // If the chosen track is already playing, the list is appended rather than replacing
            // the current track.
            if (MusicPlayerManager.getInstance().isPlaying() && isCurrentTrack(detail.getMusicList(), index)) {
                MusicPlayerManager.getInstance().appendToQueue(this, detail.getMusicList(), index);
            } else {
                MusicPlayerManager.getInstance().playList(this, detail.getMusicList(), index);
            }
        } else {
            queued = detail.getPreviewMusicList();
            index = indexOfMusic(musicId, detail.getPreviewMusicList());
            if (MusicPlayerManager.getInstance().isPlaying() && isCurrentTrack(detail.getPreviewMusicList(), index)) {
                MusicPlayerManager.getInstance().appendToQueue(this, detail.getPreviewMusicList(), index);
            } else {
                MusicPlayerManager.getInstance().playList(this, detail.getPreviewMusicList(), index);
            }
        }

        // The seek happens only when the saved time is positive and shorter than the track. With a
        // 600-long track, 90 seeks to 90000, while 0 or 700 leaves the position alone.
        if (playType == 1) {
            long playTime = getIntent().getLongExtra(PLAY_TIME_KEY, 0);
            if (playTime > 0 && playTime < queued.get(index).getDuration())
                MusicPlayerManager.getInstance().seekTo(playTime * 1000);
        }

        // Pushes the current state through onPlaybackStateChanged, so the views match playback
        // right after the queue changes instead of waiting for the next state callback.
        PlaybackStateCompat state = MusicPlayerManager.getInstance().getPlaybackState();
        if (state != null)
            onPlaybackStateChanged(state);
    }

    /**
     * True only when index lies inside list and that entry's media id equals the player's current
     * one. A null list or a negative index gives false.
     */
    private boolean isCurrentTrack(List<ColumnMusicInfo> list, int index) {
        return list != null && index >= 0 && index < list.size()
                && TextUtils.equals(MusicPlayerManager.getInstance().getCurrentMediaId(), list.get(index).getMediaId());
    }

    @Override
    public Context getContext() {
        // Returns null once the activity is finishing, so callers get no context from a closing
        // screen.
        if (isFinishing()) {
            return null;
        }
        return this;
    }

    @Override
    protected void updateMusicInfoViews(MusicInfo info) {
        super.updateMusicInfoViews(info);
        // For an unbought column the try tag, its spacer and the buy button show and like hides. A
        // bought column swaps them. If info or collectionDetail is null, visibility is left as it
        // was.
        if (info != null && collectionDetail != null) {
            if (!collectionDetail.getCollectionInfo().isBuy()) {
                tryTag.setVisibility(View.VISIBLE);
                tryTagSpace.setVisibility(View.VISIBLE);
                buyBtn.setVisibility(View.VISIBLE);
                likeBtn.setVisibility(View.GONE);
            } else {
                tryTag.setVisibility(View.GONE);
                tryTagSpace.setVisibility(View.GONE);
                buyBtn.setVisibility(View.GONE);
                likeBtn.setVisibility(View.VISIBLE);
            }
        }

        // The idea count, formatted by NumberFormatter, shows only for a bought column. Otherwise
        // it is hidden, including when info or the detail is null.
        if (info != null && collectionDetail != null && collectionDetail.getCollectionInfo().isBuy()) {
            ideaCountTv.setText(getString(R.string.idea_count, NumberFormatter.formatCount(info.getCommentAmount())));
            ideaCountTv.setVisibility(View.VISIBLE);
        } else {
            ideaCountTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.buy_btn) {
            // A logged-in user with a loaded detail goes to ConfirmPayActivity with the column's
            // id, title and price. A click before the detail loads does nothing, and a logged-out
            // user gets reportPageView instead.
            if(AccountManager.getInstance().isLoggedIn()) {
                if(collectionDetail != null){
                    GoodsInfo goodsInfo = new GoodsInfo();
                    goodsInfo.id = collectionDetail.getCollectionInfo().getId();
                    goodsInfo.name = collectionDetail.getCollectionInfo().getTitle();
                    goodsInfo.price = collectionDetail.getCollectionInfo().getPrice();
                    ConfirmPayActivity.start(this, goodsInfo);
                }
            } else {
                reportPageView();
            }
        }
    }

    @Override
    protected void openAlbum() {
        // Does nothing while albumId is null.
        if (albumId != null) {
            ColumnDetailActivity.start(this, albumId);
        }
    }

    @Override
    protected void toggleLike() {
        // Liking needs a login. Without one, a toast asks the user to log in and reportPageView is
        // called.
        if(AccountManager.getInstance().isLoggedIn()){
            super.toggleLike();
        } else {
            ToastUtil.showShortToastByResId(this, R.string.please_login);
            reportPageView();
        }
    }

    @Override
    protected void openIdeas() {
        // Casts musicInfo to ColumnMusicInfo, so the current track must come from a column list.
        // The content id goes as a string under id_for_send, together with the comment count and
        // type 1, and the screen is started from the application context.
        if (musicInfo != null) {
            Bundle extras = new Bundle();
            extras.putString("id_for_send", ((ColumnMusicInfo) musicInfo).getColumnContentId() + "");
            extras.putInt("count", musicInfo.getCommentAmount());
            extras.putInt("type", 1);
            MusicFragmentActivity.start(BaseApplication.getInstance(), extras, ColumnIdeaFragment.class, true);
        }
    }

    /**
     * Catalog dialog, created on the first openCatalog and then reused, so its select listener is
     * attached only once.
     */
    MusicCatalogDialog musicListAdapter;

    @Override
    protected void openCatalog() {
        // Opens only when the loaded column has at least one track.
        if (collectionDetail != null && collectionDetail.getMusicList() != null && !collectionDetail.getMusicList().isEmpty()) {
            if (musicListAdapter == null) {
                musicListAdapter = new MusicCatalogDialog(this);
                musicListAdapter.setListener(new MusicCatalogDialog.SelectListener() {
                    @Override
                    public void onMusicSelected(String mediaId) {
                        List<? extends MusicInfo> musicList = collectionDetail.getMusicList();
                        for (MusicInfo musicInfo : musicList) {
                            // Compares the selected id with each track's mid. In an unbought
                            // column, a track that is not allowed for preview shows a toast and
                            // ends the search. Otherwise playback switches to that track's media
                            // id.
                            if (musicInfo.getMid().equals(mediaId)) {
                                if (startProgressTimer() && !((ColumnMusicInfo) musicInfo).isPreviewAllowed()) {
                                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), R.string.column_music_not_buy_tip);
                                    break;
                                } else {
                                    MusicPlayerManager.getInstance().playMusic(((ColumnMusicInfo) musicInfo).getMediaId(), null);
                                }
                            }
                        }
                    }
                });
            }
            // The unbought flag is passed on every open, so a purchase made since the previous
            // open is picked up.
            musicListAdapter.setMusicList(collectionDetail.getMusicList(), startProgressTimer());
            musicListAdapter.setCurrentMid(musicId);
            musicListAdapter.show();
        }
    }

    // True while the column has not been bought, so only previews may be played.
    protected boolean startProgressTimer() {
        // A null collectionDetail also counts as unbought.
        return collectionDetail == null || !collectionDetail.getCollectionInfo().isBuy();
    }

    /**
     * Purchase event. It loads the detail again only when the holder's value equals this albumId,
     * so the bought state is fetched afresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnBuySucEvent(PayOrderHolder payOrderHolder) {
        if(payOrderHolder != null && !TextUtils.isEmpty(payOrderHolder.value) && payOrderHolder.value.equals(albumId)) {
            loadMusicInfo();
        }
    }

    /**
     * Purchase event with a text payload. It opens the column detail screen, using the text as the
     * id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColumnBuySucEvent(PayTextHolder payTextHolder) {
        if(payTextHolder != null && !TextUtils.isEmpty(payTextHolder.text)) {
            ColumnDetailActivity.start(this, payTextHolder.text);
        }
    }

    @Override
    public boolean isCurrentIdea(NetTasks.TaskRequest task) {
        // Matches the task name against the current track's column content id written in decimal.
        // With no current track, nothing matches.
        if (musicInfo != null) {
            int columnContentId = ((ColumnMusicInfo) musicInfo).getColumnContentId();
            return task.name.equals(String.valueOf(columnContentId));
        }
        return false;
    }

    @Override
    protected void playPrevious() {
        if (collectionDetail != null) {
            // In an unbought column, stepping back from the first preview track is blocked with a
            // toast, unless that track is also first in the full list. Example: with full list
            // A,B,C and preview B,C, previous on B is blocked. A bought column goes straight to
            // the base, and with no detail nothing happens.
            if (!collectionDetail.getCollectionInfo().isBuy()) {
                String mediaId = MusicPlayerManager.getInstance().getCurrentMediaId();
                String firstMediaId = ((MusicInfo) collectionDetail.getMusicList().get(0)).getMediaId();
                String firstPreviewId = ((ColumnMusicInfo) ((ColumnDetailBean) collectionDetail).getPreviewMusicList().get(0)).getMediaId();
                if (!TextUtils.isEmpty(mediaId) && mediaId.equals(firstPreviewId) && !mediaId.equals(firstMediaId)) {
                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), R.string.column_music_not_buy_tip);
                    return;
                }
            }
            super.playPrevious();
        }
    }

    @Override
    protected void playNext() {
        if (collectionDetail != null) {
            // The mirror of playPrevious. In an unbought column, skipping past the last preview
            // track is blocked with a toast, unless that track is also last in the full list. With
            // no detail loaded, nothing happens.
            if (!collectionDetail.getCollectionInfo().isBuy()) {
                String currentMediaId = MusicPlayerManager.getInstance().getCurrentMediaId();
                String lastMediaId = ((MusicInfo) collectionDetail.getMusicList().get(collectionDetail.getMusicList().size() - 1)).getMediaId();
                List<ColumnMusicInfo> previewMusicList = ((ColumnDetailBean) collectionDetail).getPreviewMusicList();
                String lastPreviewId = previewMusicList.get(previewMusicList.size() - 1).getMediaId();
                if (!TextUtils.isEmpty(currentMediaId) && currentMediaId.equals(lastPreviewId) && !currentMediaId.equals(lastMediaId)) {
                    ToastUtil.showShortToastByResId(BaseApplication.getInstance(), R.string.column_music_not_buy_tip);
                    return;
                }
            }
            super.playNext();
        }
    }
}
