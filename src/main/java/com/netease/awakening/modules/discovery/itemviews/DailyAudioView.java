/*
 * Shows one audio track as a row with title and duration, and keeps a playing indicator in step
 * with the shared MusicPlayerManager. It listens to the player while attached. Every playback or
 * metadata change re-checks whether the player is playing this row's media id, and switches
 * between the play icon and the animated indicator. The row can only show as playing after
 * bindMusic has run.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.view.SimpleMusicPlayingAnimView;

import java.util.List;

public class DailyAudioView extends FrameLayout implements MusicPlayerManager.PlayerListener {
    @BindView(R.id.play_iv)
    View playIv;
    @BindView(R.id.playing_anim_view)
    SimpleMusicPlayingAnimView playingAnimView;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.duration_tv)
    TextView durationTv;

    /**
     * Track shown by this row; while it is null, the row stays in the not-playing state.
     */
    private MusicInfo musicInfo;

    public DailyAudioView(Context context) {
        this(context, null);
    }

    public DailyAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_daily_audio, this);
        ButterKnife.bind(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setPlaying only acts when the animation view is not already gone, so this call changes
        // nothing if the layout already hides it.
        setPlaying(false);
    }

    public void bindMusic(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
        titleTv.setText(musicInfo.getMovieTitle());
        // formatElapsedTime reads its argument as seconds, so 125 shows as 02:05.
        durationTv.setText(DateUtils.formatElapsedTime(musicInfo.getDuration()));
        updatePlayingState();
    }

    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            // Checking visibility first turns repeated calls with the same state into no-ops, so
            // the animation is not restarted on every player callback.
            if (playingAnimView.getVisibility() != VISIBLE) {
                playIv.setVisibility(GONE);
                playingAnimView.startAnimation();
                playingAnimView.setVisibility(VISIBLE);
                titleTv.setTextColor(getResources().getColor(R.color.normal_green));
            }
        } else {
            if (playingAnimView.getVisibility() != GONE) {
                playIv.setVisibility(VISIBLE);
                playingAnimView.stopAnimation();
                playingAnimView.setVisibility(GONE);
                titleTv.setTextColor(getResources().getColor(R.color.display2_color));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal in onDetachedFromWindow, so callbacks arrive only while the row is
        // attached to a window.
        MusicPlayerManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MusicPlayerManager.getInstance().removeListener(this);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        updatePlayingState();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        updatePlayingState();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    private void updatePlayingState() {
        boolean isPlaying = MusicPlayerManager.getInstance().isPlaying();
        String playingMediaId = MusicPlayerManager.getInstance().getPlayingMediaId();
        // True only when the player is playing and its media id equals this row's; a paused player
        // or another track gives false.
        setPlaying(isPlaying && musicInfo != null && musicInfo.getMediaId().equals(playingMediaId));
    }


}
