/*
 * Receives share commands: mode, enabled state, dialog visibility, sharing a JsShareBean to a
 * channel, and progress for an id.
 */
package com.netease.awakeing.ui.web.jsbridge.callback;

import com.netease.awakeing.ui.web.jsbridge.bean.JsShareBean;

public interface JsShareCallback {
    void setShareMode(int mode);
    void setShareEnabled(boolean enable);
    void showShareDialog();
    void hideShareDialog();
    void onShare(JsShareBean shareBean, String channel);
    void onRecord(int rid, float progress, String channel);
}
