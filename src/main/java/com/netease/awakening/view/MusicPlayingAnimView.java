/*
 * Draws a small four-bar "now playing" indicator whose bars pulse against each other, and opens
 * the matching player screen when tapped. All constructors run initViews, which reads the bar
 * sizes from dimension resources, builds the bars and wires the click. startAnimation builds one
 * repeating animator on its first call and reuses it; stopAnimation cancels it and puts every bar
 * back at its resting height. The update listener addresses the bars by index 0 to 3, so their
 * order in lineViews matters.
 */
package com.netease.awakening.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.media.MediaMetadataCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayingAnimView extends LinearLayout {

    private int lineWidth;
    private int longLineHeight;
    private int shortLineHeight;
    private int lineMargin;

    private List<View> lineViews;
    private ValueAnimator animator;

    public MusicPlayingAnimView(Context context) {
        this(context, null);
    }

    public MusicPlayingAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicPlayingAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        lineWidth = getResources().getDimensionPixelSize(R.dimen.music_playing_anim_line_width);
        longLineHeight = getResources().getDimensionPixelSize(R.dimen.music_playing_anim_line_height_long);
        shortLineHeight = getResources().getDimensionPixelSize(R.dimen.music_playing_anim_line_height_short);
        lineMargin = getResources().getDimensionPixelSize(R.dimen.music_playing_anim_line_margin_left_right);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER | Gravity.BOTTOM);

        // The width is fixed to the toolbar height dimension, and the height wraps the bars.
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.toolbar_height), ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);

        // Short and long bars alternate, so neighbouring bars move in opposite directions while
        // animating.
        lineViews = new ArrayList<>(4);
        lineViews.add(createLineView(shortLineHeight));
        lineViews.add(createLineView(longLineHeight));
        lineViews.add(createLineView(shortLineHeight));
        lineViews.add(createLineView(longLineHeight));

        for (View v : lineViews) {
            addView(v);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the player has no current metadata; otherwise the "TYPE"
                // long picks which player screen opens.
                MediaMetadataCompat metadata = MusicPlayerManager.getInstance().getCurrentMetadata();
                if (metadata != null) {
                    long type = metadata.getLong("TYPE");
                    // type 5 is paid audio
                    if (type == 5L) {
                        PayPlayerActivity.startPlay(getContext());
                    } else {
                        FreePlayerActivity.startDefault(getContext());
                    }
                }
            }
        });
    }

    /**
     * Each bar is a plain coloured View. Its pivot sits at its own height, so scaling keeps the
     * bottom edge fixed and the bar grows upward, which matches the bottom gravity.
     */
    private View createLineView(int height) {
        final View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.music_playing_anim_view_color));
        final LayoutParams lp = new LayoutParams(lineWidth, height);
        lp.setMargins(lineMargin, 0, lineMargin, 0);
        view.setLayoutParams(lp);
        view.setPivotY(height);
        return view;
    }

    /**
     * A scale of 1 returns each bar to the height it was created with.
     */
    private void resetScales() {
        for (View v : lineViews) {
            v.setScaleY(1);
        }

    }

    /**
     * Returns early while the animator runs, so repeated calls don't restart it from zero; the
     * animator is built only on the first call and kept afterwards.
     */
    public void startAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        if (null == animator) {
            animator = ValueAnimator.ofFloat(0, 1.0f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            // REVERSE with INFINITE repeats runs the value from 0 to 1 and back, each leg taking
            // 800 ms, so the bars pulse without jumping.
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The scales make short and long bars swap heights at the peak. With a long
                    // height of 20 px and a short one of 10 px, at value 1 upSc = 10*1/10+1 = 2
                    // (10 px becomes 20) and dnSc = 1-10/20 = 0.5 (20 px becomes 10). At value 0
                    // both are 1.
                    float upSc = (longLineHeight - shortLineHeight) * value / shortLineHeight + 1.0f;
                    float dnSc = 1.0f - value * (longLineHeight - shortLineHeight) / longLineHeight;
                    lineViews.get(0).setScaleY(upSc);
                    lineViews.get(1).setScaleY(dnSc);
                    lineViews.get(2).setScaleY(upSc);
                    lineViews.get(3).setScaleY(dnSc);
                }
            });
        }
        animator.start();
    }

    /**
     * Works even if the animation was never started, since it only cancels a running animator; it
     * then always resets the scales so the bars don't stay mid-pulse.
     */
    public void stopAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        resetScales();
    }
}
