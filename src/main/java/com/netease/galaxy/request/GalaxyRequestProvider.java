package com.netease.galaxy.request;

/**
 * 提供网络接口
 */
public interface GalaxyRequestProvider {
    /**
     * execute
     *
     * @return GalaxyResponse
     */
    GalaxyResponse execute() throws Throwable;
}
