/*
 * Produces one text row per integer from min to max. The zeros passed to the base select its
 * default centred TextView row.
 */
package com.netease.vopen.view.wheel.adapter;

import android.content.Context;

/**
 * The numbers from min to max, both included.
 */
public class NumericWheelAdapter extends WheelTextAdapter {

    private final int min;
    private final int max;

    public NumericWheelAdapter(Context context, int min, int max) {
        super(context, 0, 0);
        this.min = min;
        this.max = max;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // For example, min 1 and max 12 give 12 rows, and index 0 shows "1".
        return Integer.toString(min + index);
    }

    @Override
    public int getItemCount() {
        return max - min + 1;
    }
}
