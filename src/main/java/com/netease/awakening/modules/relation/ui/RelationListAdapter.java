/*
 * Binds RelationBean rows to item_user_relation views in a RecyclerView and forwards taps to an
 * ItemActionListener. Each bind sets avatar, nickname, signature and a state label chosen from
 * relationType. It then attaches fresh click listeners that read the holder's adapter position at
 * the moment of the click.
 */
package com.netease.awakening.modules.relation.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.modules.relation.bean.RelationBean;
import com.netease.vopen.image.ImageLoader;

import java.util.List;

public class RelationListAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so whatever the caller later changes in this list is what gets bound.
     */
    private List<RelationBean> items;
    private LayoutInflater inflater;
    private Context context;
    private ItemActionListener listener;

    public RelationListAdapter(Context context, List<RelationBean> data) {
        items = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public RelationViewHolder createHolder(ViewGroup parent, int type) {
            View row = inflater.inflate(R.layout.item_user_relation, parent, false);
            return new RelationViewHolder(row);
    }

    public void bindHolder(final RelationViewHolder holder, int position) {
        final RelationBean bean = items.get(position);
        ImageLoader.load(holder.avatarView, bean.avatar);
        holder.nickView.setText(bean.nickName);
        holder.signatureView.setText(bean.signature);
        // Reset on every bind because holders are recycled; a view last bound to a STATUS_SELF row
        // would otherwise stay hidden.
        holder.stateView.setVisibility(View.VISIBLE);

        switch (bean.relationType) {
            case RelationBean.STATUS_SELF:
                holder.stateView.setVisibility(View.GONE);
                break;
            case RelationBean.STATUS_FOLLOWED:
                holder.stateView.setTextColor(context.getResources().getColor(R.color.msg_9b9b9b));
                holder.stateView.setText(R.string.user_relation_followed);
                break;
            // Shows the same green follow label as the default branch, so a tap follows back and
            // the fragment then moves the bean to mutual.
            case RelationBean.STATUS_BE_FOLLOWED:
                holder.stateView.setTextColor(context.getResources().getColor(R.color.normal_green));
                holder.stateView.setText(R.string.user_relation_unfollow);
                break;
            case RelationBean.STATUS_MUTUAL:
                holder.stateView.setTextColor(context.getResources().getColor(R.color.msg_9b9b9b));
                holder.stateView.setText(R.string.user_relation_mutual);
                break;
            // Covers STATUS_BLACK_LIST, STATUS_UNFOLLOWED and any unknown code.
            default:
                holder.stateView.setTextColor(context.getResources().getColor(R.color.normal_green));
                holder.stateView.setText(R.string.user_relation_unfollow);
                break;
        }

        holder.stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read at click time, so the index reflects moves since
                // binding; RecyclerView returns NO_POSITION (-1) for a holder being removed.
                // listener has no null check, so setListener must be called before the first
                // click.
                listener.onFollowClick(holder.getAdapterPosition()); // follow button
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(holder.getAdapterPosition());// item click
            }
        });
    }




    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    class RelationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public SimpleDraweeView avatarView;
        public TextView nickView;
        public TextView signatureView;
        public TextView stateView;
        public RelationViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.relation_user_avatar);
            nickView = (TextView) itemView.findViewById(R.id.relation_user_nick);
            signatureView = (TextView) itemView.findViewById(R.id.relation_user_signature);
            stateView = (TextView) itemView.findViewById(R.id.relation_state);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { bindHolder((RelationViewHolder) holder, position);}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) { return createHolder(parent, type); }

    public interface ItemActionListener {
        void onItemClick(int position);
        void onFollowClick(int position);
    }
}
