/*
 * Shows daily audio grouped by day as one flat scrolling list. setAudioList turns each day into a
 * date header row, one row per track and a divider row, then redraws the whole list.
 * getItemViewType tells the rows apart only by the runtime class of each entry. A tapped track is
 * found again in the day groups given to setAudioList, and that day's list and the track's index
 * are passed to the OnAudioClickListener.
 */
package com.netease.awakening.modules.discovery.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.discovery.bean.DailyAudioInfo;
import com.netease.awakening.modules.discovery.itemviews.DailyAudioView;
import com.netease.vopen.utils.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. TYPE_DIVIDER is also stored in items as the
     * Integer marker for a divider row.
     */
    private static int TYPE_HEADER = 1;
    private static int TYPE_ITEM = 2;
    private static int TYPE_DIVIDER = 3;

    private List<DailyAudioInfo> audioList;
    /**
     * Flattened rows: a String date header, then the day's MusicInfo entries, then the Integer
     * divider marker.
     */
    private List<Object> items = new ArrayList<>();
    private OnAudioClickListener clickListener;

    public void setAudioList(List<DailyAudioInfo> audioList) {

        // The grouped list is kept because AudioViewHolder.onClick searches the day groups, not
        // the flattened rows.
        this.audioList = audioList;

        items.clear();

        if (audioList != null) {
            for (DailyAudioInfo item :
                    audioList) {

                // A null day, or a day with no tracks, adds no rows at all, not even its header or
                // divider.
                if (item == null || item.list == null || item.list.isEmpty()) {
                    continue;
                }

                // Example: day A with 2 tracks and day B with 3 give 9 rows: [dateA, a1, a2, 3,
                // dateB, b1, b2, b3, 3].
                items.add(item.dateTime);
                items.addAll(item.list);
                items.add(TYPE_DIVIDER);
            }
        }

        notifyDataSetChanged();
    }

    public void setClickListener(OnAudioClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The String and Integer checks cover headers and dividers, so any other entry is treated
        // as a track row.
        Object obj = items.get(position);
        if (obj instanceof String) {
            return TYPE_HEADER;
        }
        if (obj instanceof Integer) {
            return TYPE_DIVIDER;
        }

        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_daily_audio_header, parent, false);

            return new HeaderViewHolder(headerView);
        }

        if (viewType == TYPE_DIVIDER) {
            // A bare View is enough for a divider; DividerViewHolder styles it, and
            // onBindViewHolder does nothing for it.
            View dividerView = new View(parent.getContext());

            return new DividerViewHolder(dividerView);
        }

        return new AudioViewHolder(new DailyAudioView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {

            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            viewHolder.timeView.setText((String) items.get(position));

        } else if (holder instanceof AudioViewHolder) {

            AudioViewHolder viewHolder = (AudioViewHolder) holder;
            viewHolder.bind((MusicInfo) items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView timeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.time_tv);
        }
    }

    class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        MusicInfo music;
        DailyAudioView audioView;

        public AudioViewHolder(DailyAudioView itemView) {
            super(itemView);
            this.audioView = itemView;

            // The holder is its own click listener, and it reads the music field that bind last
            // set.
            this.audioView.setOnClickListener(this);
        }

        public void bind(MusicInfo item) {

            music = item;
            audioView.bindMusic(item);
        }

        @Override
        public void onClick(View v) {

            // A tap is ignored when there is no listener, no grouped data or nothing bound yet.
            if (clickListener == null || audioList == null || audioList.isEmpty()
                    || music == null) {
                return;
            }

            boolean found = false;

            for (DailyAudioInfo item :
                    audioList) {

                if (item == null || item.list == null || item.list.isEmpty()) {
                    continue;
                }

                for (MusicInfo audio :
                        item.list) {
                    // The search compares references. This matches because items holds the same
                    // objects that addAll copied from each day's list. The listener gets the day's
                    // list and the index within that day. Example: tapping b2 (adapter position 6
                    // above) reports day B's list and index 1.
                    if (audio == music) {
                        clickListener.onAudioClick(item.list, item.list.indexOf(audio));
                        found = true;
                        break;
                    }
                }

                if (found) {
                    break;
                }
            }
        }
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);

            // The divider is 2 px tall and full width. It is inset by the activity margin on both
            // sides, with 16dp above and 8dp below.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);
            int hMargin = itemView.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

            layoutParams.setMargins(hMargin, DensityUtils.dp2px(itemView.getContext(), 16),
                    hMargin, DensityUtils.dp2px(itemView.getContext(), 8));
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.divider_color));
        }
    }

    public interface OnAudioClickListener {

        void onAudioClick(List<MusicInfo> list, int pos);
    }
}
