package com.netease.vopen.net.listener;

import com.netease.vopen.net.ApiResponse;

/**
 * Sees every successfully parsed API reply on the main thread, before the caller's callback.
 */
public interface RequestListener {
    void onResponse(ApiResponse response);
}
