package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.DnsRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Set;

/**
 * JSON forms of the query and the cache.
 */
public class JsonUtils {

    /** The hosts as a JSON array; "" for none. */
    public static String hostsToJson(Set<String> hosts) {
        return hosts == null || hosts.isEmpty() ? "" : new JSONArray(hosts).toString();
    }

    /**
     * {network key: JSON string of {domain: record string}}, the layout HTHttpDNS.loadCache reads;
     * "" for an empty cache.
     */
    public static String cacheToJson(Map<String, Map<String, DnsRecord>> cache) {
        if (cache == null || cache.isEmpty()) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Map<String, DnsRecord>> network : cache.entrySet()) {
                JSONObject records = new JSONObject();
                for (Map.Entry<String, DnsRecord> record : network.getValue().entrySet()) {
                    records.put(record.getKey(), record.getValue().toString());
                }
                json.put(network.getKey(), records.toString());
            }
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
