package com.netease.awakening.modules.audio.view;

public interface SubscribeView {
    /**
     * Receives the download check result for one id and type pair.
     */
    void onSubscribeResult(String type, String id, boolean downloaded);
    void showLoading2();
    void hideLoading();
}
