/*
 * Wraps the OkHttp Call of one download so callers can check for and request cancellation.
 */
package com.netease.vopen.network;

import okhttp3.Call;

/**
 * Handle of a running file download.
 */
public class DownloadCall {

    private final Call call;

    public DownloadCall(Call call) {
        this.call = call;
    }

    public boolean isCanceled() {
        return call.isCanceled();
    }

    public void cancel() {
        // The download then ends with onCancel and not onFailure.
        call.cancel();
    }
}
