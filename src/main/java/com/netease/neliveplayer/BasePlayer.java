/*
 * An abstract base that keeps the listeners set on a player in package-visible fields, so
 * subclasses can read them to dispatch events; releaseCallbacks drops every one of them.
 * Completion is forwarded only when a listener is set, and video-size and info events go only to
 * the debug log.
 */
package com.netease.neliveplayer;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.neliveplayer.util.b.Logger;

/**
 * Holds the listeners of a player and hands events to them.
 */
public abstract class BasePlayer extends NELivePlayer {

    /**
     * Only the prepared, completion, seek-complete and error listeners have setters here; the
     * parse-error and definition fields are only cleared in this class.
     */
    NELivePlayer.OnPreparedListener onPreparedListener;
    NELivePlayer.OnCompletionListener onCompletionListener;
    NELivePlayer.OnSeekCompleteListener onSeekCompleteListener;
    NELivePlayer.OnErrorListener onErrorListener;
    NELivePlayer.OnVideoParseErrorListener onVideoParseErrorListener;
    NELivePlayer.OnDefinitionListener onDefinitionListener;

    @Override
    public void setOnPreparedListener(NELivePlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(NELivePlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(NELivePlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(NELivePlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /**
     * Passes this player to the listener, and does nothing when none is set or after
     * releaseCallbacks.
     */
    protected final void notifyCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    /** No listener takes video sizes; they are logged. */
    protected final void notifyVideoSize(int width, int height, int displayWidth, int displayHeight) {
        Logger.d(LivePlayer.TAG, "video size " + width + "x" + height + " display " + displayWidth + "x" + displayHeight);
    }

    /** No listener takes info events; they are logged. */
    protected final void notifyInfo(int what, int extra) {
        Logger.d(LivePlayer.TAG, "info " + what + " (" + extra + ")");
    }

    @Override
    public void releaseCallbacks() {
        onPreparedListener = null;
        onCompletionListener = null;
        onSeekCompleteListener = null;
        onErrorListener = null;
        onVideoParseErrorListener = null;
        onDefinitionListener = null;
    }
}
