/*
 * Feeds a ListView with comment rows drawn from one of two in-memory lists, latest and hot, where
 * shownComments points at whichever list switchList last picked, and at hot until then. Callers
 * fill the lists through the set and add methods and must then call switchList or
 * notifyDataSetChanged themselves, because those methods do not refresh the view. getView binds a
 * CmtBean into a recycled row through ViewHolder and forwards avatar, name and vote taps to the
 * registered listeners. updateVote swaps in a changed bean and repaints only its visible row, and
 * removeComment drops a comment by id from the list named by sort.
 */
package com.netease.awakening.modules.cmt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.awakening.R;
import com.netease.awakening.util.NumberFormatter;
import com.netease.awakening.modules.cmt.bean.CmtBean;

import java.util.ArrayList;
import java.util.List;

public class CmtListAdapter extends BaseAdapter {

    private List<CmtBean> latestComments = new ArrayList<CmtBean>();

    private List<CmtBean> hotComments = new ArrayList<CmtBean>();

    /**
     * Holds a reference to one of the two lists, not a copy, so edits made through
     * setLatestComments or setHotComments appear directly in whichever list is displayed.
     */
    private List<CmtBean> shownComments = hotComments;

    private Context context = null;

    /**
     * Must be set through setVoteListener before any vote icon is tapped, because the click
     * handler in getView calls it directly.
     */
    private OnVoteClickListener voteListener = null;

    private OnUserClickListener userClickListener = null;

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    /**
     * Cached child views of one row, stored as the row's tag so that recycled rows skip
     * findViewById; updateVote also reads this tag from rows already on screen.
     */
    public static class ViewHolder {
        public TextView fromName = null;
        public TextView toName = null;
        public TextView content = null;
        public TextView replayTip = null;
        public SimpleDraweeView avatar = null;
        public ImageView upView = null;
        public TextView ideaUpCount = null;
    }

