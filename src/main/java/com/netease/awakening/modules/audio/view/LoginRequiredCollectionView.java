/*
 * Collection view that is also told when an action needs the user to log in.
 */
package com.netease.awakening.modules.audio.view;

public interface LoginRequiredCollectionView extends CollectionView {
    void onLoginRequired();
}
