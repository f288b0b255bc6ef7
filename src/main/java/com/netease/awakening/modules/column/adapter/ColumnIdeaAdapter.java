/*
 * Feeds idea rows to a ListView-style adapter, reusing a ColumnIdeaView when one is passed back
 * for recycling. Each getView binds the idea and installs new click listeners. Name clicks go to
 * nameClickListener. Up clicks and user clicks go to the inherited listener, as onUpClick and
 * onAuthorClick. Both listeners are read when the click happens, not when the row is bound.
 */
package com.netease.awakening.modules.column.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakening.modules.column.view.ColumnIdeaView;
import com.netease.awakening.modules.idea.adapter.BaseIdeaAdapter;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.view.MusicReplayView;

public class ColumnIdeaAdapter extends BaseIdeaAdapter {

    private MusicReplayView.OnNameClickListener nameClickListener = null;

    public ColumnIdeaAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // Only views built here come back as convertView, which is why the cast to ColumnIdeaView
        // below holds.
        if (convertView == null) {
            v = new ColumnIdeaView(context);
        } else {
            v = convertView;
        }
        final IdeaBean item = getIdea(position);
        ColumnIdeaView view = (ColumnIdeaView) v;
        view.setData(item);
        // The callback receives the music id from the view itself, so replacing it on every bind
        // does not tie a recycled row to an old position.
        view.setOnNameClickListener(new MusicReplayView.OnNameClickListener() {
            @Override
            public void onNameClick(String musicId) {
                // Clicks are dropped until setNameClickListener has been called. Because the field
                // is read at click time, setting it later also covers rows already shown.
                if (nameClickListener != null) {
                    nameClickListener.onNameClick(musicId);
                }
            }
        });
        view.setOnUpClickListener(new ColumnIdeaView.UpClickListener() {
            @Override
            public void onUpClick(IdeaBean bean) {
                if (listener != null) {
                    listener.onUpClick(bean);
                }
            }
        });
        view.setOnUserClick(new ColumnIdeaView.UserClickListener() {
            @Override
            public void onUserClick(IdeaBean bean) {
                if (listener != null) {
                    listener.onAuthorClick(bean);
                }
            }
        });
        return v;
    }

    public void setNameClickListener(MusicReplayView.OnNameClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
    }
}
