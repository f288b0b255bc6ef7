/*
 * No-op TaskObserver, so response wrappers override only the events they need; both wrappers here
 * ignore onProgress.
 */
package com.netease.vopen.net.callback;

import com.netease.vopen.callback.TaskObserver;

import okhttp3.Response;

public class BaseCallback implements TaskObserver {

    @Override
    public void onResult(Response response) {}

    @Override
    public void onFailure(int errorCode, String msg) {}

    @Override
    public void onProgress(long finish, long total) {}

}
