/*
 * Holds a success flag and a message text, both set by the constructor.
 */
package com.netease.awakening.model;

/**
 * 返回信息
 */
public class ResultMessage {
    public boolean success;
    public String message;

    public ResultMessage(boolean s, String m) {
        success = s;
        message = m;
    }
}
