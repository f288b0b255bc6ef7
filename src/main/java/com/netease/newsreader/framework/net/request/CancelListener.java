/*
 * Callback told the id of a request when that request is cancelled.
 */
package com.netease.newsreader.framework.net.request;

public interface CancelListener {
    void onCancel(int requestId);
}
