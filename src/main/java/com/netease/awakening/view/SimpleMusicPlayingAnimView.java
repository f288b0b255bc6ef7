/*
 * Draws three vertical bars in a fixed color along the view's bottom edge and, while playing,
 * animates their heights in an endless back-and-forth cycle. The first size change fixes the
 * geometry, making the tallest bar as high as the view; layoutBars places the resting shape, and
 * stopAnimation returns to it. startAnimation builds one ValueAnimator lazily and reuses it, and
 * its update listener rewrites the bar tops and redraws.
 */
package com.netease.awakening.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.awakening.R;

/**
 * 播放状态动画组件
 */
public class SimpleMusicPlayingAnimView extends View {
    /**
     * Sizes are in pixels; maxBarHeight is replaced by the view height on the first size change.
     */
    private int barWidth = 4;
    private int maxBarHeight = 33;
    private int minBarHeight = 16;
    private int barGap = 8;
    private Paint paint;

    private Rect barLeft;// center bar
    private Rect barMiddle;// bar left of the center bar
    private Rect barRight;// bar right of the center bar

    private ValueAnimator animator;
    private int viewWidth;
    private int viewHeight;

    public SimpleMusicPlayingAnimView(Context context) {
        this(context, null);
    }

    public SimpleMusicPlayingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleMusicPlayingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        barLeft = new Rect();
        barMiddle = new Rect();
        barRight = new Rect();
        paint = new Paint();
        paint.setColor(getResources().getColor(R.color.normal_green));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first nonzero size is used; later size changes keep the original geometry.
        if (viewWidth == 0) {
            viewWidth = w;
            viewHeight = h;
            maxBarHeight = viewHeight;
            layoutBars();
        }
    }

    private void layoutBars() {
        // Example with width 40 and height 33: barMiddle spans 6-10 with top 9, barLeft spans
        // 18-22 with top 17 and barRight spans 30-34 with top 0, so left to right the bars are
        // medium, short and tall.
        barLeft.left = viewWidth / 2 - barWidth / 2;
        barLeft.right = barLeft.left + barWidth;
        barLeft.top = viewHeight - minBarHeight;
        barLeft.bottom = viewHeight;

        barMiddle.left = barLeft.left - barWidth - barGap;
        barMiddle.right = barMiddle.left + barWidth;
        barMiddle.top = viewHeight - (minBarHeight + (maxBarHeight - minBarHeight) / 2);
        barMiddle.bottom = viewHeight;

        barRight.left = barLeft.right + barGap;
        barRight.right = barRight.left + barWidth;
        barRight.top = viewHeight - maxBarHeight;
        barRight.bottom = viewHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(barLeft, paint);
        canvas.drawRect(barMiddle, paint);
        canvas.drawRect(barRight, paint);
    }

    public void startAnimation() {
        // A call while running does nothing; a cancelled animator is started again from the
        // beginning.
        if (animator == null || !animator.isRunning()) {
            if (animator == null) {
                animator = ValueAnimator.ofFloat(0, 1);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setDuration(800);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The value runs 0 to 1 and back every 800 ms each way; with height 33 the
                        // range is 17, so at 0.5 the added offset is (int) 8.5 = 8.
                        float value = (float) animation.getAnimatedValue();
                        // barLeft grows from the minimum toward the full height as the value
                        // rises: top 17 at 0, 9 at 0.5 and 0 at 1.
                        barLeft.top = viewHeight - minBarHeight
                                - (int) (((float) (maxBarHeight - minBarHeight)) * value);
                        // barMiddle and barRight shrink as the value rises, barMiddle staying
                        // barGap pixels shorter than barRight: at 0.5 their tops are 16 and 8.
                        barMiddle.top = viewHeight - maxBarHeight
                                + (int) (((float) (maxBarHeight - minBarHeight)) * value) + barGap;
                        barRight.top = viewHeight - maxBarHeight
                                + (int) (((float) (maxBarHeight - minBarHeight)) * value);
                        invalidate();
                    }
                });
            }
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Re-laying the bars after cancel restores the resting shape wherever the cycle stopped.
        layoutBars();
    }
}
