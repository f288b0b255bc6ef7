/*
 * Reserves and paints a divider strip after each item except the last. getItemOffsets adds size
 * pixels below or to the right, and onDraw fills that same strip with the paint colour. The
 * subclass fixes the direction through belowItems, and a self-typed Builder lets subclasses chain
 * size and colour setters before build.
 */
package com.netease.vopen.view.recyclerView.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of size pixels filled with one colour after every item but the last: below each row of a
 * vertical list (horizontal dividers) or right of each item of a horizontal list (vertical ones).
 */
abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;
    private final boolean belowItems;

    DividerItemDecoration(Builder<?> builder, boolean belowItems) {
        paint.setColor(builder.color);
        this.size = builder.size;
        this.belowItems = belowItems;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // Detached views (NO_POSITION) and the last adapter position get no divider; with 5 items,
        // only positions 0 to 3 do.
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (belowItems) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (belowItems) {
                // The strip starts past the bottom margin and follows translationY, so it moves
                // with animated rows. It spans the list's width inside its padding.
                int top = child.getBottom() + lp.bottomMargin + (int) child.getTranslationY();
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                // Mirrors the vertical case on the x axis, spanning the list's height inside its
                // padding.
                int left = child.getRight() + lp.rightMargin + (int) child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        private final Context context;
        /**
         * Stays 0 unless set, which as ARGB is fully transparent.
         */
        private int color;
        /**
         * Defaults to 2 pixels.
         */
        private int size = 2;

        Builder(Context context) {
            this.context = context;
        }

        /** Divider thickness in pixels. */
        public B size(int px) {
            this.size = px;
            return (B) this;
        }

        public B sizeResId(int dimenId) {
            // Resolves the dimension to whole pixels through the context's resources.
            return size(context.getResources().getDimensionPixelSize(dimenId));
        }

        /** Divider colour as ARGB. */
        public B color(int argb) {
            this.color = argb;
            return (B) this;
        }

        public B colorResId(int colorId) {
            return color(ContextCompat.getColor(context, colorId));
        }
    }
}
