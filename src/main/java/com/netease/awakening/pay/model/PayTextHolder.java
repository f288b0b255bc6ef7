/*
 * Mutable wrapper holding one public text string set by its constructor.
 */
package com.netease.awakening.pay.model;

public class PayTextHolder {
    public String text;

    public PayTextHolder(String text) {
        this.text = text;
    }
}
