/*
 * Adds purchase callbacks: refresh after success, and showError with the failure message.
 */
package com.netease.awakening.pay.view;

public interface ConfirmPayView extends AccountView {
    void refresh();

    void showError(String msg);
}
