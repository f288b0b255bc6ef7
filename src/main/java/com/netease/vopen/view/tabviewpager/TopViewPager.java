/*
 * Stacks a collapsible top view, a pinned tab bar and a ViewPager vertically, and slides the whole
 * stack up by giving itself a negative top padding between -topHeight and 0. onInterceptTouchEvent
 * uses each drag's direction to decide whether it belongs here or to the current page's list.
 * Intercepted moves are applied in onTouchEvent, and flings go to a Scroller that computeScroll
 * replays into the same padding. While topHeight is 0, clamping holds the padding at 0.
 */
package com.netease.vopen.view.tabviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.netease.vopen.res.ResourceIds;
import com.netease.vopen.utils.display.DensityUtils;

/**
 * 做手势监听
 */
public class TopViewPager extends LinearLayout {

    private Context context = null;
    private FrameLayout topContainer = null;    // 上面部分容器
    private FrameLayout stayContainer = null;   // 下面停坠的tab容器
    private ViewPager viewPager = null;     // viewpage

    private TabAdapter adapter = null;  // 适配器
    private ScrollChild currentChild = null; // 当前需要滑动的列表

    /**
     * Current top padding, kept within [-topHeight, 0] by clampScrollOffset after each change. A
     * value of -topHeight means the top view is fully hidden.
     */
    private int scrollOffset;   // 记录在一个事件终止的向下滚动的距离，用于下一次事件的累加
    private float lastTouchY;   // 上一次的触摸高度
    /**
     * Records the scroller Y already applied, so each computeScroll adds only the new part. It is
     * reset to 0 on each touch down, since every fling starts at 0.
     */
    private float lastScrollY;  // 用于fling时的滚动事件，记录上一次的滚动位置

    private float touchDownX;   // touch down的位置，用于touch move滑动时
    private float touchDownY;   // touch down的位置，用于touch move滑动时

    private int topHeight;  // 取得顶部的高度决定滑动的程度 用于#clampScrollOffset()
    private int touchSlop = 0;  // 滑动冲突的边界值，如果大于这个值才认为可能在上下滑动

    private Scroller scroller;  // fling的时候由scroller控制
    GestureDetector gestureDetector;

    public TopViewPager(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TopViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(context, new FlingListener());
        scroller = new Scroller(context);
        // 3 dp converted to pixels. Drags shorter than this on both axes are not classified.
        touchSlop = DensityUtils.dp2px(context, 3);
        LinearLayout.inflate(context, ResourceIds.Layouts.tab_view_pager_layout, this);

        topContainer = (FrameLayout) findViewById(ResourceIds.Ids.top_view);
        stayContainer = (FrameLayout) findViewById(ResourceIds.Ids.stay_view);
        viewPager = (ViewPager) findViewById(ResourceIds.Ids.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The leftmost visible page becomes the child asked isAtTop() when drags are
                // classified.
                currentChild = adapter.getTab(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }


    // 每个事件都会调用一次
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        super.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // lastTouchY was last set at touch down, so the first move after interception
                // applies the whole distance since then, slop included. A downward drag gives a
                // positive delta, which raises the padding toward 0 and reveals the top view.
                final float deltaY = event.getY() - lastTouchY;  // 两次touch事件向下滑动的距离，top view 滚回去这个距离
                scrollOffset += (int) deltaY;   // 累积这次滑动距离
                clampScrollOffset();    // 边界检测
                setPadding(0, scrollOffset, 0, 0);  // 应用
                lastTouchY = event.getY();  // 保存上一次的touch位置
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * 这里可能是两个事情，一个TopViewPager来判断，另一个是传递给里面的列表相应
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 是否处理判断
        boolean handler = super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                touchDownX = ev.getX();
                lastTouchY = ev.getY();
                lastScrollY = 0;    // 在这里重置是复位 这个时候必然是个新的单位

                // 新的触摸打断正在进行的fling
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The vertical tests come first, so a diagonal drag that passes the slop on both
                // axes is treated as vertical.
                if (ev.getY() - touchDownY > touchSlop) {
                    // 下拉：列表已在顶部时拦截，由本控件展开顶部视图
                    return currentChild.isAtTop() ? true : handler;
                } else if (ev.getY() - touchDownY < -touchSlop) {
                    // 上滑
                    // 顶部视图未完全收起时拦截
                    return isFullyScrolled() ? handler : true;
                } else if (ev.getX() - touchDownX < -touchSlop) {
                    // 左滑
                    return false;   // 这个时候才认为准备viewpager页面滑动 所以上下不滑动的前提下不拦截
                } else if (ev.getX() - touchDownX > touchSlop) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return handler;
    }

    /**
     * 判断顶部视图是否已完全收起
     */
    private boolean isFullyScrolled() {
        // 滑动停止的时候的距离为scrollOffset + topHeight 为 0
        return (scrollOffset + topHeight == 0);
    }

    public void setAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(this.adapter);
    }


    public void setTopView(View view) {
        topContainer.addView(view);
        topContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is read once, after
                // the container has been laid out with the new view.
                TopViewPager.this.topContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                topHeight = TopViewPager.this.topContainer.getHeight();
            }
        });
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    public void setChooseView(View view) {
        stayContainer.addView(view);
    }


    /**
     * 设置顶部视图的高度
     */
    public void setTopHeight(int height) {
        // Does not re-clamp scrollOffset. The new bound applies from the next drag or fling step.
        topHeight = height;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY(); // 使用scroller动画的位置作为坐标
            // A growing scroller Y comes from an upward fling, so the offset moves the other way.
            // With lastScrollY 0 and currY 120, the offset falls by 120.
            scrollOffset += (int) -(currY - lastScrollY);

            // At a bound the fling stops at once. lastScrollY is not updated, because the next
            // touch down resets it.
            if (clampScrollOffset()) {
                scroller.abortAnimation();
                setPadding(0, scrollOffset, 0, 0);
            } else {
                // When the padding changes, the resulting relayout and redraw call computeScroll
                // again for the next frame.
                setPadding(0, scrollOffset, 0, 0);
                lastScrollY = currY;
            }
        }
    }

    /**
     * 边界检查
     *
     * @return 是否到达边界
     */
    private boolean clampScrollOffset() {
        boolean isArrive = false;
        // Example with topHeight 300: -450 becomes -300 and 20 becomes 0, and both return true.
        // -120 is left as it is and returns false.
        if (scrollOffset <= -topHeight) {
            // 到达最大距离
            scrollOffset = -topHeight;
            isArrive = true;
        } else if (scrollOffset >= 0) {
            // 到达最小距离
            scrollOffset = 0;
            isArrive = true;
        }
        return isArrive;
    }


    /**
     * 监听快速滑动事件，交给scroller做惯性滑动
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // 需要负数，速度为负数为向上快速滑动，而这边的偏移方向相反
            scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -10000, 10000);
            // 开启动画
            invalidate();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    }
}
