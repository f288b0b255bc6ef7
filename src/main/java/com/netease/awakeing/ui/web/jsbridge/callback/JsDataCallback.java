package com.netease.awakeing.ui.web.jsbridge.callback;

/**
 * Receiver for bridge data for one callback id, either as an object or as JSON text.
 */
public interface JsDataCallback {
    void sendData(String callbackId, Object data);
    void sendString(String callbackId, String json);
}
