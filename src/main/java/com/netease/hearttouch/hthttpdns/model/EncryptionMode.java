package com.netease.hearttouch.hthttpdns.model;

/**
 * How the DNS cache and queries are encrypted.
 */
public enum EncryptionMode {
    NONE, AES
}
