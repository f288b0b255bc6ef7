/*
 * Renders one audio entry of a column list: a numbered title, publish date, length, a like button,
 * and either a trial tag or a lock icon, depending on purchase and preview rights. bind stores the
 * item and its purchase flag. After that, the play icon and title colour follow the shared
 * MusicPlayerManager, which the view listens to only while attached to a window. Clicks go to an
 * ActionListener, split between the like button and the rest of the row.
 */
package com.netease.awakening.modules.column.itemview;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.util.DateFormatter;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;

import java.util.List;

/**
 * An item counts as playable when purchased is true or the item allows preview, and the play-state
 * code checks this same condition.
 */
public class ColumnAudioView extends FrameLayout implements View.OnClickListener, MusicPlayerManager.PlayerListener {
    @BindView(R.id.play_state_iv)
    ImageView playStateIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.publish_time_tv)
    TextView publishTimeTv;
    @BindView(R.id.duration_tv)
    TextView durationTv;
    @BindView(R.id.like_btn)
    ImageView likeBtn;
    @BindView(R.id.try_tag)
    View tryTag;

    /**
     * Null until bind is first called; click forwarding and play-state updates do nothing while it
     * is null.
     */
    private ColumnMusicInfo musicInfo;
    private ActionListener actionListener;
    private boolean purchased;

    public ColumnAudioView(Context context) {
        this(context, null);
    }

    public ColumnAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColumnAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's views to this FrameLayout, so
        // ButterKnife.bind on the next line can find them by id.
        LayoutInflater.from(getContext()).inflate(R.layout.item_column_audio, this);
        ButterKnife.bind(this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setPlaying(false);
        likeBtn.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both a listener and a bound item are required, so clicks before bind or without a
        // listener are dropped.
        if (null != actionListener && null != musicInfo) {
            if (v.getId() == R.id.like_btn) {
                actionListener.onLikeClick(musicInfo);
            } else {
                actionListener.onItemClick(musicInfo);
            }
        }
    }

    public void bind(ColumnMusicInfo musicInfo, boolean purchased) {
        this.musicInfo = musicInfo;
        this.purchased = purchased;
        // For example, number 3 and title "Intro" give "3.Intro".
        titleTv.setText(musicInfo.getPnumber() + "." + musicInfo.getMovieTitle());
        publishTimeTv.setText(DateFormatter.formatDate(musicInfo.getPublishTime()));
        // formatElapsedTime reads the duration as seconds, so 125 shows as "02:05".
        durationTv.setText(DateUtils.formatElapsedTime(musicInfo.getDuration()));
        if (purchased) {
            tryTag.setVisibility(GONE);
            likeBtn.setVisibility(VISIBLE);
            likeBtn.setImageResource(musicInfo.isLike() ? R.drawable.icon_music_list_like_true : R.drawable.icon_music_list_like_false);
        } else {
            likeBtn.setVisibility(GONE);
            // Locked items (not purchased, no preview) show a lock in place of the play icon and
            // no trial tag.
            if (!musicInfo.isPreviewAllowed()) {
                tryTag.setVisibility(GONE);
                playStateIv.setImageResource(R.drawable.icon_column_audio_lock);
            } else {
                tryTag.setVisibility(VISIBLE);
            }
        }
        if (purchased || musicInfo.isPreviewAllowed()) {
            titleTv.setTextColor(getResources().getColor(R.color.display2_color));
            publishTimeTv.setTextColor(getResources().getColor(R.color.subtitle_color));
            durationTv.setTextColor(getResources().getColor(R.color.subtitle_color));

        } else {
            titleTv.setTextColor(getResources().getColor(R.color.color_b2b2b2));
            publishTimeTv.setTextColor(getResources().getColor(R.color.color_b2b2b2));
            durationTv.setTextColor(getResources().getColor(R.color.color_b2b2b2));
        }
        // Locked items skip the player query, so no play or pause icon replaces their lock icon.
        if (purchased || musicInfo.isPreviewAllowed()) {
            refreshPlayState();
        }
    }

    public void setOnActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Shows the pause icon and a green title when playing, and otherwise the play icon with the
     * normal title colour.
     */
    public void setPlaying(boolean playing) {
        // Returns early before bind and for locked items, leaving their icon and grey text
        // untouched.
        if (null == musicInfo || !(purchased || musicInfo.isPreviewAllowed())) {
            return;
        }
        if (playing) {
            playStateIv.setImageResource(R.drawable.icon_music_list_pause);
            titleTv.setTextColor(getResources().getColor(R.color.normal_green));
        } else {
            playStateIv.setImageResource(R.drawable.icon_music_list_play);
            if (purchased || musicInfo.isPreviewAllowed()) {
                titleTv.setTextColor(getResources().getColor(R.color.display2_color));
            } else {
                titleTv.setTextColor(getResources().getColor(R.color.color_b2b2b2));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so a row that leaves the
        // window stops receiving player callbacks.
        MusicPlayerManager.getInstance().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MusicPlayerManager.getInstance().removeListener(this);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        refreshPlayState();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        refreshPlayState();
    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {

    }

    /**
     * Marks this row as playing only when the player is playing and its current media id equals
     * this item's media id. A paused player, or another item playing, gives false and resets the
     * play icon.
     */
    private void refreshPlayState() {
        boolean isPlaying = MusicPlayerManager.getInstance().isPlaying();
        String mediaId = MusicPlayerManager.getInstance().getCurrentMediaId();
        setPlaying(isPlaying && null != musicInfo && musicInfo.getMediaId().equals(mediaId));

    }

    /**
     * Implemented by the hosting screen to handle like toggles and row taps for the bound item.
     */
    public interface ActionListener {

        void onLikeClick(ColumnMusicInfo musicInfo);

        void onItemClick(ColumnMusicInfo musicInfo);
    }

}
