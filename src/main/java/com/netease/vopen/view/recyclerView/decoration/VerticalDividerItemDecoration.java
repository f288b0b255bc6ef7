/*
 * Fixes the divider direction to the right of each item, so a horizontal list gets vertical
 * strips; only the nested Builder can construct it.
 */
package com.netease.vopen.view.recyclerView.decoration;

import android.content.Context;

/**
 * Dividers between the items of a horizontal list.
 */
public class VerticalDividerItemDecoration extends DividerItemDecoration {

    private VerticalDividerItemDecoration(Builder builder) {
        // false places the gap and strip to the right of each item.
        super(builder, false);
    }

    public static class Builder extends DividerItemDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
