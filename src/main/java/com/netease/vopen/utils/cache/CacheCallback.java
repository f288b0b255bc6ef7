package com.netease.vopen.utils.cache;

/**
 * Result of CacheManager.get, on the main thread.
 */
public interface CacheCallback<T> {
    void onSuccess(T data);

    void onError(String msg);
}
