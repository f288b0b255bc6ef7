/*
 * Releases references that Huawei system classes keep to a Context or window view, so the Activity
 * behind them can be collected. fixLeak runs three reflective steps in order. It nulls the
 * mContext of the GestureBoostManager singleton, then nulls InputMethodManager.mLastSrvView when
 * it holds a DecorView, then hands over to InputMethodLeakCleaner for the general sweep. The first
 * two steps act only when Build.MANUFACTURER is exactly "HUAWEI".
 */
package com.netease.vopen.inputleak;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 华为输入法内存泄漏修复
 *
 */
public class HuaweiInputLeakFix implements InputLeakFix {

    @Override
    public void fixLeak(Context context) {
        // Each step catches its own exceptions, so a field missing on one ROM does not stop the
        // later steps.
        clearGestureBoostContext();
        clearInputMethodView(context);
        InputMethodLeakCleaner.clearInputMethodViews(context);
    }

    public void clearGestureBoostContext() {
        // repair bug,reflect for gesture
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            try {
                Class<?> sgClass = Class.forName("android.gestureboost.GestureBoostManager");
                Field sgField = sgClass.getDeclaredField("sGestureBoostManager");
                sgField.setAccessible(true);
                // The field is static, so the argument to get is ignored; if the singleton is
                // null, the next get throws and is caught below.
                Object sgObj = sgField.get(sgClass);
                // 反射获取sg的mContext变量
                Field contextField = sgClass.getDeclaredField("mContext");
                contextField.setAccessible(true);
                Object context = contextField.get(sgObj);
                if (context != null) {
                    contextField.set(sgObj, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearInputMethodView(Context context) {
        if ("HUAWEI".equals(Build.MANUFACTURER) && context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                try {
                    Field field = imm.getClass().getDeclaredField("mLastSrvView");
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object held = field.get(imm);
                    // DecorView is matched by class name string because the type is internal; any
                    // other held view is left for the cleaner's context check.
                    if (held != null && held.getClass().getName().equals("com.android.internal.policy.DecorView")) {
                        // 仅当mLastSrvView持有DecorView时才处理
                        field.set(imm, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
