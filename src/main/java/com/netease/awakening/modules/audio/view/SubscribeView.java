package com.netease.awakening.modules.audio.view;

public interface SubscribeView {
    /**
     * Receives the download check result for one pid and mid pair.
     */
    void onSubscribeResult(String pid, String mid, boolean downloaded);
    void onDetailEmpty();
    void onDetailError();
}
