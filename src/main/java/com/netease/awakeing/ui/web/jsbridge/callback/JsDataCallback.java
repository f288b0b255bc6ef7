package com.netease.awakeing.ui.web.jsbridge.callback;

/**
 * Receiver for bridge data, paired either with an object or with a second string.
 */
public interface JsDataCallback {
    void sendData(String data, Object obj);
    void sendString(String data,String params);
}
