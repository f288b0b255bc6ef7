package com.netease.vopen.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row whose taps go to an OnItemClickListener with the position in the RecyclerView's adapter
 * (counting the rows a wrapping HeaderAndFooterWrapper adds; -1 while the row is being removed).
 */
public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final OnItemClickListener listener;

    public CustomViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
