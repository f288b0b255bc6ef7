package com.netease.hearttouch.hthttpdns.network;

/**
 * The HTTP-DNS server refused a query or answered with something unreadable.
 */
public class ServerException extends Exception {
    public ServerException(String message) {
        super(message);
    }
}
