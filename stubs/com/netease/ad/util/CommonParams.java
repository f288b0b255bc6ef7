// Stand-in for the NetEase ad SDK's com.netease.ad.util.CommonParams (ad service, not served): the
// stand-in SDK gathers no device parameters, so the map it hands out starts empty for the caller
// to fill.
package com.netease.ad.util;

import java.util.HashMap;
import java.util.Map;

public class CommonParams {

    public static Map<String, String> getCommonParams() {
        return new HashMap<>();
    }
}
