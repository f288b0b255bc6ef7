/*
 * Keeps the list of ideas behind the idea adapters and answers the BaseAdapter queries from it,
 * leaving row views to subclasses. Each method that changes data alters the list or an idea in it,
 * then calls notifyDataSetChanged so the attached list redraws. Subclasses send clicks to the
 * single IdeaActionListener held in listener.
 */
package com.netease.awakening.modules.idea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.awakening.modules.idea.bean.IdeaBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIdeaAdapter extends BaseAdapter {
    protected Context context = null;
    protected List<IdeaBean> ideas = new ArrayList<IdeaBean>();
    protected IdeaActionListener listener = null;

    public BaseIdeaAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ideas.size();
    }

    @Override
    public Object getItem(int position) {
        return getIdea(position);
    }

    public IdeaBean getIdea(int position) {
        // Positions at or past the end return null instead of throwing IndexOutOfBoundsException.
        return position>=ideas.size() ? null : ideas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void setIdeas(List<IdeaBean> list) {
        // The passed list itself is kept, not copied, so later addIdeas and prependIdea calls also
        // change the caller's list.
        ideas = list;
        notifyDataSetChanged();
    }

    public void addIdeas(List<IdeaBean> list) {
        ideas.addAll(list);
        notifyDataSetChanged();
    }

    public void prependIdea(IdeaBean idea) {
        ideas.add(0, idea);
        notifyDataSetChanged();
    }

    public void updateVoteState(String ideaId, int type) {
        for (IdeaBean idea: ideas) {
            // Matching compares the comment ID as a string and stops at the first hit. Type 1 sets
            // isVote and adds a vote. Any other type clears isVote and removes a vote, so 5 votes
            // become 4 for type 0.
            if (ideaId.equals("" + idea.getCommentInfo().getCommentId())) {
                idea.setIsVote(type==1 ? 1 : 0);
                idea.getCommentInfo().setVoteCount(idea.getCommentInfo().getVoteCount() + (type==1 ? 1 : -1));
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setActionListener(IdeaActionListener actionListener) {
        listener = actionListener;
    }

    public void updatePlayingState(String mediaId) {
        for (IdeaBean idea: ideas) {
            // Ideas without movie info are skipped.
            if (idea.getMovieInfo() == null) {
                continue;
            }
            // Ideas whose media ID matches are marked playing and all others with movie info are
            // reset, so an ID no idea has clears every playing flag.
            if (idea.getMovieInfo().getMediaId().equals(mediaId)) {
                idea.isPlaying = true;
            } else {
                idea.isPlaying = false;
            }
        }
        notifyDataSetChanged();
    }

    public interface IdeaActionListener {
        void onPlayClick(IdeaBean idea);
        void onMusicClick(IdeaBean idea);
        void onUpClick(IdeaBean idea);
        void onShareClick(IdeaBean idea);
        void onAuthorClick(IdeaBean idea);
    }
}
