/*
 * Vertical layout holding a text view and a toggle button; when the text needs more than
 * collapsedMaxLines lines it shows the button and animates the layout's height between the clamped
 * and the full text size. setText flags a remeasure, and the next onMeasure measures the text
 * unclamped, records the full text height, clamps it if collapsed and remembers the collapsed
 * height. A click on either child flips the state and starts an ExpandAnimation that resizes this
 * layout frame by frame while touches are intercepted. The children are looked up after inflation,
 * so setText needs the view inflated from a layout containing both ids.
 */
package com.netease.awakening.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.awakening.R;

/**
 * ExpandableTextView is a re-usable, animating {@link android.widget.TextView}
 * implementation that can be collapsed or expanded to hide or show text that
 * goes over a certain length (by default 8 lines). Clicking the text or the
 * button toggles between the two states.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = ExpandableTextView.class.getSimpleName();

    /**
     * The ExpandCollapseAnimation that will expand and collapse the text.
     */
    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View view;

        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            // Duration comes from the animDuration attribute, read in the constructor before any
            // click can create an animation.
            setDuration(animDuration);
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation of the layout height: from 200 to 400 at interpolatedTime 0.5
            // gives 300. The text view is capped at that height minus textOffset so the text grows
            // or shrinks together with its container.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            textView.setMaxHeight(newHeight - textOffset);
            // With alphaValue 0.7 the text fades from 0.7 at the start to 1.0 at the end; at 1.0
            // no alpha change is needed.
            if (Float.compare(alphaValue, 1.0f) != 0) {
                setViewAlpha(textView, alphaValue + (1f - alphaValue) * interpolatedTime);
            }
            // Writing the layout height and requesting layout each frame is what changes the real
            // bounds, as willChangeBounds reports.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
    /**
     * Called when an animation ends, with true when the text is now shown in full.
     */
    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    /**
     * 为true时文本处于折叠状态
     */
    private boolean expanded = true;
    /**
     * 默认最大显示行数，超出折叠文本内容
     */
    private int collapsedMaxLines;
    /**
     * 折叠时view高度
     */
    private int collapsedHeight;
    /**
     * 展开与折叠动画时间
     */
    private int animDuration;
    /**
     * 动画开始时的文本透明度
     */
    private float alphaValue;
    /**
     * 折叠展开按钮的图标
     */
    private Drawable expandDrawable;
    /**
     * Shown on the button while the text is shown in full; expandDrawable is shown while it is
     * clamped.
     */
    private Drawable collapseDrawable;
    /**
     * 是否需要测量
     */
    private boolean needsMeasure;
    /**
     * 展开状态变化回调
     */
    private OnExpandStateChangeListener expandStateListener;
    /**
     * 位置
     */
    private int position;

    /**
     * Array for expand states at specified {@link #position}.
     */
    private SparseBooleanArray checkedStates;

    /**
     * The height of the view outside the {@link #textView}, i.e. the
     * difference between this view's height and the text view's height.
     */
    private int textOffset;

    /**
     * 动画中时拦截所有触摸事件
     */
    private boolean animating;

    /* Child views */
    protected TextView textView;
    protected ImageButton expandButton;
    /**
     * Full text height including compound padding, measured while no line limit is set; expanding
     * uses it as the text's target size.
     */
    private int fullHeightExtra;

    public ExpandableTextView(final Context context) {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    @Override
    public void setOrientation(final int orientation) {
        if (orientation == HORIZONTAL) {
            // Only vertical stacking is accepted; initAttributes sets VERTICAL itself.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public void onClick(final View view) {
        // A hidden button means the text fits within collapsedMaxLines, so clicks do nothing.
        if (expandButton.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);

        // Mark current state.
        if (checkedStates != null) {
            // When a state array is present, the new state is stored under position.
            checkedStates.put(position, expanded);
        }

        // Animate for later state.
        animating = true;
        Animation animation;
        if (expanded) {
            // Collapsing returns to the height measured while the text was clamped.
            animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        } else {
            // Expanding adds the text's missing height to the current height: a layout of 300 with
            // a 240-high text and full text height 500 targets 300 + 500 - 240 = 560.
            animation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeightExtra - textView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text drops to alphaValue at the start and ExpandAnimation brings it back to
                // 1.
                ExpandableTextView.setViewAlpha(textView, alphaValue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final height is already written to the layout params, so the fill-after
                // state can be dropped; clearing animating lets touches reach the children again.
                clearAnimation();
                animating = false;
                if (expandStateListener != null) {
                    // !expanded is reported, so listeners get true after expanding.
                    expandStateListener.
                            onExpandStateChanged(textView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A previous animation is cleared before the new one starts.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // Any touch events during the animation should be ignored.
        return animating;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // If no change, measure as normal.
        if (!needsMeasure || getVisibility() == View.GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The flag is cleared only here, so a GONE view keeps its pending remeasure until it
        // becomes visible.
        needsMeasure = false;
        // Measuring with the button hidden and no line limit gives the true line count of the new
        // text.
        expandButton.setVisibility(View.GONE);
        textView.setMaxLines(Integer.MAX_VALUE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits keeps the button hidden and the unclamped measure stands.
        if (textView.getLineCount() <= collapsedMaxLines) {
            return;
        }

        // Records the height of all lines plus compound padding, taken while no line limit is set.
        fullHeightExtra = calcCollapsedHeight(textView);
        if (expanded) {
            textView.setMaxLines(collapsedMaxLines);
        }
        expandButton.setVisibility(View.VISIBLE);

        // Re-measure with new setup
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            // getHeight is valid only after layout, so the gap between this layout and its text
            // view is read in a posted runnable; ExpandAnimation subtracts it to size the text.
            textView.post(new Runnable() {
                public void run() {
                    textOffset = getHeight() - textView.getHeight();
                }
            });
            // Measured height with the text clamped, the target when collapsing again.
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(final OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    /**
     * Sets the text to be displayed and prepares the text to be expanded and
     * collapsed.
     *
     * @param text The String text to display
     */
    public void setText(final CharSequence text) {
        // Forces the next onMeasure to recount lines for the new text.
        needsMeasure = true;
        textView.setText(text);
        // Empty text hides the whole view.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the text displayed.
     *
     * @return The text displayed by this ExpandableTextView
     */
    public CharSequence getText() {
        return textView == null ? "" : textView.getText();
    }

    /**
     * Initializes all the parameters, namely the number of lines shown in the
     * collapsed state, the animation settings and the drawables to show for the
     * expand and collapse markers.
     *
     * @param attrs The attributes to set for this view.
     */
    private void initAttributes(final AttributeSet attrs) {
        final TypedArray typedArray =
                getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attribute indices 0 to 2 give the clamped line count, the animation duration in ms and
        // the starting alpha, with defaults 8, 300 and 0.7.
        collapsedMaxLines = typedArray.getInt(0, 8);
        animDuration = typedArray.getInt(1, 300);
        alphaValue = typedArray.getFloat(2, 0.7f);

        expandDrawable = typedArray.getDrawable(3);
        collapseDrawable = typedArray.getDrawable(4);

        // Missing drawable attributes fall back to bundled icons.
        if (expandDrawable == null) {
            expandDrawable = getDrawableCompat(getContext(), R.drawable.icon_expand_more);
        }
        if (collapseDrawable == null) {
            collapseDrawable = getDrawableCompat(getContext(), R.drawable.icon_expand_less);
        }

        typedArray.recycle();

        setOrientation(LinearLayout.VERTICAL);
        // Starts hidden until setText supplies non-empty text.
        setVisibility(GONE);
    }

    /**
     * Finds the child views.
     */
    private void bindViews() {
        // Both children must exist in the inflated layout; a click on either toggles the state
        // through onClick.
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);
        expandButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandButton.setImageDrawable(expanded ? expandDrawable : collapseDrawable);
        expandButton.setOnClickListener(this);
    }

    private static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Before Honeycomb, a zero-length AlphaAnimation with fill-after holds the requested alpha in
     * place of setAlpha.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(View v, float alpha) {
        if (isHoneycombOrLater()) {
            v.setAlpha(alpha);
        } else {
            final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
            animation.setDuration(0);
            animation.setFillAfter(true);
            v.startAnimation(animation);
        }
    }

    /**
     * Lollipop and later resolve the drawable against the current theme.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getDrawableCompat(final Context context, final int resId) {
        final Resources resources = context.getResources();
        return isLollipopOrLater() ? resources.getDrawable(resId, context.getTheme()) : resources
                .getDrawable(resId);
    }

    /**
     * 计算文本内容的完整高度
     */
    private static int calcCollapsedHeight(TextView textView) {
        // Example: 10 lines whose top edge at index 10 is 400 px, with 8 px compound padding top
        // and bottom, gives 416. getLayout must already exist, so this runs only after a measure.
        return textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }
}
