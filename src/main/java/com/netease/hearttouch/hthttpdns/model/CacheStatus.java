package com.netease.hearttouch.hthttpdns.model;

/**
 * State of a cached record: none, fresh, in the last quarter of its TTL, past its TTL.
 */
public enum CacheStatus {
    NOCACHE, CACHED, EXPIRING, EXPIRED
}
