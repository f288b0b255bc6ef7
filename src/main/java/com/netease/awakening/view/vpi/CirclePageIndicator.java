/*
 * Draws one dot for each page of the attached pager and fills the current one. setViewPager
 * subscribes the view to page changes and syncs it, onPageSelected stores the position and
 * requests a redraw, and onDraw reads the page count fresh from the adapter each time.
 */
package com.netease.awakening.view.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.netease.awakening.R;

/**
 * A centred row of dots, one a page of the pager's adapter, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintNormal.setColor(ContextCompat.getColor(context, R.color.guide_indicator_normal));
        paintSelected.setColor(ContextCompat.getColor(context, R.color.guide_indicator_selected));
    }

    /**
     * The old pager is unsubscribed first so only one pager drives the dots; pager must not be
     * null.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager or no adapter nothing is drawn.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // Dots sit one view-height apart with a quarter-height radius; for width 200, height 20
        // and 3 pages, the radius is 5 and the gap 20, giving centres at 80, 100 and 120.
        float startX = (getWidth() - (count - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * gap, getHeight() / 2f, radius, i == currentPage ? paintSelected : paintNormal);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
