/*
 * Mutable wrapper around one public string value, set by its constructor.
 */
package com.netease.awakening.pay.model;

public class PayOrderHolder {
    public String value;

    public PayOrderHolder(String value) {
        this.value = value;
    }
}
