/*
 * Breaks the links InputMethodManager keeps to views of a finishing Context by nulling four of its
 * private view fields through reflection. It only nulls a field whose held View was created with
 * that same Context.
 */
package com.netease.vopen.inputleak;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class InputMethodLeakCleaner {
    public static void clearInputMethodViews(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                String[] fieldNames = new String[] { "mCurRootView", "mServedView", "mNextServedView", "mLastSrvView" };
                for (String fieldName : fieldNames) { // 循环替换以上四个变量
                    // Each field has its own try, so a name absent on this Android version only
                    // skips that one field.
                    try {
                        Field field = imm.getClass().getDeclaredField(fieldName);
                        if (!field.isAccessible()) {
                            field.setAccessible(true);
                        }
                        Object held = field.get(imm);
                        if (held != null && held instanceof View) {
                            View v = (View) held;
                            // This is an identity check, so a view belonging to another live
                            // Activity is kept.
                            if (v.getContext() == context) { // 被InputMethodManager持有引用的context是想要目标销毁的
                                field.set(imm, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
