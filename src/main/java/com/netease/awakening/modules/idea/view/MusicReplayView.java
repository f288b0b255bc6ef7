/*
 * Renders one reply as a single line of styled text in which the author's name, the replied-to
 * name and the reply body are separate clickable spans. setData builds the text and stores the
 * reply. The three span objects are created once per view and read the stored reply and the
 * listener fields when tapped, so later rebinding or listener changes need no span updates.
 */
package com.netease.awakening.modules.idea.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.vopen.text.StringUtils;

/**
 * 赏听想法回复框
 */
public class MusicReplayView extends FrameLayout {

    private TextView contentView = null;
    private Context context = null;
    private OnNameClickListener nameClickListener = null;
    private OnCommentClickListener cmtClickListener = null;
    /**
     * Reply last bound by setData; the spans report ids and data from it at tap time.
     */
    private IdeaBean.CommentInfoBean.ExtInfosBean extInfo = null;


    public MusicReplayView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MusicReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View.inflate(context, R.layout.music_item_replay_layout, this);
        contentView = (TextView)findViewById(R.id.content);
    }

    public void setData(IdeaBean.CommentInfoBean.ExtInfosBean data) {
        extInfo = data;
        StringBuilder sb = new StringBuilder();
        SpannableString ss = null;
        // The reply form is used only when the reply-to user id is non-empty per
        // StringUtils.isEmpty and differs from the author's id; otherwise the colon form is used.
        if (!StringUtils.isEmpty(data.getReplyUserId()) && !data.getReplyUserId().equals(data.getUserId())) {
            sb.append(data.getNickName() + " 回复 ").append(data.getReplyNickName()).append(data.getContent());
            ss = new SpannableString(sb.toString());
            // The separator is a space, two characters and a space, 4 chars in all. For nickname
            // Ann and reply nickname Bob, the name span is [0,3), the reply-name span is [7,10)
            // and the body span runs from 10 to the end.
            ss.setSpan(userClickSpan, 0, data.getNickName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(replyUserClickSpan, data.getNickName().length() + 4, data.getNickName().length() + 4 + data.getReplyNickName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(cmtClickSpan, data.getNickName().length() + 4 + data.getReplyNickName().length(), sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            sb.append(data.getNickName() + ":").append(data.getContent());
            ss = new SpannableString(sb.toString());
            // Here the name span also covers the colon: for Ann it is [0,4), and the body span
            // starts at 4.
            ss.setSpan(userClickSpan, 0, data.getNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ss.setSpan(cmtClickSpan, data.getNickName().length() + 1, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        contentView.setText(ss);
        // LinkMovementMethod is what makes the TextView pass taps to its ClickableSpans; without
        // it the spans would only draw.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnNameClickListener(OnNameClickListener listener) {
        this.nameClickListener = listener;
    }

    /**
     * Both name spans draw in normal_green with no underline and no shadow. The author span
     * reports getUserId, and the reply-name span reports getReplyUserId.
     */
    ClickableSpan userClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (nameClickListener != null) {
                nameClickListener.onNameClick(extInfo.getUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.normal_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    ClickableSpan replyUserClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (nameClickListener != null) {
                nameClickListener.onNameClick(extInfo.getReplyUserId());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.normal_green));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    /**
     * The body span draws in title_color rather than the name green, and on tap it reports the
     * whole bound reply.
     */
    ClickableSpan cmtClickSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (cmtClickListener != null) {
                cmtClickListener.onCmtClick(extInfo);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.title_color));
            ds.setUnderlineText(false);
            ds.clearShadowLayer();
        }
    };

    public void setOnCmtClickListener(OnCommentClickListener listener) {
        this.cmtClickListener = listener;
    }

    public interface OnNameClickListener {
        void onNameClick(String userId);
    }

    public interface OnCommentClickListener {
        void onCmtClick(IdeaBean.CommentInfoBean.ExtInfosBean data);
    }

}
