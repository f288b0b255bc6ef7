package com.netease.vopen.callback;

import okhttp3.Response;

/**
 * Receives the outcome of one HTTP request, on an OkHttp worker thread.
 */
public interface TaskObserver {

    /** Any HTTP reply, whatever its status; the body may be read here and is closed afterwards. */
    void onResult(Response response);

    /** No reply: errorCode is -1 and msg the I/O error. A cancelled request reports nothing. */
    void onFailure(int errorCode, String msg);

    void onProgress(long finish, long total);
}
