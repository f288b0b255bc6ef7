package com.netease.neliveplayer.proxy.gslb;

/**
 * An HTTP call to the GSLB service; {@link GslbTask$1} runs it and reports to the callback.
 * Holds no anonymous class: the name GslbTask$1 is taken by that top-level class.
 */
public class GslbTask {

    public interface Callback {
        /** code is the HTTP status, or -1 when the call failed; body may be null. */
        void onResult(int code, String body);
    }

    final String method;
    final String url;
    final String body;
    final Callback callback;

    public GslbTask(String method, String url, String body, Callback callback) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.callback = callback;
    }
}
