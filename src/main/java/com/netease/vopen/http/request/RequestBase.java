package com.netease.vopen.http.request;

import com.netease.vopen.callback.TaskObserver;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An HTTP request being built: url, headers and a tag that DownloadClient cancels by. execute
 * sends it asynchronously on the given client.
 */
public abstract class RequestBase<T extends RequestBase<T>> {

    private final OkHttpClient client;
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected Object tag;

    protected RequestBase(OkHttpClient client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** Adds every entry; null adds none. */
    public T headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return self();
    }

    public T addHeader(String name, String value) {
        headers.put(name, value);
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** The request with url, headers and tag set; subclasses add method and body. */
    protected abstract Request buildRequest();

    protected Request.Builder newBuilder(String url) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return builder;
    }

    /**
     * Sends the request. Every HTTP reply goes to observer.onResult and a failed one to
     * onFailure, both off the main thread; a cancelled request reports nothing.
     */
    public void execute(final TaskObserver observer) {
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            observer.onFailure(-1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    observer.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!call.isCanceled()) {
                        observer.onResult(response);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
