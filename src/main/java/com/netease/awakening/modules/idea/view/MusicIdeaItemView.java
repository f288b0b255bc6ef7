/*
 * List item for a music idea that shows the author, expandable comment text, up to two reply
 * previews, vote and reply counts and, optionally, the source track with a play button. initViews
 * caches the children once. Each setData call then rebinds every child from the bean and installs
 * fresh click listeners. Those listeners read the current idea field and the listener fields when
 * tapped.
 */
package com.netease.awakening.modules.idea.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.util.NumberFormatter;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.view.ExpandableLayout;

/**
 * 音乐想法列表页面，每一个item布局
 */
public class MusicIdeaItemView extends LinearLayout {
    private IdeaBean idea = null;
    private ExpandableLayout expandableContent = null;
    private TextView nameView = null;
    private MusicReplayView firstReplyView = null;
    private MusicReplayView secondReplyView = null;
    private SimpleDraweeView avatarView = null;
    private TextView replayCountView = null;
    private TextView upCountView = null;
    private LinearLayout fromMusicView = null;
    private ImageView playView = null;
    private TextView musicTitleView = null;
    private ImageView upView = null;
    private TextView cmtCountView = null;
    private ImageView cmtView = null;
    /**
     * Context from the constructor, used to inflate the layout and read the margin dimension.
     */
    private Context context = null;
    /**
     * Width available to the comment text, computed once in initViews.
     */
    private int maxWidth;

    private boolean showMusicContent = false;//是否需要显示音频相关

    private OnPlayPauseListener playPauseListener = null;
    private MusicReplayView.OnNameClickListener nameClickListener = null;
    private OnUpClickListener upListener = null;
    private OnMicClickListener micListener = null;
    private OnUserClickListener userListener = null;
    private OnCmtClickListener cmtListener = null;

