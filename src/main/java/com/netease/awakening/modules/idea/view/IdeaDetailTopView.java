/*
 * Header of the idea detail screen: it inflates its layout into itself, caches the child views
 * once, fills them from the IdeaBean given to setData and forwards taps to optional callbacks. Six
 * children share this object as their click handler, and onClick routes each tap by view id to the
 * matching listener. Every callback except the play one receives the last bound bean. The play
 * icon follows setPlayState, not the bean.
 */
package com.netease.awakening.modules.idea.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.util.DateFormatter;

import java.util.Date;

/**
 * 详情页面顶部view
 */
public class IdeaDetailTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * Read at tap time, so callbacks get the most recently bound idea, or null before any setData.
     */
    private IdeaBean idea = null;
    private SimpleDraweeView avatarView = null;
    private TextView nameView = null;
    private TextView contentView = null;
    private TextView countView = null;
    private TextView timeView = null;
    private TextView audioTitleView = null;
    private TextView audioDirView = null;
    private ImageView playView = null;
    private TextView cmtCountView = null;
    private TextView upCountView = null;
    private ImageView shareView = null;
    private ImageView upView = null;
    private RelativeLayout musicView = null;
    private ImageView cmtView = null;

    private OnPlayClickListener playListener = null;
    private OnUpClickListener upListener = null;
    private OnIdeaCountClickListener countListener = null;
    private OnMusicClickListener musicListener = null;
    private OnCmtListener cmtListener = null;
    private OnShareListener shareListener = null;


    public IdeaDetailTopView(Context context) {
        super(context);
        // Children must be inflated into this view before initViews runs, since every findViewById
        // there looks them up by id inside this layout.
        LayoutInflater.from(context).inflate(R.layout.idea_detail_top_layout, this);
        initViews();
    }

    private void initViews() {
        avatarView = (SimpleDraweeView)findViewById(R.id.top_avatar);
        nameView = (TextView)findViewById(R.id.diea_detail_name);
        contentView = (TextView)findViewById(R.id.idea_detail_content);
        audioTitleView = (TextView)findViewById(R.id.audio_title_view);
        audioDirView = (TextView)findViewById(R.id.audio_dir_title);
        timeView = (TextView)findViewById(R.id.time_view);
        countView = (TextView)findViewById(R.id.count_view);
        playView = (ImageView)findViewById(R.id.audio_play);
        cmtCountView = (TextView)findViewById(R.id.idea_cmt_count);
        upCountView = (TextView)findViewById(R.id.idea_up_count);
        shareView = (ImageView)findViewById(R.id.idea_share);
        upView = (ImageView)findViewById(R.id.idea_up);
        musicView = (RelativeLayout)findViewById(R.id.music_view);
        cmtView = (ImageView)findViewById(R.id.idea_cmt);

        // Adding another clickable child needs both a registration here and a matching case in the
        // switch in onClick.
        playView.setOnClickListener(this);
        upView.setOnClickListener(this);
        countView.setOnClickListener(this);
        musicView.setOnClickListener(this);
        cmtView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    /**
     * Expects data, its comment info and that comment's user info to be non-null; movie info may
     * be null.
     */
    public void setData(IdeaBean data) {
        idea = data;
        avatarView.setImageURI(data.getCommentInfo().getUserInfo().getAvatar());
        nameView.setText(idea.getCommentInfo().getUserInfo().getName());
        contentView.setText(idea.getCommentInfo().getContent());
        // Without movie info the count, audio title and audio dir texts are not touched, so they
        // keep what an earlier call or the layout set.
        if (data.getMovieInfo() != null)
            countView.setText(getResources().getString(R.string.idea_count, NumberFormatter.formatCount(data.getMovieInfo().getCommentAmount())));
        // The publish time goes through Date(long), so it is read as milliseconds since the epoch
        // and shown as year-month-day.
        timeView.setText(DateFormatter.format(new Date(data.getCommentInfo().getPublishTime()), "yyyy-MM-dd"));
        if (data.getMovieInfo() != null) {
            audioDirView.setText(data.getMovieInfo().getPlayTitle());
            audioTitleView.setText(data.getMovieInfo().getMovieTitle());
        }

        cmtCountView.setText(NumberFormatter.formatCount(data.getCommentInfo().getReplyCount(), false));
        // A reply count of exactly zero selects the empty comment icon; any other count uses the
        // regular one.
        cmtView.setImageResource(data.getCommentInfo().getReplyCount() == 0 ? R.drawable.idea_cmt_count_icon_empty : R.drawable.idea_cmt_count_icon);

        upCountView.setText(NumberFormatter.formatCount(data.getCommentInfo().getVoteCount(), false));
        // Being voted (isVote == 1) wins over the count; otherwise zero votes gives the empty
        // icon. For example isVote 0 with 5 votes gives up_cmt_n, and isVote 1 with 0 votes gives
        // up_cmt_h.
        upView.setImageResource(data.getIsVote() == 1 ? R.drawable.up_cmt_h : (data.getCommentInfo().getVoteCount() == 0) ? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked child's id; an id not listed matches no case and nothing
        // happens.
        switch (v.getId()) {
            case R.id.audio_play:
                if (playListener != null) {
                    playListener.onPlayClick();
                }
                break;
            case R.id.idea_up:
                if (upListener != null) {
                    upListener.onUpClick(idea);
                }
                break;
            case R.id.count_view:
                if (countListener != null) {
                    countListener.onIdeaCountClick(idea);
                }
                break;
            case R.id.music_view:
                if (musicListener != null) {
                    musicListener.onMusicClick(this.idea);
                }
                break;
            case R.id.idea_cmt:
                if (cmtListener != null) {
                    cmtListener.onCmt(idea);
                }
                break;
            case R.id.idea_share:
                if (shareListener != null) {
                    shareListener.onShare(idea);
                }
                break;

        }
    }

    /**
     * Only swaps the icon between the pause and play images; the view never calls this itself, so
     * the owner has to call it whenever playback changes.
     */
    public void setPlayState(boolean isPlay) {
        playView.setImageResource(isPlay ? R.drawable.idea_card_audio_icon_pause : R.drawable.idea_card_audio_icon);
    }

    /**
     * Overload taking OnPlayClickListener, separate from View.setOnClickListener(OnClickListener);
     * it only stores the play callback and leaves this view's own click handling unchanged.
     */
    public void setOnClickListener(OnPlayClickListener listener) {
        this.playListener = listener;
    }

    public void setOnUpClickListener(OnUpClickListener listener) {
        this.upListener = listener;
    }

    public void setOnIdeaCountClickListener(OnIdeaCountClickListener listener) {
        this.countListener = listener;
    }

    public void setOnMusicClickListener(OnMusicClickListener listener) {
        this.musicListener = listener;
    }

    public void setonCmtListener(OnCmtListener listener) {
        this.cmtListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.shareListener = listener;
    }

    /**
     * Callback interfaces; all except OnPlayClickListener receive the bean last passed to setData.
     */
    public interface OnShareListener {
        void onShare(IdeaBean data);
    }

    public interface OnCmtListener {
        void onCmt(IdeaBean data);
    }

    public interface OnPlayClickListener {
        void onPlayClick();
    }

    public interface OnUpClickListener {
        void onUpClick(IdeaBean data);
    }

    public interface OnIdeaCountClickListener {
        void onIdeaCountClick(IdeaBean data);
    }

    public interface OnMusicClickListener {
        void onMusicClick(IdeaBean data);
    }

}
