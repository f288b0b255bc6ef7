/*
 * Full-size image page that reports completion when the user drags left across it, so the guide
 * can end by a swipe as well as a tap. The touch-down position is stored, and each move compares
 * the horizontal distance with a 30-pixel threshold.
 */
package com.netease.awakening.ui.start.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;

/**
 * 引导页最后一页自定义组件，支持向左滑动退出进入主页面
 */
public class GuideLastView extends AppCompatImageView {
    public static String TAG = "GuideLastView";
    private float downX;
    private float downY;
    private GuideListener guideListener = null;

    public GuideLastView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                // Example: down at x=200 and a move to x=160 gives dx=-40, past the threshold and
                // leftward, so the listener fires; a move to x=240 gives dx=40 and returns false.
                // The check repeats on every later move, so one gesture can fire the listener
                // several times.
                float dx = mx - downX;
                if (Math.abs(dx) > 30) {
                    if (dx < 0) {
                        if (guideListener != null) {
                            guideListener.onGuideFinished();
                        }
                    } else {
                        // Returning false for a rightward drag leaves the event unconsumed by this
                        // view.
                        return false;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setGuideListener(GuideListener guideListener) {
        this.guideListener = guideListener;
    }

    public interface GuideListener {
        void onGuideFinished();
    }
}
