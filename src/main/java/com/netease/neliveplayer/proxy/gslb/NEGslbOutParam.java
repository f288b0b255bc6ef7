package com.netease.neliveplayer.proxy.gslb;

import org.json.JSONArray;

/**
 * What the GSLB service answered: request id, pull urls and buffer tactics.
 */
public class NEGslbOutParam {
    public enum CND_TYPE {
        NULL, WANGSU, DILIAN, SERVER_AUTO
    }

    public String requestId;
    public JSONArray urlList;
    public CND_TYPE cdnType = CND_TYPE.NULL;
    public TacticsParams tactics;
}
