package com.netease.newsreader.framework.net.request;

import com.android.a.s;

/**
 * Results carry the id set on the request; s may be null.
 */
public interface ResponseListener<T> {
    void onError(int requestId, s s);
    void onSuccess(int requestId, T t);
}