    public MusicIdeaItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Screen width minus the horizontal margin on both sides. For example, a 1080 px screen
        // with a 48 px margin leaves 1080 - 96 = 984 px.
        maxWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance()) - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2;
        LinearLayout.inflate(context, R.layout.base_music_idea_item_layout, this);
        expandableContent = (ExpandableLayout)findViewById(R.id.content);
        nameView = (TextView)findViewById(R.id.name);
        upView = (ImageView)findViewById(R.id.up_view);
        avatarView = (SimpleDraweeView)findViewById(R.id.music_idea_avatar);
        firstReplyView = (MusicReplayView)findViewById(R.id.replay_first_view);
        secondReplyView = (MusicReplayView)findViewById(R.id.replay_second_view);
        replayCountView = (TextView)findViewById(R.id.music_idea_replay_count);
        fromMusicView = (LinearLayout)findViewById(R.id.from_music_view);
        musicTitleView = (TextView)findViewById(R.id.music_title);
        playView = (ImageView)findViewById(R.id.audio_play);
        upView = (ImageView)findViewById(R.id.up_view);
        upCountView = (TextView)findViewById(R.id.idea_up_count);
        cmtCountView = (TextView)findViewById(R.id.idea_cmt_count);
        cmtView = (ImageView)findViewById(R.id.idea_cmt);
    }

    /**
     * Expects data, its comment info, user info and content to be non-null; extInfos and movie
     * info may be null.
     */
    public void setData(IdeaBean data) {
        this.idea = data;
        // With zero replies the reply-count line is hidden; otherwise it is shown with the count
        // spliced into its text.
        if (data.getCommentInfo().getReplyCount() == 0) {
            replayCountView.setVisibility(View.GONE);
        } else {
            replayCountView.setVisibility(View.VISIBLE);
            replayCountView.setText("所有" + data.getCommentInfo().getReplyCount() + "个回复");
        }

        ImageLoader.load(avatarView, data.getCommentInfo().getUserInfo().getAvatar(), 100, 100);
        nameView.setText(data.getCommentInfo().getUserInfo().getName());
        // Every newline is removed before the text and maxWidth are handed to the expandable
        // layout.
        expandableContent.setTextAndWidth(data.getCommentInfo().getContent().replaceAll("\n", ""), maxWidth, true);

        // Only the first two extInfos are previewed, one per reply view; a null or shorter list
        // hides the unused view.
        if (data.getCommentInfo().getExtInfos() != null && data.getCommentInfo().getExtInfos().size() > 0) {
            firstReplyView.setVisibility(View.VISIBLE);
            firstReplyView.setData(data.getCommentInfo().getExtInfos().get(0));
            // The name listener is copied into the reply view here, so setOnNameClickListener has
            // to run before setData for it to reach the previews.
            firstReplyView.setOnNameClickListener(nameClickListener);
        } else {
            firstReplyView.setVisibility(View.GONE);
        }

        if (data.getCommentInfo().getExtInfos() != null && data.getCommentInfo().getExtInfos().size() > 1) {
            secondReplyView.setVisibility(View.VISIBLE);
            secondReplyView.setData(data.getCommentInfo().getExtInfos().get(1));
            secondReplyView.setOnNameClickListener(nameClickListener);
        } else {
            secondReplyView.setVisibility(View.GONE);
        }

        // The flag is read at bind time, so setShowMusicContent must be called before setData to
        // change what this item shows.
        if (showMusicContent) {
            fromMusicView.setVisibility(VISIBLE);
            // The play icon follows the bean's isPlaying flag and is only updated here, so the
            // item has to be rebound after playback changes.
            playView.setImageResource(idea.isPlaying ? R.drawable.idea_card_audio_icon_pause : R.drawable.idea_card_audio_icon);
            // Without movie info the track title text is left as it was.
            if (idea.getMovieInfo() != null) {
                musicTitleView.setText(idea.getMovieInfo().getMovieTitle());
            }
            // Each bind installs new listeners. They read the listener fields when tapped, so a
            // callback set after setData still fires.
            playView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playPauseListener != null) {
                        playPauseListener.onPlayPause(idea);
                    }
                }
            });

            fromMusicView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (micListener != null) {
                        micListener.onMicClick(idea);
                    }
                }
            });
        } else {
            fromMusicView.setVisibility(GONE);
        }

        upCountView.setText(NumberFormatter.formatCount(idea.getCommentInfo().getVoteCount(), false));
        // isVote == 1 shows the highlighted icon whatever the count; otherwise 0 votes gives
        // up_cmt_n_empty and any other count gives up_cmt_n.
        upView.setImageResource(idea.getIsVote() == 1 ? R.drawable.up_cmt_h : (idea.getCommentInfo().getVoteCount() == 0) ? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n);
        cmtCountView.setText(NumberFormatter.formatCount(idea.getCommentInfo().getReplyCount(), false));
        cmtView.setImageResource(idea.getCommentInfo().getReplyCount() == 0 ? R.drawable.idea_cmt_count_icon_empty : R.drawable.idea_cmt_count_icon);
        upView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (upListener != null) {
                    upListener.onUpClick(idea);
                }
            }
        });

        // The avatar and the name both report a user tap through the same callback.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userListener != null) {
                    userListener.onUserClick(idea);
                }
            }
        });

        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userListener != null) {
                    userListener.onUserClick(idea);
                }
            }
        });

        // Reply taps from either preview are sent out with the parent idea together with the
        // tapped reply's data.
        firstReplyView.setOnCmtClickListener(new MusicReplayView.OnCommentClickListener() {
            @Override
            public void onCmtClick(IdeaBean.CommentInfoBean.ExtInfosBean data) {
                if (cmtListener != null) {
                    cmtListener.onCmtClick(idea, data);
                }
            }
        });

        secondReplyView.setOnCmtClickListener(new MusicReplayView.OnCommentClickListener() {
            @Override
            public void onCmtClick(IdeaBean.CommentInfoBean.ExtInfosBean data) {
                if (cmtListener != null) {
                    cmtListener.onCmtClick(idea, data);
                }
            }
        });
    }

    public void setOnNameClickListener(MusicReplayView.OnNameClickListener listener) {
        this.nameClickListener = listener;
    }

    /**
     * The flag is only stored here; it changes the view at the next setData call.
     */
    public void setShowMusicContent(boolean isShow) {
        this.showMusicContent = isShow;
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    public void setOnUpClickListener(OnUpClickListener listener) {
        this.upListener = listener;
    }

    public void setOnMicClickListener(OnMicClickListener listener) {
        this.micListener = listener;
    }

    public void setOnUserClick(OnUserClickListener listener) {
        this.userListener = listener;
    }

    public void setOnCmtClickListener(OnCmtClickListener listener) {
        this.cmtListener = listener;
    }

    public interface OnPlayPauseListener {
        void onPlayPause(IdeaBean data);
    }

    public interface OnUpClickListener {
        void onUpClick(IdeaBean data);
    }

    public interface OnMicClickListener {
        void onMicClick(IdeaBean data);
    }

    public interface OnUserClickListener {
        void onUserClick(IdeaBean data);
    }

    public interface OnCmtClickListener {
        void onCmtClick(IdeaBean userData, IdeaBean.CommentInfoBean.ExtInfosBean cmtData);
    }
}
