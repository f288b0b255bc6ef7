package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import com.netease.neliveplayer.misc.PlayInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the player SDK's native engine (libnelpengine/libnelprender), a decoder and
 * renderer that can't be had. It plays through android.media.MediaPlayer and reports to
 * LivePlayer.onNativeEvent from Java as the native engine does: 1 prepared, 2 completed,
 * 4 seek done, 5 video size, 100 error (what, extra), 200 info (2 = start on prepared, 3/701/702).
 * Buffer tactics, stream keys, raw frames and snapshots are not available through MediaPlayer:
 * they are accepted and ignored, or answered as unsupported.
 */
public final class NEMediaPlayerEngine {

    public interface Callback {
        void onVideoFrame(byte[] data, int width, int height);

        void onAudioFrame(byte[] data, int sampleRate, int channels, int dataSize);

        void onSourceReleased();
    }

    private static final AtomicLong HANDLES = new AtomicLong();

    private final Callback callback;
    private final WeakReference<Callback> weakThiz;
    private final Map<String, Long> options = new HashMap<>();
    private MediaPlayer player;
    private long handle;
    private boolean sourceSet;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long pendingSeek;
    private int bufferedPercent = 100;
    private float volume = 1.0f;
    private boolean mute;
    private float speed = 1.0f;

    public NEMediaPlayerEngine(Callback callback) {
        this.callback = callback;
        this.weakThiz = new WeakReference<>(callback);
        this.handle = HANDLES.incrementAndGet();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> post(2, 0, 0));
        player.setOnSeekCompleteListener(mp -> post(4, 0, 0));
        player.setOnVideoSizeChangedListener((mp, width, height) -> post(5, width, height));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        player.setOnInfoListener((mp, what, extra) -> {
            post(200, what, extra);
            return true;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            post(100, what, extra);
            return true;
        });
    }

    /** Non-zero while the engine is alive; LivePlayer drops events once it is 0. */
    public long getNativeMediaPlayer() {
        return handle;
    }

    /** A source MediaPlayer refuses is an IOException; prepareAsync then reports the error. */
    public void setDataSource(String path, String[] keys, String[] values) throws IOException {
        sourceSet = false;
        bufferedPercent = path != null && path.startsWith("http") ? 0 : 100;
        try {
            player.setDataSource(path);
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            throw new IOException(e);
        }
        sourceSet = true;
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    /** The stream key is for encrypted FLV, which MediaPlayer can't open; it is ignored. */
    public void prepareAsync(byte[] key) {
        Long autoStart = options.get("start-on-prepared");
        startWhenPrepared = autoStart != null && autoStart == 1L;
        Long seekAtStart = options.get("seek-at-start");
        pendingSeek = seekAtStart == null ? 0L : seekAtStart;
        if (!sourceSet) {
            post(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        }
        try {
            player.prepareAsync();
        } catch (IllegalStateException e) {
            post(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void onPrepared() {
        prepared = true;
        applyVolume();
        if (pendingSeek > 0) {
            player.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        if (startWhenPrepared) {
            post(200, 2, 0);
        }
        post(1, 0, 0);
    }

    /** Before prepared, playback starts once prepared. */
    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        player.start();
        applySpeed();
    }

    public void stop() {
        startWhenPrepared = false;
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    /** Before prepared, the position is applied once prepared. */
    public void seekTo(long msec) {
        if (prepared) {
            player.seekTo((int) msec);
        } else {
            pendingSeek = msec;
        }
    }

    public void release() {
        handle = 0L;
        prepared = false;
        player.release();
        callback.onSourceReleased();
    }

    public void reset() {
        prepared = false;
        sourceSet = false;
        startWhenPrepared = false;
        pendingSeek = 0L;
        player.reset();
        callback.onSourceReleased();
    }

    public boolean isPlay() {
        return prepared && player.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0L;
    }

    public long getDuration() {
        return prepared ? player.getDuration() : 0L;
    }

    public long getPlayableDuration() {
        return getDuration() * bufferedPercent / 100;
    }

    /** MediaPlayer sizes its own buffers. */
    public void adjustJitterBuffer() {
    }

    /** MediaPlayer sizes its own buffers. */
    public void adjustBufferSize() {
    }

    /** MediaPlayer gives no rate or frame counts: all zero. */
    public void getStatisticsData(int[] data) {
        Arrays.fill(data, 0);
    }

    public void setLaunchDelay(int ms) {
    }

    public void setBufferTime(int ms) {
    }

    public void setBufferParam(int bufMin, int bufStep, int bufMax, int bufMid, int bufHigh, int frameMin, int frameLow,
                               int frameHigh, int optional, int timeMax, int timeMid, int timeLow, int extra1,
                               int extra2, int extra3, int extra4, int extra5, int extra6, int extra7, int extra8,
                               int extra9, int extra10, int extra11, int extra12, int extra13) {
    }

    public void setBufferStrategy(int strategy) {
    }

    public void setLogLevel(int level) {
    }

    public void setVolume(float volume) {
        this.volume = volume;
        applyVolume();
    }

    public void setOption(int category, String name, long value) {
        options.put(name, value);
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        applyVolume();
    }

    public void setPlaybackSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    /** "mode,type" of the video track, empty without one. */
    public String getVideoCodecInfo() {
        return codecInfo(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO);
    }

    /** "mode,type" of the audio track, empty without one. */
    public String getAudioCodecInfo() {
        return codecInfo(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    /** MediaPlayer draws straight to the surface: no frame to copy. */
    public boolean getSnapshot(Bitmap bitmap) {
        return false;
    }

    public void setFlvKeyLen(int len) {
    }

    /** Raw frames are not available from MediaPlayer: -1. */
    public int registerGetVideoRawDataCB(int format) {
        return -1;
    }

    /** Raw samples are not available from MediaPlayer: -1. */
    public int registerGetAudioRawDataCB() {
        return -1;
    }

    /** Lines "definitionType url"; blank lines and lines starting with # are skipped. */
    public ArrayList<PlayInfo> parsePlayInfoList(String idxPath) {
        ArrayList<PlayInfo> list = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(idxPath))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts.length == 2 && !parts[0].startsWith("#")) {
                    try {
                        list.add(new PlayInfo(Integer.parseInt(parts[0]), parts[1]));
                    } catch (NumberFormatException ignored) {
                        // not an entry
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private String codecInfo(int trackType) {
        if (!prepared) {
            return "";
        }
        try {
            for (MediaPlayer.TrackInfo track : player.getTrackInfo()) {
                if (track.getTrackType() == trackType) {
                    String mime = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && track.getFormat() != null
                            ? track.getFormat().getString(android.media.MediaFormat.KEY_MIME) : null;
                    return "MediaPlayer," + (mime == null ? "" : mime);
                }
            }
        } catch (RuntimeException e) {
            // no track list in this state
        }
        return "";
    }

    private void applyVolume() {
        float v = mute ? 0f : volume;
        player.setVolume(v, v);
    }

    /** A speed set while paused is kept for the next start: setting it on Android resumes play. */
    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prepared && player.isPlaying()) {
            try {
                player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (RuntimeException e) {
                // speed not supported for this source
            }
        }
    }

    private void post(int what, int arg1, int arg2) {
        LivePlayer.onNativeEvent(weakThiz, what, arg1, arg2, null);
    }
}
