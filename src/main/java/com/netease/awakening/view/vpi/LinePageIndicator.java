/*
 * Draws pageCount equal lines side by side from the left edge, each lineWidth pixels wide and full
 * height, and fills the current one. Both sizes come only from the setters, so with their defaults
 * of 0 nothing shows; the current line follows the attached pager's selections.
 */
package com.netease.awakening.view.vpi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of lines, one a page, with the current page's line highlighted. Pagers that loop report
 * positions past the page count, so the current line is position % pageCount.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int lineWidth;
    private int pageCount;
    private int currentPage;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintUnselected.setColor(Color.parseColor("#33000000"));
        paintSelected.setColor(Color.parseColor("#2E7D32"));
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    /**
     * Call setPageCount first: the position read here is reduced by the current pageCount, and
     * while that is 0 the line stays at 0 until the next page change.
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
        for (int i = 0; i < pageCount; i++) {
            canvas.drawRect(i * lineWidth, 0, (i + 1) * lineWidth, getHeight(),
                    i == currentPage ? paintSelected : paintUnselected);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = pageCount > 0 ? position % pageCount : 0;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
