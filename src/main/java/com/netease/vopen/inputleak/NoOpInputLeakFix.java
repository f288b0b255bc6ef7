/*
 * Fix returned for non-Huawei devices; its fixLeak does nothing.
 */
package com.netease.vopen.inputleak;

import android.content.Context;

/**
 * 什么都不干
 *
 */
public class NoOpInputLeakFix implements InputLeakFix {

    @Override
    public void fixLeak(Context context) {
    }
}
