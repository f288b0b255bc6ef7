package com.netease.vopen.http.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST request. With content set, the body is that text (contentType, JSON by default) and the
 * params go into the query string; otherwise the params are sent as a form.
 */
public class PostRequest extends RequestBuilder {

    private String content;

    public PostRequest(OkHttpClient client) {
        super(client);
    }

    public PostRequest content(String content) {
        this.content = content;
        return this;
    }

    @Override
    protected Request buildRequest() {
        if (content != null) {
            MediaType type = MediaType.parse(contentType != null ? contentType : "application/json; charset=utf-8");
            return newBuilder(urlWithParams()).post(RequestBody.create(type, content)).build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return newBuilder(url).post(form.build()).build();
    }
}
