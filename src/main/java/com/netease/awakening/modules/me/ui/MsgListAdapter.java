/*
 * Binds MsgBean messages into rows. Each row shows the sender's avatar and nickname, an action
 * label and an optional receiver label chosen by message type, a relative time, reply and comment
 * text, and an audio card. The list is the caller's own list object, held by reference, so changes
 * the caller makes to it appear after a notify call. Clicks on the avatar, nickname, receiver
 * label and audio card go to the OnMsgActionListener. Row clicks go to the OnItemClickListener
 * that each holder receives when it is created.
 */
package com.netease.awakening.modules.me.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.R;
import com.netease.awakening.modules.me.bean.MsgBean;
import com.netease.vopen.utils.TimeFormatter;
import com.netease.vopen.image.ImageLoader;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.ExpandableLayout;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MsgViewHolder> {

    private LayoutInflater inflater;
    private List<MsgBean> msgs;
    private OnItemClickListener itemClickListener;
    private OnMsgActionListener msgActionListener;
    /**
     * Width passed to the expandable comment view: the screen width minus twice the horizontal
     * activity margin and twice 15dp. For example, a 1080px screen with a 48px margin at density 3
     * gives 1080 - 96 - 90 = 894px.
     */
    private final int contentWidth;

    public MsgListAdapter(Context context, List<MsgBean> list) {
        msgs = list;
        inflater = LayoutInflater.from(context);
        contentWidth = DensityUtils.getScreenWidth(BaseApplication.getInstance())
                - context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2
                - DensityUtils.dp2px(context, 15) * 2;
    }

    /**
     * Must be set before the RecyclerView creates holders, because each holder receives this
     * listener only once, in onCreateViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MsgViewHolder(inflater.inflate(R.layout.msg_item_layout, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        // Each if/else below sets visibility on both branches, because recycled holders would
        // otherwise keep the previous row's state.
        final MsgBean msg = msgs.get(position);
        //是否已读
        if (msg.getReadStatus() == 0){
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadView.setVisibility(View.INVISIBLE);
        }
        //发送者头像
        ImageLoader.load(holder.avatarView, msg.getAvatarFrom());
        // Click listeners are rebuilt on every bind so they capture this row's final msg. When the
        // action listener is null, taps do nothing.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgActionListener != null){
                    msgActionListener.onUserClick(msg);
                }
            }
        });
        //发送者昵称
        holder.senderView.setText(msg.getNickNameFrom());
        holder.senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgActionListener != null){
                    msgActionListener.onUserClick(msg);
                }
            }
        });
        //接收者
        holder.receiverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgActionListener != null){
                    msgActionListener.onReceiverClick(msg);
                }
            }
        });
        //消息时间
        holder.timeView.setText(TimeFormatter.formatRelativeTime(msg.getDbCreateTime()));
        //回复内容
        if (!TextUtils.isEmpty(msg.getReplyContent())){
            holder.replyContentView.setVisibility(View.VISIBLE);
            holder.replyContentView.setText(msg.getReplyContent());
        } else {
            holder.replyContentView.setVisibility(View.GONE);
        }
        //评论内容
        if (!TextUtils.isEmpty(msg.getCommentContent())){
            holder.commentContentView.setVisibility(View.VISIBLE);
            // Hands the expandable view the precomputed contentWidth instead of a measured width.
            holder.commentContentView.setTextAndWidth(msg.getCommentContent(), contentWidth, true);
        } else {
            holder.commentContentView.setVisibility(View.GONE);
        }
        //音频服务点击
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgActionListener != null){
                    msgActionListener.onAudioClick(msg);
                }
            }
        });
        //音频服务图标
        holder.audioIconView.setImageResource(R.drawable.idea_card_audio_icon);
        //音频服务名
        holder.audioTitleView.setText(msg.getTitle());
        holder.audioPlayTitleView.setText(msg.getPlayTitle());
        //如果为最后一条
        if (position + 1 == msgs.size()){
            // Shown only on the final row: with 5 messages, position 4 gives 4 + 1 == 5.
            holder.lastMarginView.setVisibility(View.VISIBLE);
        } else {
            holder.lastMarginView.setVisibility(View.GONE);
        }
        // Types 1 and 2 show the reply label plus a receiver label (msg_item_me or
        // msg_item_my_rply). Types 3 and 5 show msg_item_up_cmt, and type 4 shows
        // msg_item_up_rply; all three hide the receiver.
        switch (msg.getType()){
            case 1:
                holder.replyTypeView.setVisibility(View.VISIBLE);
                holder.replyTypeView.setText(R.string.msg_item_rply);
                holder.receiverView.setVisibility(View.VISIBLE);
                holder.receiverView.setText(R.string.msg_item_me);
                break;
            case 2:
                holder.replyTypeView.setVisibility(View.VISIBLE);
                holder.replyTypeView.setText(R.string.msg_item_rply);
                holder.receiverView.setVisibility(View.VISIBLE);
                holder.receiverView.setText(R.string.msg_item_my_rply);
                break;
            case 3:
            case 5:
                holder.receiverView.setVisibility(View.GONE);
                holder.replyTypeView.setVisibility(View.VISIBLE);
                holder.replyTypeView.setText(R.string.msg_item_up_cmt);
                break;
            case 4:
                // 赞了你的回复
                holder.receiverView.setVisibility(View.GONE);
                holder.replyTypeView.setVisibility(View.VISIBLE);
                holder.replyTypeView.setText(R.string.msg_item_up_rply);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return msgs == null ? 0 : msgs.size();
    }

    /**
     * Can be set after holders exist, because the bind-time listeners read this field only when
     * tapped.
     */
    public void setActionListener(final OnMsgActionListener msgActionListener) {
        this.msgActionListener = msgActionListener;
    }

    /**
     * Looks up each child view once per holder and hands the row click listener to
     * CustomViewHolder.
     */
    class MsgViewHolder extends CustomViewHolder {

        public View unreadView;
        public SimpleDraweeView avatarView;
        public TextView senderView, replyTypeView;
        public TextView receiverView, timeView, replyContentView;
        public ExpandableLayout commentContentView;
        public View audioLayout;
        public ImageView audioIconView;
        public TextView audioTitleView, audioPlayTitleView;
        public View lastMarginView;

        public MsgViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            unreadView = itemView.findViewById(R.id.msg_item_unread_v);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.msg_item_avatar);
            senderView = (TextView) itemView.findViewById(R.id.msg_item_sender_tv);
            replyTypeView = (TextView) itemView.findViewById(R.id.msg_item_replay_tv);
            receiverView = (TextView) itemView.findViewById(R.id.msg_item_reciver_tv);
            timeView = (TextView) itemView.findViewById(R.id.msg_item_time_v);
            replyContentView = (TextView) itemView.findViewById(R.id.msg_item_cmt_tv);
            commentContentView = (ExpandableLayout) itemView.findViewById(R.id.msg_item_content_tv);
            audioLayout = itemView.findViewById(R.id.msg_item_audio_layout);
            audioIconView = (ImageView) itemView.findViewById(R.id.audio_play);
            audioTitleView = (TextView) itemView.findViewById(R.id.audio_title_view);
            audioPlayTitleView = (TextView) itemView.findViewById(R.id.audio_playtitle_view);
            lastMarginView = itemView.findViewById(R.id.msg_item_last_margin_v);
        }
    }

    /**
     * Callbacks for taps inside a row: the sender avatar or nickname, the receiver label, and the
     * audio card. Each callback receives the bound message.
     */
    public interface OnMsgActionListener{

        void onUserClick(MsgBean msg);
        void onReceiverClick(MsgBean msg);
        void onAudioClick(MsgBean msg);
    }

}
