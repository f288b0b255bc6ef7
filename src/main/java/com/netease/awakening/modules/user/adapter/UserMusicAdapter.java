/*
 * Shows a list of MusicInfoWrapper tracks as rows from user_store_item_layout and reports taps on
 * each row's play button to a MusicActionListener. Each inflated row stores a MusicViewHolder as
 * its tag, and every getView call rebinds it, including the track the button acts on.
 * playingMediaId decides which row shows the pause icon and whether a tap means pause or play.
 * showDuration chooses between showing a formatted duration and showing the directory title.
 */
package com.netease.awakening.modules.user.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserMusicAdapter extends BaseAdapter {
	private List<MusicInfoWrapper> items = new ArrayList<MusicInfoWrapper>();
	private Context context = null;
	/**
	 * Empty until setPlayingMediaId is called, so at first every row shows the play icon unless a
	 * track's own media id is empty.
	 */
	private String playingMediaId = "";
	private MusicActionListener listener = null;
    private boolean showDuration = false;

	@Override
	public Object getItem(int i) {
		return getWrapper(i);
	}

	public UserMusicAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public MusicInfoWrapper getWrapper(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		MusicInfoWrapper info = getWrapper(i);
		if (view == null)
		{
			view = View.inflate(context, R.layout.user_store_item_layout, null);
			view.setTag(new MusicViewHolder(view));
		}
		MusicViewHolder itemHolder = (MusicViewHolder)view.getTag();
        if (showDuration) {
            // formatElapsedTime treats its argument as seconds, so a duration of 125 is shown as
            // 02:05.
            itemHolder.timeView.setText(DateUtils.formatElapsedTime(info.getDuration()));
            itemHolder.timeView.setVisibility(View.VISIBLE);
            itemHolder.dirTitleView.setVisibility(View.GONE);
        } else {
            itemHolder.timeView.setVisibility(View.GONE);
            itemHolder.dirTitleView.setVisibility(View.VISIBLE);
        }
        itemHolder.titleView.setText(info.getMovieTitle());
		itemHolder.dirTitleView.setText(info.getPlayTitle());
		itemHolder.playButton.setImageResource(info.getMediaId().equals(playingMediaId) ? R.drawable.idea_card_audio_icon_pause : R.drawable.idea_card_audio_icon);
        // The holder is reused when a row is recycled, so its track must be replaced on each bind,
        // or the play button would act on the track previously shown in that row. The wrapper is
        // passed where a MusicInfo is expected, so it must be assignable to that type.
        itemHolder.setInfo(info);
		return view;
	}

	public void setPlayingMediaId(String mediaId) {
		playingMediaId = mediaId;
		notifyDataSetChanged();
	}

	public void setItems(List<MusicInfoWrapper> infos) {
		items = infos;
		notifyDataSetChanged();
	}

    public void appendItems(List<MusicInfoWrapper> infos) {
        items.addAll(infos);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so rows already on screen keep their old layout until
     * they are next bound.
     */
    public void setShowDuration(boolean show) {
        this.showDuration = show;
    }

	public void setListener(MusicActionListener listener) {
		this.listener = listener;
	}

	public class MusicViewHolder {
		public ImageView playButton = null;
		public TextView titleView = null;
		public TextView dirTitleView = null;
        public MusicInfo info = null;
        public TextView timeView = null;

		public MusicViewHolder(View view) {
			playButton = (ImageView) view.findViewById(R.id.like_audio_play);
            timeView = (TextView) view.findViewById(R.id.time);
			titleView = (TextView) view.findViewById(R.id.like_audio_title_view);
			dirTitleView = (TextView) view.findViewById(R.id.audio_dir_title);
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (listener != null) {
						// Tapping the item that is currently playing pauses it
						if (info.getMediaId().equals(playingMediaId)) {
							listener.onPause(info);
						} else {
							listener.onPlay(info);
						}
					}
				}
			});
		}

		public void setInfo(MusicInfo info) {
			this.info = info;
		}
	}

    public interface MusicActionListener {
        void onPlay(MusicInfo info);

        void onPause(MusicInfo info);
    }
}
