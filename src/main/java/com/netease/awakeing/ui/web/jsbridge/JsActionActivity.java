/*
 * Groups the share callbacks, the request callbacks onStart and onResult, and onRecord into one
 * base activity. Every body here does nothing, so a callback that a subclass doesn't override is
 * dropped without effect. BrowserActivity extends this class and overrides none of these methods.
 */
package com.netease.awakeing.ui.web.jsbridge;

import android.os.Bundle;

import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.ui.web.jsbridge.bean.JsShareBean;
import com.netease.awakeing.ui.web.jsbridge.callback.JsShareCallback;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;

/**
 * 为 JS 桥接回调提供空实现, 子类按需覆盖
 */
public abstract class JsActionActivity extends BasePermissionActivity implements JsShareCallback, ResponseCallback {

    @Override
    public void setShareMode(int mode) {
        
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        
    }
    
    @Override
    public void showShareDialog() {
        
    }

    @Override
    public void hideShareDialog() {
        
    }

    @Override
    public void onShare(JsShareBean bean, String type) {
        
    }

    @Override
    public void onStart(int requestCode) {
        
    }

    /**
     * The ApiResponse argument named errorMsg is ignored here, as are requestCode and resultData.
     */
    @Override
    public void onResult(int requestCode, Bundle resultData, ApiResponse errorMsg) {
        
    }

    @Override
    public void onRecord(int errorCode, float volume, String path) {
        
    }
}
