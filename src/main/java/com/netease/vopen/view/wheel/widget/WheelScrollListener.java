package com.netease.vopen.view.wheel.widget;

/**
 * A drag of the wheel began, and the wheel came to rest on an item.
 */
public interface WheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
