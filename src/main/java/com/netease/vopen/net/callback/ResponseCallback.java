/*
 * Caller-side hooks: onStart before sending, then onResult with code, extras and response.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;

import com.netease.vopen.net.ApiResponse;

public interface ResponseCallback {

    void onStart(int request);

    void onResult(int request, Bundle extValues, ApiResponse response);

}
