/*
 * Payment outcome and message, received by WeixinPayPresenter through EventBus on the main thread.
 */
package com.netease.awakening.pay.model;

public class PayResultEvent {
    public boolean success;
    public String message;

    public PayResultEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
