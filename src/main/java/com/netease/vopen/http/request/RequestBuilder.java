/*
 * Builds a GET request whose params become the query string. urlWithParams parses the url and
 * appends the params in the order they were added, and PostRequest reuses it to carry params when
 * it sends a text body.
 */
package com.netease.vopen.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * A GET request; params become the query string.
 */
public class RequestBuilder extends RequestBase<RequestBuilder> {

    /**
     * Insertion order is kept, so query parameters appear in the order added; putting the same key
     * again replaces its value.
     */
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    protected String contentType;

    public RequestBuilder(OkHttpClient client) {
        super(client);
    }

    /** Adds every entry; null adds none. */
    public RequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public RequestBuilder contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    protected String urlWithParams() {
        // HttpUrl.get throws IllegalArgumentException on a malformed url, which execute catches
        // and reports as onFailure(-1, msg).
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value adds the name alone: {a=1, b=null} gives "?a=1&b".
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected Request buildRequest() {
        return newBuilder(urlWithParams()).get().build();
    }
}