    public CmtListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return shownComments == null ? 0 : shownComments.size();
    }

    /**
     * Reads from whichever list is shown; position must lie in 0..getCount()-1, or List.get throws
     * IndexOutOfBoundsException.
     */
    public CmtBean getComment(int position) {
        return shownComments.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift after switchList or a removal.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only a fresh row is inflated and given a holder; a recycled convertView already carries
        // its holder as the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cmt_item_layout, null);
            ViewHolder holder = new ViewHolder();
            holder.avatar = (SimpleDraweeView) convertView.findViewById(R.id.cmt_avatar);
            holder.fromName = (TextView) convertView.findViewById(R.id.from_name);
            holder.toName = (TextView) convertView.findViewById(R.id.to_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.replayTip = (TextView) convertView.findViewById(R.id.replay_tip);
            holder.upView = (ImageView) convertView.findViewById(R.id.up_view);
            holder.ideaUpCount = (TextView) convertView.findViewById(R.id.idea_up_count);
            convertView.setTag(holder);
        }

        final CmtBean comment = getComment(i);
        CmtListAdapter.ViewHolder holder = (CmtListAdapter.ViewHolder) convertView.getTag();
        holder.avatar.setImageURI(comment.getUserAvatarFrom());
        holder.content.setText(comment.getContent());
        holder.fromName.setText(comment.getUserNameFrom());
        holder.ideaUpCount.setText(NumberFormatter.formatCount(comment.getVoteCount(), false));
        // Icon rule: a voted comment (isIsVote 1) shows up_cmt_h; otherwise zero votes shows
        // up_cmt_n_empty and any other count shows up_cmt_n. updateVote repeats this rule, so
        // change both places together.
        holder.upView.setImageResource(
                comment.isIsVote() == 1 ? R.drawable.up_cmt_h :
                        comment.getVoteCount() == 0 ? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n);

        // Listeners are set again on every bind because rows are recycled, and each closure
        // captures this position's comment. A tap sends type 2 when the comment is already voted
        // and 1 otherwise, so a voted comment gives onVote(comment, 2).
        holder.upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voteListener.onVote(comment, comment.isIsVote() == 1 ? 2 : 1);
            }
        });

        // The avatar and the sender name both report the sender's id; toName below reports the
        // recipient's id.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onUserClick(comment.getUserIdFrom());
                }
            }
        });

        holder.fromName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onUserClick(comment.getUserIdFrom());
                }
            }
        });

        holder.toName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userClickListener != null) {
                    userClickListener.onUserClick(comment.getUserIdTo());
                }
            }
        });

        // A parentId of 0 hides the recipient name and the reply tip. The text is also cleared so
        // that a recycled row does not keep a name from an earlier comment.
        if (comment.getParentId() == 0) {
            holder.toName.setVisibility(View.GONE);
            holder.replayTip.setVisibility(View.GONE);
            holder.toName.setText("");
        } else {
            holder.toName.setVisibility(View.VISIBLE);
            holder.replayTip.setVisibility(View.VISIBLE);
            holder.toName.setText(comment.getUserNameTo());
        }
        return convertView;
    }

    /**
     * Clears and refills in place instead of replacing the list, so shownComments keeps pointing
     * at it; a null latestList makes addAll throw.
     */
    public void setLatestComments(List<CmtBean> latestList) {
        latestComments.clear();
        latestComments.addAll(latestList);
    }

    public void addLatestComments(List<CmtBean> cmtBeens) {
        latestComments.addAll(cmtBeens);
    }

    public void addLatestComment(CmtBean bean) {
        latestComments.add(bean);
    }

    public void setHotComments(List<CmtBean> hotList) {
        hotComments.clear();
        hotComments.addAll(hotList);
    }

    public void addHotComments(List<CmtBean> cmtBeens) {
        hotComments.addAll(cmtBeens);
    }

    public void addHotComment(CmtBean bean) {
        hotComments.add(bean);
    }

    /**
     * 0 selects latest and any other value selects hot, after which the list view is refreshed.
     */
    public void switchList(int sort) {
        if (sort == 0) {
            shownComments = latestComments;
        } else {
            shownComments = hotComments;
        }

        notifyDataSetChanged();
    }

    public void setUserClickListener(OnUserClickListener listener) {
        userClickListener = listener;
    }

    /**
     * Repaints only the matching row instead of the whole list. Nothing is repainted unless bean's id
     * is in shownComments and its row is on screen. Example: position 5, first visible 3, one list
     * header, headerCount 0 gives child 5 - 3 + 1 + 1 + 0 = 4.
     */
    public void updateVote(CmtBean bean, ListView listView, int headerCount) {
        // Matches by id, replaces only the first match and stops there.
        int position = -1;

        for (int i = 0; i < shownComments.size(); i++) {
            if (shownComments.get(i).getId() == bean.getId()) {
                shownComments.set(i, bean);
                position = i;
                break;
            }
        }

        if (position < 0) {
            return;
        }

        // getChildAt covers only rows that are currently laid out, so an off-screen row yields
        // null and is skipped; the next getView for that position binds the replaced bean instead.
        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 1
                + listView.getHeaderViewsCount() + headerCount);
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder)view.getTag();
        holder.ideaUpCount.setText(NumberFormatter.formatCount(bean.getVoteCount(), false));
        holder.upView.setImageResource(
                bean.isIsVote() == 1 ? R.drawable.up_cmt_h :
                        bean.getVoteCount() == 0 ? R.drawable.up_cmt_n_empty : R.drawable.up_cmt_n);
    }

    /**
     * Here 1 means hot and 0 means latest, unlike switchList where any nonzero value means hot;
     * other values remove nothing. The view is not refreshed here.
     */
    public void removeComment(String cmtId, int sort) {
        if (sort == 1) {
            removeHotComment(cmtId);
        } else if (sort == 0) {
            removeLatestComment(cmtId);
        }
    }

    /**
     * cmtId must parse as an int, or NumberFormatException is thrown; it is parsed again for each
     * item. Breaking right after remove ends the for-each loop before its iterator can detect the
     * change and throw ConcurrentModificationException, so only the first match is removed.
     */
    private void removeLatestComment(String cmtId) {
        for (CmtBean item : latestComments) {
            if (Integer.parseInt(cmtId) == item.getId()) {
                latestComments.remove(item);
                break;
            }
        }
    }

    private void removeHotComment(String cmtId) {
        for (CmtBean item : hotComments) {
            if (Integer.parseInt(cmtId) == item.getId()) {
                hotComments.remove(item);
                break;
            }
        }
    }

    /**
     * type is 1 or 2, as chosen by the vote click handler in getView.
     */
    public interface OnVoteClickListener {
        void onVote(CmtBean comment, int type);
    }

    public void setVoteListener(OnVoteClickListener listener) {
        this.voteListener = listener;
    }

    public interface OnUserClickListener {
        void onUserClick(String userId);
    }
}
