package com.netease.neliveplayer.sdk;

/**
 * Decoder mode and stream type of the current source.
 */
public class NEMediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoderMode;
    public String mVideoStreamType;
    public String mAudioDecoderMode;
    public String mAudioStreamType;
}
