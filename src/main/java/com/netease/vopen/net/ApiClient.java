/*
 * Singleton front end that turns GET, POST and upload calls into requests on the shared
 * DownloadClient. The public request methods all end in dispatch and execute, or in upload. Each
 * picks a builder and then calls applyHeaders, which adds headers and a tag and executes the
 * request with a response wrapper. The wrapper (JsonResponseCallback or RawResponseCallback) turns
 * the network response into an ApiResponse and gives it to the caller's ResponseCallback on the
 * main thread. Cookie, user agent, mob token and the RequestListener are shared state read when
 * each request is sent, so their setters must run before the requests they should affect.
 */
package com.netease.vopen.net;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.vopen.download.DownloadClient;
import com.netease.vopen.http.request.PostRequest;
import com.netease.vopen.http.request.RequestBase;
import com.netease.vopen.http.request.RequestBuilder;
import com.netease.vopen.http.request.UploadRequest;
import com.netease.vopen.net.listener.RequestListener;
import com.netease.vopen.net.callback.BaseCallback;
import com.netease.vopen.net.callback.JsonResponseCallback;
import com.netease.vopen.net.callback.RawResponseCallback;
import com.netease.vopen.net.callback.ResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class ApiClient {
    private static ApiClient instance = null;

    /**
     * These three start empty and are copied into a request's headers when that request is sent,
     * so a setter only affects later requests.
     */
    private String cookie = "";
    private String userAgent = "";
    private String mobToken = "";

    /**
     * Obtained once in the constructor; every builder, execute and cancel call goes through this
     * one client.
     */
    private DownloadClient httpManager;
    /**
     * Global observer attached to each JSON wrapper in dispatch; upload requests never receive it.
     */
    private RequestListener listener;

    private ApiClient() {
        this.httpManager = DownloadClient.getInstance();
    }

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static synchronized ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return (instance);
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setMobToken(String mobToken) {
        this.mobToken = mobToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * The shorter overloads pass null for params and headers and end in dispatch with method 0,
     * which execute treats as GET.
     */
    public void get(ResponseCallback callback, int requestCode, Bundle extValues, String url) {
        get(callback, requestCode, extValues, url, null);
    }

    public void get(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param) {
        get(callback, requestCode, extValues, url, param, null);
    }

    public void get(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param,
                    Map<String, String> headers) {
        dispatch(callback, requestCode, extValues, headers, url, param, 0, null, null);
    }

    /**
     * Same as the five-argument get; startRequest below is another alias for it.
     */
    public void getWithParams(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param) {
        get(callback, requestCode, extValues, url, param);
    }

    public void startRequest(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param) {
        get(callback, requestCode, extValues, url, param);
    }

    public void post(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param) {
        post(callback, requestCode, extValues, url, param, null);
    }

    public void post(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param,
                     Map<String, String> headers) {
        dispatch(callback, requestCode, extValues, headers, url, param, 1, null, null);
    }

    /**
     * Lets a POST carry a raw body; execute applies contentType and content only when each is
     * non-empty.
     */
    public void post(ResponseCallback callback, int requestCode, Bundle extValues, String url, Map<String, String> param, Map<String, String> headers, String contentType, String content) {
        dispatch(callback, requestCode, extValues, headers, url, param, 1, contentType, content);
    }

    private void dispatch(ResponseCallback callback, int requestCode, Bundle extValues, Map<String, String> headers, String url,
                          Map<String, String> param, int method, String contentType, String content) {
        // A fresh wrapper per request keeps requestCode and extValues so the result can be matched
        // to its call. The listener is captured now, so a later setListener does not reach this
        // request.
        JsonResponseCallback listener = new JsonResponseCallback(requestCode, extValues, callback);
        listener.setListener(this.listener);
        execute(callback, requestCode, headers, url, param, method, listener, contentType, content);
    }

    public void upload(ResponseCallback callback, int requestCode, Bundle extValues, String url, String param, String filename, File file) {
        // Upload adds mob-token and Cookie itself because applyHeaders adds them only for JSON
        // wrappers. The raw wrapper passes the body text through unparsed.
        UploadRequest uploadRequest = httpManager.upload().url(url);
        uploadRequest.addHeader("mob-token", mobToken);
        uploadRequest.addHeader("Cookie", cookie);
        uploadRequest.addFile(param, filename, readFile(file));
        applyHeaders(uploadRequest, callback, requestCode, new RawResponseCallback(requestCode, extValues, callback));
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks; on IOException the stack trace is
     * printed and null is returned.
     */
    private byte[] readFile(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    private void execute(ResponseCallback callback, int requestCode, Map<String, String> headers, String url,
                         Map<String, String> param, int method, BaseCallback listener, String contentType, String content) {
        // onStart fires before the builder is chosen, so the caller is notified before anything is
        // sent.
        if (callback != null) {
            callback.onStart(requestCode);
        }

        RequestBuilder builder;
        // method: 1 = POST, 0 = GET
        if (method == 1) {
            builder = httpManager.post();
            if (!TextUtils.isEmpty(contentType)) {
                builder.contentType(contentType);
            }
            // Raw content needs the PostRequest type, which is why it is set only on the POST
            // path.
            if (!TextUtils.isEmpty(content)) {
                ((PostRequest) builder).content(content);
            }
        } else {
            // Any method value other than 1 falls back to GET.
            builder = httpManager.get();
        }
        // Caller headers are set first; applyHeaders then adds User-Agent, plus token and cookie
        // for JSON requests.
        builder.url(url).headers(headers);
        builder.params(param);
        applyHeaders(builder, callback, requestCode, listener);
    }

    private void applyHeaders(RequestBase requestBase, ResponseCallback callback, int requestCode, BaseCallback listener) {
        // Every request gets User-Agent and a tag; the tag is what cancelByTag later looks up.
        requestBase.addHeader("User-Agent", userAgent).tag(buildTag(callback, requestCode));
        // Only JSON requests get mob-token and Cookie here; upload sets them before calling this
        // method.
        if (listener instanceof JsonResponseCallback) {
            requestBase.addHeader("mob-token", mobToken);
            requestBase.addHeader("Cookie", cookie);
        }
        requestBase.execute(listener);
    }

    /**
     * The tag is the callback's toString plus the request code, so "Cb@1a" with code 3 gives
     * "Cb@1a3". With no callback it is the boxed code 3 alone.
     */
    private Object buildTag(ResponseCallback callback, int requestCode) {
        return (callback == null) ? requestCode : callback.toString() + requestCode;
    }

    /**
     * Must be given the same callback and code used when sending, since the tag is rebuilt here
     * and not stored.
     */
    public void cancelByTag(ResponseCallback callback, int request) {
        httpManager.cancelTag(buildTag(callback, request));
    }

    /**
     * Cancels by the callback object itself rather than by the string tag built above.
     */
    public void cancel(ResponseCallback callback) {
        httpManager.cancel(callback);
    }
}
