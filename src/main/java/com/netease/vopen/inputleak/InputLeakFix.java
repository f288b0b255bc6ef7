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
}
