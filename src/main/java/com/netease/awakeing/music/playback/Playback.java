package com.netease.awakeing.music.playback;

import android.support.v4.media.session.MediaSessionCompat;

/**
 * Contract between PlaybackManager and a player backend. State values are PlaybackStateCompat
 * STATE_ constants, as LocalPlayback returns.
 */
public interface Playback {

    /**
     * Stop the playback to the current song and release the audio focus.
     * You can start it again by playing the same song.
     * @param notifyListeners Notify playback callback of the state or not
     */
    void stop(boolean notifyListeners);

    /**
     * @return the current playback state.
     */
    int getState();

    /**
     * @return True if the current position can be read from this playback.
     */
    boolean isConnected();

    /**
     * Checks whether it is currently playing something.
     *
     * @return True if playing, false if paused.
     */
    boolean isPlaying();

    /**
     * @return the current playback position.
     */
    long getCurrentStreamPosition();

    /**
     * Begin or resume playback.
     */
    void play(MediaSessionCompat.QueueItem item);

    /**
     * Pause the playback, and may retain resources if necessary.
     */
    void pause();


    /**
     * Seek to a specific position in the playback.
     */
    void seekTo(long pos);

    /**
     * Set the speed of the source content
     */
    void setPlaybackSpeed(float playbackSpeed);

    /**
     * @return Playback speed of source playback.
     */
    float getPlaybackSpeed();

    /**
     * Sets the receiver of playback events.
     */
    void setCallback(Playback.PlaybackCallback callback);

    /**
     * @return media id, you can use this id to get a music.
     */
    String getCurrentMediaId();

    /**
     * Events raised by the backend. PlaybackManager implements this and republishes them as
     * session state.
     */
    interface PlaybackCallback {
        /**
         * On current music completed.
         */
        void onCompletion();

        /**
         * on Playback status changed
         */
        void onPlaybackStatusChanged(int state);

        /**
         * @param error to be added to the PlaybackState
         */
        void onError(String error);
    }
}
