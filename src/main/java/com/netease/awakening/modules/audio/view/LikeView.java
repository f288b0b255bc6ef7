/*
 * Receives the outcome of a like or unlike request for one track.
 */
package com.netease.awakening.modules.audio.view;

public interface LikeView {
    void onLikeResult(String musicId, boolean value, boolean success);
}
