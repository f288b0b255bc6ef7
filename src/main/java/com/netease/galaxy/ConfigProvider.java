/*
 * Reads settings from the config Galaxy holds at call time, so the results follow each init and
 * clear.
 */
package com.netease.galaxy;

import java.util.Map;

/**
 * Reads the GalaxyConfig given to Galaxy.init; null (and no extra params) before that.
 */
class ConfigProvider {

    static String getAppKey() {
        return getValue("APPKEY");
    }

    static String getChannel() {
        return getValue("Channel");
    }

    static String getPreinstalledChannel() {
        return getValue("Channel_preinstalled");
    }

    static void putExtraParams(Map<String, Object> params) {
        GalaxyConfig config = Galaxy.config;
        if (config != null) {
            config.putParams(Galaxy.context, params);
        }
    }

    /**
     * The type strings must match the ones GalaxyConfig.getValue knows; with no config the answer
     * is null.
     */
    private static String getValue(String type) {
        GalaxyConfig config = Galaxy.config;
        return config == null ? null : config.getValue(Galaxy.context, type);
    }
}
