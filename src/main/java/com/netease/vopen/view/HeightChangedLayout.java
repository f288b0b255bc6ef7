/*
 * Reports the soft keyboard as shown or hidden by watching this layout's height change. Once the
 * layout has a previous nonzero height, a growth of more than 400 pixels counts as hidden. Any
 * other change, including a shrink or a smaller growth, counts as shown.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class HeightChangedLayout extends RelativeLayout {
    private SoftKeyboardListener listener;
    public HeightChangedLayout(Context context) {
        super(context);
    }

    public HeightChangedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first sizing, so that pass reports nothing.
        if(listener != null && oldh != 0){
            // 1200 to 1800 (+600) reports hidden; 1800 to 1200 (−600), or a +100 change, reports
            // shown.
            if(h - oldh > 400){
                listener.onKeyboardHidden();
            }
            else listener.onKeyboardShown();
        }
    }

    public void setOnSoftKeybordChangeLisener(SoftKeyboardListener listener){
        this.listener = listener;
    }
    public interface SoftKeyboardListener{
        void onKeyboardShown();
        void onKeyboardHidden();
    }
}
