package com.netease.galaxy.request;

import java.util.Map;

/**
 * 请求配置
 */
public class RequestConfig {
    /**
     * GalaxyVolleyRequest reads this holder. Defaults: isGet false, so the request reports 1; no
     * retry; timeoutMs 0, which becomes 15000 ms. There is no setter for headers here.
     */
    private String url;
    private byte[] body;
    private Map<String, String> headers;
    private boolean isGet = false;
    private boolean shouldRetry = false;
    private int timeoutMs;





    /**
     * @return url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return body
     */
    public byte[] getBody() {
        return body;
    }

    /**
     * @param body 请求体
     */
    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * @return headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * @return isGet 是否为 GET 请求
     */
    public boolean isGet() {
        return isGet;
    }

    /**
     * @return 是否需要重试
     */
    public boolean shouldRetry() {
        return shouldRetry;
    }

    /**
     * 重试
     *
     * @param shouldRetry 是否需要重试
     */
    public void setShouldRetry(boolean shouldRetry) {
        this.shouldRetry = shouldRetry;
    }

    /**
     * @return 请求超时配置
     */
    public int getTimeoutMs() {
        return timeoutMs;
    }

    /**
     * @param timeoutMs 请求超时时间
     */
    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
