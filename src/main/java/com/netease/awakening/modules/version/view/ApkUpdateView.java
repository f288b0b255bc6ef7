/*
 * Callbacks a screen implements to show a text tip, close itself and supply its hosting Activity.
 */
package com.netease.awakening.modules.version.view;

import android.app.Activity;

public interface ApkUpdateView {
    void showTip(String desc);

    void dismiss();

    Activity getActivity();
}
