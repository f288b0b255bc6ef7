/*
 * Adapts a RequestConfig to the shared NetRequest type, so the objects RequestFactory hands out
 * run synchronously through RequestExecutor when execute is called. HTTP method, headers, body,
 * timeout and server-error retry all come from the config. Responses become a GalaxyResponse
 * carrying the status, raw bytes, decoded text, headers and network time, and any failure while
 * building it becomes a ParseError.
 */
package com.netease.galaxy.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.framework.net.RequestExecutor;
import com.netease.newsreader.framework.net.request.NetRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 私有bolley 公共层
 */
class GalaxyVolleyRequest extends NetRequest<GalaxyResponse> implements GalaxyRequestProvider {
    private RequestConfig config;

    GalaxyVolleyRequest(RequestConfig config) {
        super(config.getUrl());
        // The config must be assigned before the retry policy is built, because resolveTimeout
        // reads it.
        this.config = config;
        // Allows one retry with backoff multiplier 1.0, which in Volley adds the current timeout
        // to itself, so a 15000 ms first attempt gives a 30000 ms retry.
        this.setRetryPolicy(new DefaultRetryPolicy(this.resolveTimeout(),
                1,
                1.0F
        ));
        this.setShouldRetryServerErrors(config.shouldRetry());
    }

    /**
     * A missing config or a timeout of zero or less gives 15000 ms.
     */
    private int resolveTimeout() {
        return config == null || config.getTimeoutMs() <= 0 ? 15000 : config.getTimeoutMs();
    }

    @Override
    public int getMethod() {
        int method = super.getMethod();
        if (config != null) {
            // 0 and 1 are Volley's GET and POST method codes.
            return config.isGet() ? 0 : 1;
        }
        return method;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return super.getParams();
    }

    @Override
    protected Map<String, String> getExtraHeaders() {
        // The config's headers replace the base headers rather than merging with them.
        return config != null ? config.getHeaders() : super.getExtraHeaders();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A body in the config takes precedence. Otherwise the base class builds the body, which
        // in Volley comes from getParams.
        if (config != null && config.getBody() != null) {
            return config.getBody();
        }
        return super.getBody();
    }

    @Override
    public GalaxyResponse execute() throws Throwable {
        return RequestExecutor.execute(this);
    }

    @Override
    protected GalaxyResponse parseString(String response) {
        return parseResponseBody(response);
    }

    protected GalaxyResponse parseResponseBody(String response) {
        return null;
    }

    @Override
    protected Response<GalaxyResponse> parseNetworkResponse(NetworkResponse response) {
        Response<GalaxyResponse> result;
        try {
            Logger.debug("GalaxyVolleyRequest", "Response statusCode:" + response.statusCode + "; url:" + getUrl());
            Logger.logMap("GalaxyVolleyRequest", response.headers, "Response header ", false);

            GalaxyResponse galaxyResponse = buildResponse(response);
            // Builds the cache entry from the response headers. Any exception above becomes a
            // ParseError instead of escaping.
            result = Response.success(galaxyResponse, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            Logger.error("GalaxyVolleyRequest", e.getMessage());
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    private GalaxyResponse buildResponse(NetworkResponse response) {
        if (response == null) return null;
        GalaxyResponse galaxyResponse;
        // 字串转换
        String data = null;
        try {
            // Decodes with the charset from Content-Type, defaulting to UTF-8. An unsupported
            // charset leaves the text null, but the raw bytes still reach GalaxyResponse.
            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            Logger.debug("GalaxyVolleyRequest Response data", data);
        } catch (UnsupportedEncodingException e) {
            Logger.error("GalaxyVolleyRequest", e.getMessage());
        }

        galaxyResponse = new GalaxyResponse(response.statusCode, response.data, data, response.headers, response.networkTimeMs);

        return galaxyResponse;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError error) {
        Logger.debug("GalaxyVolleyRequest", error.getMessage());
        return super.parseNetworkError(error);
    }

    @Override
    public int compareTo(Request another) {
        return super.compareTo(another);
    }
}
