/*
 * Renders each idea as a card row. getView reuses a recycled row when one is passed and recovers
 * its CardViewHolder from the view tag. bindCard then fills the texts and icons, and the holder
 * records the idea for later clicks. The showTime flag, fixed in the constructor, chooses between
 * a date-only card and one showing the author name and avatar. The holder applies the matching
 * visibilities once, when the row is inflated. Clicks go to the listener inherited from
 * BaseIdeaAdapter.
 */
package com.netease.awakening.modules.idea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.vopen.image.ImageLoader;
import com.netease.awakening.util.DateFormatter;

import java.util.Date;

public class IdeaCardAdapter extends BaseIdeaAdapter {
    /**
     * Set only by the constructor, so the visibilities CardViewHolder applies at inflation never
     * need redoing on a recycled row.
     */
    private boolean showTime = false;

    public IdeaCardAdapter(Context context, boolean isMine) {
        super(context);
        showTime = isMine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;
        CardViewHolder holder;
        // The holder is attached as the tag only on inflation; the read below then serves both new
        // and recycled rows.
        if (rootView == null) {
            rootView = View.inflate(context, R.layout.idea_card_layout, null);
            holder = new CardViewHolder(rootView);
            rootView.setTag(holder);
        }
        holder = (CardViewHolder) rootView.getTag();
        IdeaBean idea = getIdea(position);
        bindCard(idea, holder);
        // The holder must get the current idea on every bind, otherwise a recycled row would
        // report the idea it showed before.
        holder.setIdea(idea);
        return rootView;
    }

    private void bindCard(IdeaBean item, CardViewHolder holder) {
        holder.upCountView.setText(NumberFormatter.formatCount(item.getCommentInfo().getVoteCount(), false));
        holder.commentCountView.setText(NumberFormatter.formatCount(item.getCommentInfo().getReplyCount(), false));
        holder.commentIcon.setImageResource(item.getCommentInfo().getReplyCount()==0 ? R.drawable.idea_cmt_count_icon_empty : R.drawable.idea_cmt_count_icon);
        // The up icon has three states: highlighted when the user has voted (isVote 1), else the
        // empty icon when the vote count is 0, else the normal one. For example, isVote 0 with 12
        // votes gives up_cmt_n.
        holder.upIcon.setImageResource(item.getIsVote()==1 ? R.drawable.up_cmt_h :
                (item.getCommentInfo().getVoteCount()==0 ? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n));
        holder.contentView.setText(item.getCommentInfo().getContent());
        // isPlaying is the flag that updatePlayingState in BaseIdeaAdapter sets, so the pause icon
        // appears on the playing card.
        holder.playIcon.setImageResource(item.isPlaying ? R.drawable.idea_card_audio_icon_pause : R.drawable.idea_card_audio_icon);
        // Title and album text come from movie info and are cleared when it is absent.
        if (item.getMovieInfo() != null) {
            holder.titleView.setText(item.getMovieInfo().getMovieTitle());
            holder.albumView.setText(item.getMovieInfo().getPlayTitle());
        } else {
            // Cleared explicitly because a recycled row may still hold another idea's text.
            holder.titleView.setText("");
            holder.albumView.setText("");
        }
        if (showTime) {
            // publishTime goes to new Date(long), so it is read as milliseconds since the epoch
            // and shown as yyyy-MM-dd.
            holder.timeView.setText(DateFormatter.format(new Date(item.getCommentInfo().getPublishTime()), "yyyy-MM-dd"));
        } else {
            holder.authorView.setText(item.getCommentInfo().getUserInfo().getName());
            // The avatar is requested at 100 by 100. Only the branch matching showTime is filled,
            // because the other views stay hidden.
            ImageLoader.load(holder.avatarView, item.getCommentInfo().getUserInfo().getAvatar(), 100, 100);
        }
    }

    /**
     * Caches the card's child views once per inflated row and acts as the single click listener
     * for its tappable parts.
     */
    private class CardViewHolder implements View.OnClickListener {
        IdeaBean idea = null;
        TextView contentView = null;
        TextView authorView = null;
        TextView titleView = null;
        TextView albumView = null;
        TextView timeView = null;
        ImageView playIcon = null;
        ImageView shareIcon = null;
        ImageView commentIcon = null;
        ImageView upIcon = null;
        TextView upCountView = null;
        TextView commentCountView = null;
        SimpleDraweeView avatarView = null;
        RelativeLayout musicView = null;

        public CardViewHolder(View view) {
            contentView = (TextView) view.findViewById(R.id.idea_content);
            authorView = (TextView) view.findViewById(R.id.idea_author);
            titleView = (TextView) view.findViewById(R.id.audio_title_view);
            albumView = (TextView) view.findViewById(R.id.audio_dir_title);
            timeView = (TextView) view.findViewById(R.id.idea_time);
            upCountView = (TextView) view.findViewById(R.id.idea_up_count);
            commentCountView = (TextView) view.findViewById(R.id.idea_cmt_count);
            playIcon = (ImageView) view.findViewById(R.id.audio_play);
            shareIcon = (ImageView) view.findViewById(R.id.idea_share);
            commentIcon = (ImageView) view.findViewById(R.id.idea_cmt);
            upIcon = (ImageView) view.findViewById(R.id.idea_up);
            avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
            musicView = (RelativeLayout) view.findViewById(R.id.music_view);

            authorView.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            upIcon.setOnClickListener(this);
            musicView.setOnClickListener(this);

            // Only the date, or only the author name and avatar, is visible, matching the fields
            // that bindCard fills.
            if (showTime) {
                timeView.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.GONE);
                authorView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.GONE);
                avatarView.setVisibility(View.VISIBLE);
                authorView.setVisibility(View.VISIBLE);
            }
        }

        public void setIdea(IdeaBean idea) {
            this.idea = idea;
        }

        @Override
        public void onClick(View view) {
            // listener is read at click time, so setting it after rows exist still takes effect;
            // with none set, clicks do nothing.
            if (listener != null) {
                switch (view.getId()) {
                    // The avatar and the author name both open the author.
                    case R.id.avatar:
                    case R.id.idea_author:
                        listener.onAuthorClick(idea);
                        break;
                    case R.id.audio_play:
                        listener.onPlayClick(idea);
                        break;
                    case R.id.idea_share:
                        listener.onShareClick(idea);
                        break;
                    case R.id.idea_up:
                        listener.onUpClick(idea);
                        break;
                    case R.id.music_view:
                        listener.onMusicClick(idea);
                        break;
                }
            }
        }
    }
}
