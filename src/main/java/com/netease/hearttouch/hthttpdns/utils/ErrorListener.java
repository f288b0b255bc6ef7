/*
 * Receives each failed query's request id, its domains, the failure kind and the exception.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.util.Set;

/**
 * Told about each failed query.
 */
public interface ErrorListener {
    void onError(String requestId, Set<String> domains, QueryErrorType type, Exception e);
}
