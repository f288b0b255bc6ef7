/*
 * Shows a list of text lines, one TextView per row. setTexts swaps in the new list and refreshes
 * all rows. Before any list is set the count is zero, so binding never reads a null list. Each
 * holder looks up its text view once and reuses it when recycled.
 */
package com.netease.awakening.modules.audio.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.awakening.R;

import java.util.List;

/**
 * 音乐文本分行展示adapter
 */

public class MusicTxtAdapter extends RecyclerView.Adapter<MusicTxtAdapter.TextHolder> {
    private List<String> texts;

    public void setTexts(List<String> texts) {
        this.texts = texts;
        notifyDataSetChanged();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_txt, parent, false));
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.textView.setText(texts.get(position));
    }

    @Override
    public int getItemCount() {
        return texts == null ? 0 : texts.size();
    }

    class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            // The row layout must contain this id; otherwise the holder keeps null and binding
            // fails.
            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}
