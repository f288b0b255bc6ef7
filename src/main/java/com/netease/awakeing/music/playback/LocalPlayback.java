/*
 * Plays one queue item at a time on an NELivePlayer and reports each state change through a
 * PlaybackCallback. play() asks for audio focus, prepares the stream whose source MusicProvider
 * returns for the item's media id, and hands the start decision to configMediaPlayerState. That
 * method is called again by onPrepared and onAudioFocusChange, so audio focus, the saved position
 * and the pending-start flag together decide whether the player starts, seeks first, ducks or
 * pauses. onSeekComplete finishes a start that had to seek first. stop() releases the player,
 * focus, Wi-Fi lock and headphone receiver, while pause() keeps the player prepared for a later
 * resume.
 */
package com.netease.awakeing.music.playback;

import static android.support.v4.media.session.PlaybackStateCompat.STATE_BUFFERING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_ERROR;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_NONE;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING;
import static android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicService;
import com.netease.awakeing.music.source.MusicProvider;
import com.netease.neliveplayer.sdk.NELivePlayer;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.utils.ToastUtil;

import java.io.IOException;

public class LocalPlayback implements AudioManager.OnAudioFocusChangeListener,
        Playback, NELivePlayer.OnCompletionListener, NELivePlayer.OnErrorListener, NELivePlayer.OnPreparedListener,
        NELivePlayer.OnSeekCompleteListener {

    private static final String TAG = "NEPlayback";

    // Audio focus states
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    /**
     * Only AUDIO_NO_FOCUS_NO_DUCK pauses playback; this level keeps playing at VOLUME_DUCK.
     */
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;

    // Player volume while ducked and at full focus
    private static final float VOLUME_DUCK = 0.2f;
    private static final float VOLUME_NORMAL = 1.0f;

    // The current playback state.
    private int state;

    private final Context context;
    private final MusicProvider musicProvider;
    private Playback.PlaybackCallback callback;
    /**
     * Acquired when play() prepares a stream, and released by every relaxResources call, whether
     * or not the player is kept.
     */
    private final WifiManager.WifiLock wifiLock;

    // Type of audio focus we have:
    private int audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    private final AudioManager audioManager;
    /**
     * Null until the first preparation and again after stop(); position queries fall back to
     * savedPosition while it is null.
     */
    private NELivePlayer mediaPlayer;

    // Media id of the item currently loaded.
    private volatile String currentMediaId;
    /**
     * Also the target that onPrepared and configMediaPlayerState seek to; zero means start from
     * the beginning.
     */
    private volatile long savedPosition; // Play position when playback stopped.

    /**
     * Set by play() and by a non-duckable focus loss while playing; configMediaPlayerState clears
     * it once it has acted on it, and isPlaying() reports true while it is set.
     */
    private boolean playOnFocusGain; // Start playing once audio focus allows it
    /**
     * Updated only when a player exists, so getPlaybackSpeed reports the last speed actually
     * passed to the player.
     */
    private float playbackSpeed = 1.0f; // Playback speed

    // Indicates whether the broadcast receiver for ACTION_AUDIO_BECOMING_NOISY is registered.
    private volatile boolean audioNoisyReceiverRegistered;
    private final IntentFilter audioNoisyIntentFilter =
            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

    /**
     * Uses the application context for system services, the Wi-Fi lock and receiver registration;
     * starts in STATE_NONE with no player created.
     */
    public LocalPlayback(Context context, MusicProvider musicProvider) {
        this.context = context.getApplicationContext();
        this.musicProvider = musicProvider;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        this.wifiLock = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).
                createWifiLock(WifiManager.WIFI_MODE_FULL, "awakening_lock");
        this.state = STATE_NONE;
    }

    @Override
    public void stop(boolean notifyListeners) {
        // Listeners are told before the position is read, so a listener that saves the position
        // still reads it from the live player.
        state = STATE_STOPPED;
        if (notifyListeners && callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
        // Read before relaxResources(true) nulls the player, so later position queries return
        // where playback stopped.
        savedPosition = getCurrentStreamPosition();
        giveUpAudioFocus();
        unregisterAudioNoisyReceiver();
        relaxResources(true);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        // True also while a start is waiting on audio focus, not only while the player is actually
        // running.
        return playOnFocusGain || (mediaPlayer != null && mediaPlayer.isPlaying());
    }

    @Override
    public long getCurrentStreamPosition() {
        return mediaPlayer != null ?
                mediaPlayer.getCurrentPosition() : savedPosition;
    }

    @Override
    public void play(MediaSessionCompat.QueueItem item) {
        // Marks a start as pending before focus is requested, so configMediaPlayerState at the end
        // will start or seek if focus was granted.
        playOnFocusGain = true;
        tryToGetAudioFocus();
        registerAudioNoisyReceiver();
        String mediaId = item.getDescription().getMediaId();
        // A different media id restarts from zero; the same id keeps savedPosition so a resumed or
        // re-prepared track continues where it was.
        boolean mediaHasChanged = !TextUtils.equals(mediaId, currentMediaId);
        if (mediaHasChanged) {
            savedPosition = 0;
            currentMediaId = mediaId;
        }
        // A source is prepared only for a new track, a missing player or after an error; otherwise
        // the existing player is just resumed by configMediaPlayerState.
        if (mediaHasChanged || mediaPlayer == null || state == STATE_ERROR) {
            state = STATE_STOPPED;
            relaxResources(false); // release everything except MediaPlayer
            String source = musicProvider.getMusicSource(item.getDescription().getMediaId());
            Logger.d(TAG, "music source : " + source);
            try {
                createMediaPlayerIfNeeded();
                state = STATE_BUFFERING;
                mediaPlayer.setBufferStrategy(3);
                mediaPlayer.setHardwareDecoder(true);
                mediaPlayer.setShouldAutoplay(true);
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
                // Only a new track resets the speed to 1.0; it runs after
                // createMediaPlayerIfNeeded, so a player exists to receive it.
                if (mediaHasChanged) {
                    setPlaybackSpeed(1.0f);
                }
                wifiLock.acquire();
            } catch (IOException ex) {
                Logger.e(TAG, "Exception playing song");
                state = STATE_ERROR;
                playOnFocusGain = false;
                if (callback != null) {
                    callback.onError(ex.getMessage());
                }
            }
        }
        // Runs on both paths and decides from the focus obtained above whether to start, seek
        // first or pause.
        configMediaPlayerState();
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            // Keep the position
            savedPosition = mediaPlayer.getCurrentPosition();
        }
        // Only the Wi-Fi lock is released; the player stays prepared, so play() with the same
        // media id resumes without re-preparing. Audio focus is kept.
        relaxResources(false); // retain MediaPlayer
        state = STATE_PAUSED;
        if (callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
        unregisterAudioNoisyReceiver();
    }

    @Override
    public void seekTo(long position) {
        Logger.d(TAG, "seekTo called with " + position);

        // Without a player the position is only stored; onPrepared seeks to it, clamped to the
        // duration, after the next preparation.
        if (mediaPlayer == null) {
            savedPosition = position;
        } else {
            // Marking a running player as buffering makes onSeekComplete start it again; a paused
            // player stays paused after the seek.
            if (mediaPlayer.isPlaying()) {
                state = STATE_BUFFERING;
            }
            savedPosition = position;
            registerAudioNoisyReceiver();
            mediaPlayer.seekTo(position);
            if (callback != null) {
                callback.onPlaybackStatusChanged(state);
            }
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        Logger.d(TAG, "set speed :" + speed);
        // Ignored when no player exists; playbackSpeed is then left unchanged.
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(speed);
            playbackSpeed = speed;
            if (callback != null) {
                callback.onPlaybackStatusChanged(state);
            }
        }
    }

    @Override
    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    @Override
    public void setCallback(Playback.PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getCurrentMediaId() {
        return currentMediaId;
    }

    /**
     * Any result other than granted counts as no focus, so configMediaPlayerState will not start
     * playback until onAudioFocusChange reports a gain.
     */
    private void tryToGetAudioFocus() {
        Logger.d(TAG, "tryToGetAudioFocus");
        int result =
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocus = AUDIO_FOCUSED;
        } else {
            audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    private void giveUpAudioFocus() {
        Logger.d(TAG, "giveUpAudioFocus");
        // audioFocus is reset only when the abandon request is granted.
        if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            audioFocus = AUDIO_NO_FOCUS_NO_DUCK;
        }
    }

    /**
     * Applies the current focus level to the player. Without focus a playing track is paused; with
     * focus or ducked focus the volume is set and, if a start is pending, the player either starts
     * now or seeks first and waits for onSeekComplete to start. It always ends by reporting the
     * resulting state.
     */
    private void configMediaPlayerState() {
        Logger.d(TAG, "configMediaPlayerState. mAudioFocus=" + audioFocus);
        if (audioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            if (state == STATE_PLAYING) {
                pause();
            }
        } else {
            registerAudioNoisyReceiver();
            if (audioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                mediaPlayer.setVolume(VOLUME_DUCK);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(VOLUME_NORMAL);
                }
            }
            if (playOnFocusGain) {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    Logger.d(TAG, "configMediaPlayerState startMediaPlayer. seeking to " +
                            savedPosition);
                    // Example: after a pause at 42000 ms the player already reports 42000, so it
                    // starts at once; after a fresh prepare at 0 with savedPosition 42000 it seeks
                    // and starts in onSeekComplete.
                    if (savedPosition == 0 || savedPosition == mediaPlayer.getCurrentPosition()) {
                        mediaPlayer.start();
                        state = STATE_PLAYING;
                    } else {
                        mediaPlayer.seekTo(savedPosition);
                        state = STATE_BUFFERING;
                    }
                } else {
                    // With no player, or a player that is already running, the state is only
                    // recorded as playing.
                    state = STATE_PLAYING;
                }
                playOnFocusGain = false;
            }
        }
        if (callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Logger.d(TAG, "onAudioFocusChange. focusChange=" + focusChange);
        // A permanent or transient loss without ducking pauses through configMediaPlayerState; if
        // playback was running, playOnFocusGain makes the next AUDIOFOCUS_GAIN resume it. A
        // duckable loss keeps playing at VOLUME_DUCK.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioFocus = AUDIO_FOCUSED;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            boolean canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
            audioFocus = canDuck ? AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;
            if (state == STATE_PLAYING && !canDuck) {
                playOnFocusGain = true;
            }
        } else {
            Logger.e(TAG, "onAudioFocusChange: Ignoring unsupported focusChange: " + focusChange);
        }
        configMediaPlayerState();
    }

    @Override
    public void onSeekComplete(NELivePlayer player) {
        Logger.d(TAG, "onSeekComplete from MediaPlayer:" + player.getCurrentPosition());
        // Stores the position the player actually reached, which can differ from the one
        // requested.
        savedPosition = player.getCurrentPosition();
        // Only a seek issued while playing, or one issued by configMediaPlayerState to resume,
        // starts the player again here.
        if (state == STATE_BUFFERING) {
            registerAudioNoisyReceiver();
            mediaPlayer.start();
            state = STATE_PLAYING;
        }
        if (callback != null) {
            callback.onPlaybackStatusChanged(state);
        }
    }

    @Override
    public void onCompletion(NELivePlayer player) {
        Logger.d(TAG, "onCompletion from MediaPlayer");
        if (callback != null) {
            callback.onCompletion();
        }
        // Cleared so a later play() of the same media id starts without seeking back into the
        // finished track.
        savedPosition = 0;
    }

    @Override
    public void onPrepared(NELivePlayer player) {
        Logger.d(TAG, "onPrepared from MediaPlayer");
        // configMediaPlayerState runs first and may start the player; the seek then moves it to
        // the stored position, clamped: savedPosition 90000 with duration 60000 seeks to 60000.
        configMediaPlayerState();
        savedPosition = Math.min(player.getDuration(), savedPosition);
        mediaPlayer.seekTo(savedPosition);
    }

    @Override
    public boolean onError(NELivePlayer player, int what, int extra) {
        Logger.e(TAG, "Media player error: what=" + what + ", extra=" + extra);
        // These two codes also show a short toast; every error code still moves the state to
        // STATE_ERROR below.
        if (what == -1001 || what == -1004) {
            ToastUtil.showShortToast(BaseApplication.getInstance(), "无法缓冲音频，请检查网络");
        }
        state = STATE_ERROR;
        playOnFocusGain = false;
        // Keeps the position, so the next play() of the same id re-prepares because of STATE_ERROR
        // and onPrepared seeks back to it.
        savedPosition = getCurrentStreamPosition();
        if (callback != null) {
            callback.onError("MediaPlayer error " + what + " (" + extra + ")");
        }
        return true;
    }

    private void createMediaPlayerIfNeeded() {
        Logger.d(TAG, "createMediaPlayerIfNeeded. needed? " + (mediaPlayer == null));
        // A new player gets all four listeners bound to this instance; an existing player is reset
        // so it can take a new data source.
        if (mediaPlayer == null) {
            mediaPlayer = NELivePlayer.create(context);
            mediaPlayer.setOnPreparedListener(LocalPlayback.this);
            mediaPlayer.setOnCompletionListener(LocalPlayback.this);
            mediaPlayer.setOnErrorListener(LocalPlayback.this);
            mediaPlayer.setOnSeekCompleteListener(LocalPlayback.this);
        } else {
            mediaPlayer.reset();
        }
    }

    private void relaxResources(boolean releaseMediaPlayer) {
        Logger.d(TAG, "relaxResources. releaseMediaPlayer=" + releaseMediaPlayer);
        // After reset and release the field is nulled, so the next play() creates and wires a
        // fresh player.
        if (releaseMediaPlayer && mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    private void registerAudioNoisyReceiver() {
        // The flag keeps registration and unregistration paired, so repeated play or seek calls
        // register only once and unregister is skipped when nothing is registered.
        if (!audioNoisyReceiverRegistered) {
            context.registerReceiver(audioNoisyReceiver, audioNoisyIntentFilter);
            audioNoisyReceiverRegistered = true;
        }
    }

    private void unregisterAudioNoisyReceiver() {
        if (audioNoisyReceiverRegistered) {
            context.unregisterReceiver(audioNoisyReceiver);
            audioNoisyReceiverRegistered = false;
        }
    }

    private final BroadcastReceiver audioNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // When headphones are unplugged, playback that is running or waiting to start
                    // is paused by sending a pause command to MusicService rather than by calling
                    // pause() here.
                    if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                        Logger.d(TAG, "Headphones disconnected.");
                        if (isPlaying()) {
                            Intent i = new Intent(context, MusicService.class);
                            i.setAction("com.netease.awakeing.music.ACTION_CMD");
                            i.putExtra("CMD_NAME", "CMD_PAUSE");
                            LocalPlayback.this.context.startService(i);
                        }
                    }
                }
            };

}
