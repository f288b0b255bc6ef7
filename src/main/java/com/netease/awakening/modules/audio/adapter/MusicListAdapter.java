/*
 * Shows the play list with a play or pause icon and a like button on each row. The adapter holds
 * the playback state, a playing flag plus a media id, which each holder reads while binding;
 * setPlaying changes it. updateLike edits the matching track in place and refreshes that one row.
 * Like taps go to LikeListener.onLike with the row's position, and other clicks go to the
 * inherited item-click handling.
 */
package com.netease.awakening.modules.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

/**
 * 音乐播放列表adapter
 */

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.ViewHolder> {
    private Context context;

    private List<MusicInfo> musicList;

    private LayoutInflater inflater;

    private LikeListener listener;

    private boolean isPlaying = false;
    private String playingMediaId = null;

    /**
     * Extends the item-click listener so one object handles both row clicks and like taps.
     */
    public interface LikeListener extends OnItemClickListener {
        void onLike(int position);
    }

    public MusicListAdapter(Context context, List<MusicInfo> musicList) {
        this.context = context;
        this.musicList = musicList;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    /**
     * State is stored even when the list is empty, so rows bound later still show it; only the
     * refresh depends on the list.
     */
    public void setPlaying(boolean playing, String mediaId) {
        boolean wasPlaying = isPlaying;
        isPlaying = playing;
        playingMediaId = mediaId;
        if (getItemCount() != 0) {
            // With no media id, the refresh is skipped only when no track's media id equals the
            // given id and playback was and still is off. A non-null id always refreshes a
            // non-empty list.
            if (playingMediaId == null) {
                boolean playingChanged = false;
                for (MusicInfo musicInfo : musicList) {
                    if (musicInfo.getMediaId().equals(mediaId)) {
                        playingChanged = true;
                        break;
                    }
                }
                if (!playingChanged && !isPlaying && !wasPlaying) {
                    //无需更新列表
                    return;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void updateLike(String mid, boolean isLike) {
        // Only the first track with this mid is updated, and its row is refreshed only if the like
        // value actually changed.
        for (MusicInfo item : musicList) {
            if (item.getMid().equals(mid)) {
                if (item.isLike() != isLike) {
                    item.setLike(isLike);
                    notifyItemChanged(musicList.indexOf(item));
                }
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_music_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(getItem(position), position);
    }

    public MusicInfo getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    class ViewHolder extends CustomViewHolder {
        @BindView(R.id.play_state_iv)
        ImageView playStateIv;
        @BindView(R.id.title_tv)
        TextView titleTv;
        @BindView(R.id.duration_tv)
        TextView durationTv;
        @BindView(R.id.like_btn)
        ImageView likeBtn;

        /**
         * Captured at bind time and reported to onLike; it is reset each time the row is rebound.
         */
        int position;

        public ViewHolder(View itemView, LikeListener listener) {
            super(itemView, listener);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Duration is shown as elapsed time, so 125 seconds shows 02:05. The pause icon appears
         * only when playback is on and this track's media id matches the adapter's; every other
         * row shows play.
         */
        public void bindData(MusicInfo music, int position) {
            this.position = position;
            titleTv.setText(music.getTitle());
            durationTv.setText(DateUtils.formatElapsedTime(music.getDuration()));

            //播放状态
            playStateIv.setImageResource((MusicListAdapter.this.isPlaying && music.getMediaId().equals(MusicListAdapter.this.playingMediaId)) ?
                    R.drawable.icon_music_list_pause : R.drawable.icon_music_list_play);

            //喜欢状态
            likeBtn.setImageResource(music.isLike() ? R.drawable.icon_music_list_like_true : R.drawable.icon_music_list_like_false);
            // The holder is the like button's click listener, so like taps arrive in onClick
            // below.
            likeBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The like button is told apart by id; with no listener set, the tap is dropped.
            if (v.getId() == R.id.like_btn) {
                if (MusicListAdapter.this.listener != null) {
                    MusicListAdapter.this.listener.onLike(position);
                }
            } else {
                super.onClick(v);
            }
        }
    }
}
