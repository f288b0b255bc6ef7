/*
 * Shows each idea through a MusicIdeaItemView, creating one only when no recycled view is passed.
 * Every getView call resets the item's data, its music-content flag and its click callbacks. The
 * callbacks forward to the adapter's name listener or to the IdeaActionListener from
 * BaseIdeaAdapter, each checked for null at click time.
 */
package com.netease.awakening.modules.idea.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.view.MusicIdeaItemView;
import com.netease.awakening.modules.idea.view.MusicReplayView;

public class MusicIdeaAdapter extends BaseIdeaAdapter {
    private MusicReplayView.OnNameClickListener nameClickListener = null;
    private MusicIdeaItemView.OnCmtClickListener itemListener = null;
    /**
     * Only the value 1 shows music content; 0, the default, and any other value hide it.
     * setMusicMode does not notify, so the mode reaches rows only when they are next bound through
     * getView.
     */
    private int musicMode = 0;

    public MusicIdeaAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView = convertView;

        if (rootView == null) {
            rootView = new MusicIdeaItemView(context);
        }
        IdeaBean idea = getIdea(position);

        MusicIdeaItemView itemView = (MusicIdeaItemView) rootView;
        // Callbacks are set anew on every bind because convertView may be a recycled item. They
        // read the adapter fields when fired rather than capturing them.
        itemView.setOnNameClickListener(new MusicReplayView.OnNameClickListener() {
            @Override
            public void onNameClick(String name) {
                if (nameClickListener != null) {
                    nameClickListener.onNameClick(name);
                }
            }
        });
        itemView.setShowMusicContent(musicMode==1);
        itemView.setData(idea);
        itemView.setOnUpClickListener(new MusicIdeaItemView.OnUpClickListener() {
            @Override
            public void onUpClick(IdeaBean idea) {
                if (listener != null) {
                    listener.onUpClick(idea);
                }
            }
        });
        // Play/pause maps to onPlayClick, the mic to onMusicClick, and the user to onAuthorClick.
        itemView.setOnPlayPauseListener(new MusicIdeaItemView.OnPlayPauseListener() {
            @Override
            public void onPlayPause(IdeaBean idea) {
                if(listener != null) {
                    listener.onPlayClick(idea);
                }
            }
        });
        itemView.setOnMicClickListener(new MusicIdeaItemView.OnMicClickListener() {
            @Override
            public void onMicClick(IdeaBean idea) {
                if (listener != null) {
                    listener.onMusicClick(idea);
                }
            }
        });
        itemView.setOnUserClick(new MusicIdeaItemView.OnUserClickListener(){
            @Override
            public void onUserClick(IdeaBean idea){
                if (listener != null) {
                    listener.onAuthorClick(idea);
                }
            }
        });
        return rootView;
    }

    public void setNameClickListener(MusicReplayView.OnNameClickListener listener) {
        this.nameClickListener = listener;
    }

    public void setMusicMode(int mode) {
        musicMode = mode;
    }
}
