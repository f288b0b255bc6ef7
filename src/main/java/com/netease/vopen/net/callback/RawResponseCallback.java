/*
 * Wraps a caller's ResponseCallback for uploads, passing the response body through as plain text
 * in ApiResponse.data instead of parsing it. Results are posted to a main-looper Handler that
 * calls the caller once and then drops the reference. Failures and missing bodies deliver a
 * default ApiResponse with code -1. No RequestListener is notified on this path.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.vopen.net.ApiResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class RawResponseCallback extends BaseCallback {

    private ResponseCallback callback = null;
    private int request = 0;
    private Bundle values = null;

    private final int successWhat = 0;
    private final int failureWhat = 1;

    public RawResponseCallback(int request, Bundle extValues, ResponseCallback callback) {
        super();

        this.request = request;
        this.values = extValues;
        this.callback = callback;
    }

    @Override
    public void onResult(Response response) {
        ResponseBody body = response.body();
        if (body != null) {
            ApiResponse result = new ApiResponse();
            try {
                // Code is set to 200 whenever a body exists, since no HTTP status is checked here.
                // The message is a fixed string and data is the raw body text.
                result.code = 200;
                result.message = "数据异常";
                result.data = body.string();

                Bundle data = new Bundle();
                data.putSerializable("result", result);

                Message msg = handler.obtainMessage(successWhat);
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (Exception e) {
                // If reading the body throws, no success message has been posted yet, so only the
                // failure message is sent.
                e.printStackTrace();
                handler.sendEmptyMessage(failureWhat);
            }
        } else {
            handler.sendEmptyMessage(failureWhat);
        }
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        handler.sendEmptyMessage(failureWhat);
    }

    /*============private===============================*/

    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successWhat:
                    if (callback != null) {
                        Bundle data = msg.getData();
                        ApiResponse result = (ApiResponse) data.getSerializable("result");
                        // If the caller throws while handling the result, it is called again with
                        // an empty ApiResponse; finally clears the callback either way.
                        try {
                            callback.onResult(request, values, result);
                        } catch (Exception e) {
                            callback.onResult(request, values, new ApiResponse());
                        } finally {
                            callback = null;
                        }
                    }
                    break;
                case failureWhat:
                    if (callback != null) {
                        callback.onResult(request, values, new ApiResponse());
                    }
                    callback = null;
                    break;
                default:
                    break;
            }
        }

    };
}
