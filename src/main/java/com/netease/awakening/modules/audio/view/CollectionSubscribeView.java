/*
 * Adds the download check result to CollectionView's detail, empty and error callbacks.
 */
package com.netease.awakening.modules.audio.view;

public interface CollectionSubscribeView extends CollectionView {
    void onSubscribeResult(String pid, String mid, boolean downloaded);
}
