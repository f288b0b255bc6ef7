/*
 * Picks the Huawei fix when Build.MANUFACTURER is exactly "HUAWEI", and a do-nothing fix on every
 * other device.
 */
package com.netease.vopen.inputleak;

import android.os.Build;

/**
 * 工厂类
 *
 */
public class InputLeakFixFactory {

    public static InputLeakFix create() {
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            return new HuaweiInputLeakFix();
        } else {
            return new NoOpInputLeakFix();
        }
    }
}
