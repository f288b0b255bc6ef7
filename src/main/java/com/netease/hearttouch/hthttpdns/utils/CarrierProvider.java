package com.netease.hearttouch.hthttpdns.utils;

/**
 * Names the carrier, so the server can answer with addresses near it.
 */
public interface CarrierProvider {
    String getCarrierName();
}
