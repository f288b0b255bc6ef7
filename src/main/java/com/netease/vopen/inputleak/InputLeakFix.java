package com.netease.vopen.inputleak;

import android.content.Context;

/**
 * 修复输入法的内存泄漏
 *
 */
public interface InputLeakFix {
    /**
     * Implementations may do nothing; callers obtain one from InputLeakFixFactory.
     */
    void fixLeak(Context context);

    /** The same as fixLeak (the player screens call it under these names). */
    default void fix(Context context) {
        fixLeak(context);
    }

    default void attach(Context context) {
        fixLeak(context);
    }
}
