/*
 * Runs one blocking remote fetch as a template. The result starts as the subclass default, the
 * subclass supplies the request config, and the subclass turns the status and body into the
 * result. A null config, or any Throwable while requesting or parsing, leaves the default, and the
 * error message is logged.
 */
package com.netease.galaxy.request2;

import com.netease.galaxy.request.GalaxyResponse;
import com.netease.galaxy.request.RequestConfig;
import com.netease.galaxy.request.RequestFactory;
import com.netease.newsreader.framework.log.Logger;

/**
 * 抽象的Galaxy请求器
 *
 * @param <T> 返回的数据类型
 */
abstract class AbstractGalaxyRequester<T> {

    /**
     * Overwritten by getAddress on every getFromRemote call.
     */
    private RequestConfig address;

    public T getFromRemote() {
        T t = getDefaultValue();

        address = getAddress();
        if (address == null) {
            return t;
        }

        try {
            GalaxyResponse response = new RequestFactory().create(address).execute();
            t = parse(response.statusCode, response.body);
        } catch (Throwable e) {
            Logger.log("AbstractGalaxyRequester", e.getMessage());
        }

        return t;
    }

    abstract RequestConfig getAddress();

    abstract T parse(int statusCode, String body);

    abstract T getDefaultValue();
}
