/*
 * Wraps a caller's ResponseCallback for JSON APIs. The network side calls onResult or onFailure,
 * the body is parsed through JsonResponse into an ApiResponse, and a message is posted to a
 * main-looper Handler. That handler notifies the global RequestListener first and then the caller.
 * It then clears the callback, so each wrapper delivers at most one result. Failures deliver a
 * default ApiResponse with code -1.
 */
package com.netease.vopen.net.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.listener.RequestListener;
import com.netease.vopen.net.parse.JsonResponse;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class JsonResponseCallback extends BaseCallback {

    private ResponseCallback callback = null;
    private int request = 0;
    private Bundle values = null;

    private final int successWhat = 0;
    private final int failureWhat = 1;
    private RequestListener listener;

    public JsonResponseCallback(int request, Bundle extValues, ResponseCallback callback) {
        super();

        this.request = request;
        this.values = extValues;
        this.callback = callback;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Response response) {
        ResponseBody body = response.body();
        if (body != null) {
            ApiResponse result = new ApiResponse();
            try {
                // body.string() reads the whole body and can throw. Malformed JSON does not throw
                // here, since JsonResponse catches it and keeps defaults such as code -1.
                JsonResponse jsonResponse = new JsonResponse(body.string());

                result.code = jsonResponse.code;
                result.message = jsonResponse.message;
                // Missing data keeps ApiResponse's empty-string default instead of null, and an
                // empty cursor keeps "".
                if (jsonResponse.data != null) {
                    result.data = jsonResponse.data;
                }
                if (!TextUtils.isEmpty(jsonResponse.cursor)) {
                    result.cursor = jsonResponse.cursor;
                }
                result.version = jsonResponse.version;
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(failureWhat);
            }

            Bundle data = new Bundle();
            data.putSerializable("result", result);

            Message msg = handler.obtainMessage(successWhat);
            msg.setData(data);
            handler.sendMessage(msg);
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
            // Runs on the main thread whatever thread called onResult. The first message handled
            // wins, because callback is set to null afterwards.
            switch (msg.what) {
                case successWhat:
                    if (callback != null) {
                        Bundle data = msg.getData();
                        ApiResponse result = (ApiResponse) data.getSerializable("result");

                        // The listener sees the result before the caller, and only while a
                        // callback is still set.
                        if (listener != null) {
                            listener.onResponse(result);
                        }
                        callback.onResult(request, values, result);
                        callback = null;
                    }
                    break;
                case failureWhat:
                    if (callback != null) {
                        // On failure the caller gets an empty ApiResponse (code -1, message null)
                        // rather than null.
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
