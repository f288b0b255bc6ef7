/*
 * Base for network response callbacks whose onStart does nothing and whose register, cancel,
 * release and destroy methods each call ApiClient.cancel with this callback.
 */
package com.netease.awakeing.base.net;

import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.callback.ResponseCallback;

public abstract class BaseNetCallback implements ResponseCallback {
    @Override
    public void onStart(int reqID) {

    }

    public void register() {
        ApiClient.getInstance().cancel(this);
    }

    public void cancel() {
        register();
    }

    public void release() {
        register();
    }

    public void destroy() {
        register();
    }
}
