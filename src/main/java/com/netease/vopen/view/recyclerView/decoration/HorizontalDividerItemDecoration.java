/*
 * Fixes the divider direction to below each row, so a vertical list gets horizontal strips; only
 * the nested Builder can construct it.
 */
package com.netease.vopen.view.recyclerView.decoration;

import android.content.Context;

/**
 * Dividers between the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends DividerItemDecoration {

    private HorizontalDividerItemDecoration(Builder builder) {
        // true places the gap and strip below each item.
        super(builder, true);
    }

    public static class Builder extends DividerItemDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
