/*
 * Asks the remote configuration service about one key and reduces the answer to a switch. The
 * address comes from GalaxyHosts for that key. Status 200 yields "1" whatever the body holds. Any
 * other status, a null address or a failed request yields getFallback, which is null here.
 */
package com.netease.galaxy.request2;

import com.netease.galaxy.GalaxyHosts;
import com.netease.galaxy.request.RequestConfig;

/**
 * 简易的Galaxy请求器
 *
 * 该类负责通过key获取key对应的配置信息
 */
public class SimpleGalaxyRequester extends AbstractGalaxyRequester<String> {

    private String key;

    @Override
    String parse(int statusCode, String body) {
        return parseBody(statusCode, body);
    }

    @Override
    String getDefaultValue() {
        return getFallback();
    }

    /**
     * 构造方法
     *
     * @param key 配置的唯一标志
     */
    public SimpleGalaxyRequester(String key) {
        this.key = key;
    }

    /**
     * 获取请求的地址
     *
     * @return 返回该请求的地址
     */
    @Override
    RequestConfig getAddress() {
        return GalaxyHosts.getRequestConfig(key, true);
    }

    /**
     * 解析返回的数据
     *
     * 如果服务器返回的statusCode为200，则表示该key对应的功能开启，返回"1"；
     * 否则返回fallback对应的值。
     *
     * @param statusCode 状态码
     * @param body 请求返回的body
     * @return key对应的功能是否开启
     */
    String parseBody(int statusCode, String body) {
        String fallback = getFallback();

        // Only the status code decides the result; the body is never read, so a 404 with any body
        // still returns the fallback.
        if (statusCode == 200) {
            // 如果status为200，则启用，返回"1"
            fallback = "1";
        }
        return fallback;
    }

    String getFallback() {
        return null;
    }
}
