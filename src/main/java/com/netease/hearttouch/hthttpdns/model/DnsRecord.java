package com.netease.hearttouch.hthttpdns.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses of one domain with their TTL (seconds) and the time they were resolved. A record
 * is CACHED for the first three quarters of its TTL, EXPIRING for the rest, then EXPIRED.
 */
public class DnsRecord {
    private String domain;
    private List<String> ips;
    private long ttl;
    private long resolveTime;
    private String server;

    /** A server entry {"domain","ips":[...],"ttl"}; null without a domain or addresses. */
    public static DnsRecord fromJson(JSONObject json) {
        DnsRecord record = parse(json);
        if (record != null) {
            record.resolveTime = System.currentTimeMillis();
        }
        return record;
    }

    /** The stored form written by {@link #toString()}; null on bad data. */
    public static DnsRecord fromString(String text) {
        try {
            JSONObject json = new JSONObject(text);
            DnsRecord record = parse(json);
            if (record != null) {
                record.resolveTime = json.getLong("time");
                record.server = json.optString("server", null);
            }
            return record;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static DnsRecord parse(JSONObject json) {
        String domain = json.optString("domain");
        JSONArray array = json.optJSONArray("ips");
        if (domain.isEmpty() || array == null || array.length() == 0) {
            return null;
        }
        DnsRecord record = new DnsRecord();
        record.domain = domain;
        record.ips = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            record.ips.add(array.optString(i));
        }
        record.ttl = json.optLong("ttl");
        return record;
    }

    public String getDomain() {
        return domain;
    }

    public List<String> getIps() {
        return ips;
    }

    /** A copy of the addresses, for callers to use. */
    public List<String> getResolvedIps() {
        return new ArrayList<>(ips);
    }

    public void setServer(String server) {
        this.server = server;
    }

    public CacheStatus getCacheStatus() {
        long age = System.currentTimeMillis() - resolveTime;
        long ttlMs = ttl * 1000L;
        if (age >= ttlMs) {
            return CacheStatus.EXPIRED;
        }
        return age >= ttlMs * 3 / 4 ? CacheStatus.EXPIRING : CacheStatus.CACHED;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("domain", domain);
            json.put("ips", new JSONArray(ips));
            json.put("ttl", ttl);
            json.put("time", resolveTime);
            json.put("server", server);
        } catch (JSONException e) {
            // values are plain
        }
        return json.toString();
    }
}
