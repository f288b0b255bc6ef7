package com.netease.galaxy.request;

import java.util.Map;

/**
 * A Galaxy reply: status, raw and decoded body, headers and network time.
 */
public class GalaxyResponse {
    public final int statusCode;
    public final byte[] data;
    public final String body;
    public final Map<String, String> headers;
    public final long networkTimeMs;

    public GalaxyResponse(int statusCode, byte[] data, String body, Map<String, String> headers, long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.body = body;
        this.headers = headers;
        this.networkTimeMs = networkTimeMs;
    }
}
