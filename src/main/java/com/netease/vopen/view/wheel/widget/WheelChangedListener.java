package com.netease.vopen.view.wheel.widget;

/**
 * The wheel's current item changed from oldValue to newValue (also while it still moves).
 */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
