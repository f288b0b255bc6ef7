/*
 * Single-method callback the tasks use to return asynchronous results.
 */
package com.netease.awakening.task;

public interface ResultCallback<T> {
    void onResult(T result);
}
