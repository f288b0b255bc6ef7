package com.netease.neliveplayer.sdk;

/**
 * Result of an asynchronous player call.
 */
public interface NECallback<T> {
    void onSuccess(T result);

    void onException(Throwable t);
}
