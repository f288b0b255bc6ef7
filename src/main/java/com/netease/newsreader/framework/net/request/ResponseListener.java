package com.netease.newsreader.framework.net.request;

import com.android.volley.VolleyError;

/**
 * Results carry the id set on the request; error may be null.
 */
public interface ResponseListener<T> {
    void onError(int requestId, VolleyError error);
    void onSuccess(int requestId, T t);
}
