/*
 * Declares the player API: the listener interfaces, the raw audio and video frame holders given to
 * frame filters, and the abstract controls for data source, preparation, playback, definition
 * switching, decryption and frame filtering. create is the only factory and returns a new
 * LivePlayer bound to the given context.
 */
package com.netease.neliveplayer.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.netease.neliveplayer.LivePlayer;

import java.io.IOException;
import java.util.List;

/**
 * Public player API. {@link #create(Context)} hands out the live/VOD player.
 */
public abstract class NELivePlayer {

    /**
     * Each call builds a new LivePlayer; no instance is cached or shared between callers.
     */
    public static NELivePlayer create(Context context) {
        return new LivePlayer(context);
    }

    public interface OnPreparedListener {
        void onPrepared(NELivePlayer player);
    }

    public interface OnCompletionListener {
        void onCompletion(NELivePlayer player);
    }

    public interface OnErrorListener {
        boolean onError(NELivePlayer player, int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(NELivePlayer player);
    }

    public interface OnVideoParseErrorListener {
        void onVideoParseError(NELivePlayer player);
    }

    public interface OnDefinitionListener {
        /**
         * The reported type is one of SD, HD or SHD, whose int values are 1, 2 and 3.
         */
        void onAutoSwitchDefinition(NEDefinitionData.DefinitionType type);

        void onParseDefinition(List<NEDefinitionData> list);
    }

    public interface OnDecryptionListener {
        void onDecryption(int result);
    }

    public interface OnVideoFrameFilterListener {
        void onVideoFrameFilter(NEVideoRawData data);
    }

    public interface OnAudioFrameFilterListener {
        void onAudioFrameFilter(NEAudioRawData data);
    }

    /**
     * NELP_YUV420 is the only constant, so it is the only format that
     * setOnVideoFrameFilterListener can be given.
     */
    public enum NEVideoFormat {
        NELP_YUV420
    }

    /**
     * Holds one video frame as handed to OnVideoFrameFilterListener: the bytes in usrData plus the
     * frame's width and height.
     */
    public static class NEVideoRawData {
        public byte[] usrData;
        public int width;
        public int height;
    }

    /**
     * Holds one audio frame as handed to OnAudioFrameFilterListener. data_size is a separate field
     * from the length of the usrData array, and nothing here ties the two together.
     */
    public static class NEAudioRawData {
        public byte[] usrData;
        public int sample_rate;
        public int channels;
        public int data_size;
    }

    public abstract void setOnPreparedListener(OnPreparedListener listener);

    public abstract void setOnCompletionListener(OnCompletionListener listener);

    public abstract void setOnErrorListener(OnErrorListener listener);

    public abstract void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setSurface(Surface surface);

    public abstract boolean setDataSource(String path) throws IOException;

    public abstract String getDataSource();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void stop();

    public abstract void pause();

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract void seekTo(long msec);

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract long getPlayableDuration();

    public abstract void release();

    public abstract void reset();

    public abstract void setVolume(float volume);

    public abstract boolean isPlaying();

    public abstract NEMediaInfo getMediaInfo();

    public abstract void releaseCallbacks();

    public abstract void setBufferStrategy(int type);

    public abstract void setHardwareDecoder(boolean enabled);

    public abstract void setShouldAutoplay(boolean autoplay);

    public abstract void setAutoSwitchDefinition(boolean enabled);

    public abstract void setMute(boolean mute);

    public abstract boolean getSnapshot(Bitmap bitmap);

    public abstract String getVersion();

    public abstract void setPlaybackSpeed(float speed);

    public abstract void setPlaybackTimeout(long timeoutSec);

    public abstract void initDecryption(String transferToken, String accid, String appKey, String token,
                                        OnDecryptionListener listener);

    public abstract void setDecryptionKey(byte[] key, int keyLen, OnDecryptionListener listener);

    public abstract int switchContentUrl(String url);

    /**
     * The callback is typed NECallback<Void>, so onSuccess carries no result, and a failure is
     * reported through onException with a Throwable.
     */
    public abstract void switchDefinition(NEDefinitionData.DefinitionType definition, NECallback<Void> callback);

    /**
     * Unlike the other listener setters, the frame-filter setters return an int.
     */
    public abstract int setOnVideoFrameFilterListener(NEVideoFormat format, OnVideoFrameFilterListener listener);

    public abstract int setOnAudioFrameFilterListener(OnAudioFrameFilterListener listener);
}
