/*
 * Bridge endpoint: takes data and share receivers, and runs calls from raw data or from function,
 * params and callback id.
 */
package com.netease.awakeing.ui.web.jsbridge.callback;

public interface JsCallback {
    void setDataCallback(JsDataCallback callback);
    void setShareCallback(JsShareCallback callback);

    void callMethod(String data);
    void callWithParams(String func, String params, String callbackId);
}
