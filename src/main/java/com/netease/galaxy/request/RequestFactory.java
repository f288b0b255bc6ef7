package com.netease.galaxy.request;

/**
 * 请求生成工厂
 */
public class RequestFactory {
    /**
     * 生成Request
     *
     * @param config config
     * @return GalaxyRequestProvider
     */
    public static GalaxyRequestProvider create(RequestConfig config) {
        // Each config gets a new Volley-backed request, exposed only as GalaxyRequestProvider.
        return new GalaxyVolleyRequest(config);
    }
}
