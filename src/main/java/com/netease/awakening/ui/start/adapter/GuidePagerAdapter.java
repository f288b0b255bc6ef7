/*
 * Feeds a ViewPager with one full-screen image per resource id, turning the last page into a
 * GuideLastView that ends the guide by tap or leftward swipe. The listener given through
 * setGuideListener is handed to that last page and also called by its click handler, so it must be
 * set before the pager creates the last page.
 */
package com.netease.awakening.ui.start.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.awakening.ui.start.views.GuideLastView;

/**
 * 引导页Adapter
 */
public class GuidePagerAdapter extends PagerAdapter {
    private GuideLastView.GuideListener guideListener;
    private Context context;

    private final int[] pageImages;

    public GuidePagerAdapter(Context context, int[] pageImages) {
        this.context = context;
        this.pageImages = pageImages;
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages.
        return pageImages == null ? 0 : pageImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // Example: with three images, positions 0 and 1 get plain ImageViews and position 2 gets
        // the GuideLastView.
        if (position == pageImages.length - 1) {
            GuideLastView imageViewLast = new GuideLastView(context);
            view = imageViewLast;
            imageViewLast.setGuideListener(guideListener);
            imageViewLast.setImageResource(pageImages[position]);
            imageViewLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the last page reports completion the same way a leftward swipe
                    // does.
                    guideListener.onGuideFinished();
                }
            });
            container.addView(view);
        } else {
            ImageView imageView = new ImageView(context);
            view = imageView;
            imageView.setImageResource(pageImages[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(view);
        }
        return view;
    }

    /**
     * Removes the view that instantiateItem added, keeping the container in step with the pager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 从容器中移除页面
        container.removeView((View) object);
    }

    public void setGuideListener(GuideLastView.GuideListener guideListener) {
        this.guideListener = guideListener;
    }
}
