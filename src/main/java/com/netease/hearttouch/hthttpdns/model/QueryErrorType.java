package com.netease.hearttouch.hthttpdns.model;

/**
 * Why a DNS query failed.
 */
public enum QueryErrorType {
    NDQueryIPErrorNetwork, NDQueryIPErrorServerError, NDQueryIPErrorUnknown
}
