/*
 * Connects to the playback service through a media browser and sends play, pause, seek, skip,
 * speed and queue commands through the session's transport controls. A command given while no
 * controller exists is queued and starts a connection. When the connection comes up, the queued
 * commands run in order, and then every listener is sent the session's current state. A suspended
 * or failed connection, or a destroyed session, releases everything and drops any queued commands;
 * the next command connects again. The class also keeps a sleep timer on the main thread that
 * pauses playback when it fires, plus a stored play-to-end flag.
 */
package com.netease.awakeing.music;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.music.bean.IMusicInfo;
import com.netease.awakeing.music.queue.PlaybackRecorder;
import com.netease.awakeing.music.util.MediaMetadataConverter;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.vopen.utils.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client side of the player: connects to MusicService through a MediaBrowserCompat and sends every
 * command through the session's MediaControllerCompat. Commands given before the connection is up
 * are kept and sent, in order, once it is.
 */
public class MusicPlayerManager {

    /**
     * Called on the main thread for session changes, because the controller callback is registered
     * with the main-looper handler. Also called directly from addListener and onConnected.
     */
    public interface PlayerListener {
        void onPlaybackStateChanged(PlaybackStateCompat state);

        void onMetadataChanged(MediaMetadataCompat metadata);

        void onQueueChanged(List<MediaSessionCompat.QueueItem> queue);
    }

    /**
     * Named by string for the ComponentName, so a renamed or moved service class must be updated
     * here too.
     */
    private static final String SERVICE_CLASS = "com.netease.awakeing.music.MusicService";

    private static volatile MusicPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Plain ArrayList, so it is meant for main-thread use. It is emptied by onConnected after
     * running its contents, and by release, which drops them.
     */
    private final List<Runnable> pendingCommands = new ArrayList<>();

    /**
     * Application context set by init. Until init runs, connect does nothing, and commands only
     * pile up in pendingCommands.
     */
    private Context context;
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    // 播完当前音频后停止
    private volatile boolean completeCurrent;
    // 定时关闭的时长，单位毫秒，小于 0 表示未开启
    private int sleepTimer = -1;

    /**
     * Runs on the main handler. It marks the timer off before pausing, so getSleepTimer reads -1
     * by the time listeners see the pause.
     */
    private final Runnable sleepTimerTask = new Runnable() {
        @Override
        public void run() {
            sleepTimer = -1;
            pause();
        }
    };

    public static MusicPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayerManager.class) {
                if (instance == null) {
                    instance = new MusicPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * "May play now": the track is downloaded, the network is not a mobile one, or playing over
     * mobile data is allowed in the settings.
     */
    public static boolean isDownloaded(String mediaId) {
        // Checked in this order: the mobile-data setting, then the network type, then a local
        // file. A track that is not downloaded still counts as playable on a non-mobile network.
        return SettingsStore.isPlayWith4g()
                || !NetworkUtils.isMobileNetwork(getInstance().context)
                || PlaybackRecorder.getLocalFilePath(mediaId) != null;
    }

    public static void stopPlayback() {
        getInstance().stop();
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        connect();
    }

    public void connect() {
        // Only one browser exists at a time, so repeated calls while a connection is pending do
        // nothing. After release clears mediaBrowser, a new connection can start.
        if (context != null && mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, SERVICE_CLASS),
                    connectionCallback, null);
            mediaBrowser.connect();
        }
    }

    public void release() {
        // Listeners are kept, so they get the current state again after the next connection.
        // Queued commands are discarded.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
            mediaController = null;
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
        pendingCommands.clear();
    }

    public void addListener(PlayerListener listener) {
        // A listener already present is not added again and is not re-sent the state.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            // A listener added while connected learns the session's current state at once.
            if (mediaController != null) {
                sendCurrentState(listener);
            }
        }
    }

    /**
     * Needs mediaController to be non-null. Null state and null metadata are skipped, but the
     * queue is always sent, as an empty list if there is none.
     */
    private void sendCurrentState(PlayerListener listener) {
        if (mediaController.getPlaybackState() != null) {
            listener.onPlaybackStateChanged(mediaController.getPlaybackState());
        }
        if (mediaController.getMetadata() != null) {
            listener.onMetadataChanged(mediaController.getMetadata());
        }
        listener.onQueueChanged(getQueue());
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void addPlayerListener(PlayerListener listener) {
        addListener(listener);
    }

    public void removePlayerListener(PlayerListener listener) {
        removeListener(listener);
    }

    public void register(PlayerListener listener) {
        addListener(listener);
    }

    public void unregister(PlayerListener listener) {
        removeListener(listener);
    }

    /************************************* 状态 *************************************/

    public PlaybackStateCompat getPlaybackState() {
        return mediaController != null ? mediaController.getPlaybackState() : null;
    }

    public MediaMetadataCompat getCurrentMetadata() {
        return mediaController != null ? mediaController.getMetadata() : null;
    }

    public MediaMetadataCompat getMediaMetadata() {
        return getCurrentMetadata();
    }

    public MediaMetadataCompat getCurrentMedia() {
        return getCurrentMetadata();
    }

    public String getCurrentMediaId() {
        MediaMetadataCompat metadata = getCurrentMetadata();
        return metadata != null ? metadata.getDescription().getMediaId() : null;
    }

    public String getPlayingMediaId() {
        return getCurrentMediaId();
    }

    public List<MediaSessionCompat.QueueItem> getQueue() {
        // Never returns null: when disconnected or when the session has no queue, the result is an
        // immutable empty list.
        List<MediaSessionCompat.QueueItem> queue = mediaController != null ? mediaController.getQueue() : null;
        return queue != null ? queue : Collections.<MediaSessionCompat.QueueItem>emptyList();
    }

    public boolean isPlaying() {
        PlaybackStateCompat state = getPlaybackState();
        // Buffering counts as playing, so controls show as playing while a track loads.
        return state != null && (state.getState() == PlaybackStateCompat.STATE_PLAYING
                || state.getState() == PlaybackStateCompat.STATE_BUFFERING);
    }

    /**
     * No media counts as playable, so nothing is stopped for it.
     */
    public boolean isPlayable(MediaMetadataCompat media) {
        // Looks up the media id from the metadata's description and applies the isDownloaded
        // rules.
        return media == null || isDownloaded(media.getDescription().getMediaId());
    }

    public boolean isMusicEnabled() {
        // True whenever the session has metadata, whether paused, playing or stopped with a track
        // still set.
        return getCurrentMetadata() != null;
    }

    /************************************* 播完当前 / 定时关闭 *************************************/

    public boolean isCompleteCurrent() {
        return completeCurrent;
    }

    public void setCompleteCurrent(boolean completeCurrent) {
        this.completeCurrent = completeCurrent;
    }

    public boolean isActive() {
        return isCompleteCurrent();
    }

    public void setActive(boolean active) {
        setCompleteCurrent(active);
    }

    public int getSleepTimer() {
        return sleepTimer;
    }

    /**
     * millis is the delay before the pause. Any earlier timer is removed first, so at most one is
     * pending; for example, 1800000 pauses after 30 minutes.
     */
    public void setSleepTimer(int millis) {
        handler.removeCallbacks(sleepTimerTask);
        sleepTimer = millis;
        handler.postDelayed(sleepTimerTask, millis);
    }

    public void cancelSleepTimer() {
        handler.removeCallbacks(sleepTimerTask);
        sleepTimer = -1;
    }

    /************************************* 播放控制 *************************************/

    public void play() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().play();
            }
        });
    }

    public void resume() {
        play();
    }

    public void pause() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().pause();
            }
        });
    }

    /**
     * Does nothing once stopped, so a listener that stops on every state change comes to rest.
     */
    public void stop() {
        // When not connected, state is null, so the stop is queued and a connection is started.
        PlaybackStateCompat state = getPlaybackState();
        if (state != null && (state.getState() == PlaybackStateCompat.STATE_STOPPED
                || state.getState() == PlaybackStateCompat.STATE_NONE)) {
            return;
        }
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().stop();
            }
        });
    }

    public void seekTo(final long millis) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().seekTo(millis);
            }
        });
    }

    public void skipToNext() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().skipToNext();
            }
        });
    }

    public void next() {
        skipToNext();
    }

    public void skipToPrevious() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().skipToPrevious();
            }
        });
    }

    public void previous() {
        skipToPrevious();
    }

    public void playFromMediaId(final String mediaId, final Bundle extras) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().playFromMediaId(mediaId, extras);
            }
        });
    }

    public void playMusic(String mediaId, Bundle extras) {
        playFromMediaId(mediaId, extras);
    }

    public void setSpeed(float speed) {
        Bundle extras = new Bundle();
        // The service reads the speed under this key when it handles the SET_SPEED custom action.
        extras.putFloat("com.netease.awakeing.music.KEY_SPEED", speed);
        sendCustomAction("com.netease.awakeing.music.SET_SPEED", extras);
    }

    /************************************* 播放列表 *************************************/

    /**
     * Replaces the queue with list and plays the item at index.
     */
    public void playList(Context context, List<? extends IMusicInfo> list, int index) {
        // The service handles this action by replacing its queue and starting the item at index.
        sendQueue(context, "com.netease.awakeing.music.MUSIC_QUEUE_PLAY", list, index);
    }

    public void play(Context context, List<? extends IMusicInfo> list, int index) {
        playList(context, list, index);
    }

    public void play(Context context, IMusicInfo musicInfo) {
        if (musicInfo == null) {
            return;
        }
        playList(context, Collections.singletonList(musicInfo), 0);
    }

    public void playMusic(Context context, IMusicInfo musicInfo) {
        play(context, musicInfo);
    }

    public void playMovie(Context context, IMusicInfo musicInfo) {
        play(context, musicInfo);
    }

    /**
     * Replaces the queue with list and makes index current without starting playback.
     */
    public void loadList(Context context, List<? extends IMusicInfo> list, int index) {
        // Same payload as playList, but this action updates the queue without playing;
        // appendToQueue uses it too, so it also replaces the queue.
        sendQueue(context, "com.netease.awakeing.music.MUSIC_QUEUE_UPDATE", list, index);
    }

    public void appendToQueue(Context context, List<? extends IMusicInfo> list, int index) {
        loadList(context, list, index);
    }

    private void sendQueue(Context context, String action, List<? extends IMusicInfo> list, int index) {
        if (list == null) {
            return;
        }
        // Lets a queue call work before init was ever called, by connecting with the caller's
        // context.
        if (this.context == null && context != null) {
            init(context);
        }
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("com.netease.awakeing.music.KEY_MUSIC_QUEUE",
                MediaMetadataConverter.toMediaMetadataList(list));
        // The title is set only for a valid index, but the index itself is always sent, even when
        // it is -1 or past the end of the list.
        if (index >= 0 && index < list.size()) {
            extras.putString("com.netease.awakeing.music.KEY_MUSIC_QUEUE_TITLE", list.get(index).getAlbum());
        }
        extras.putInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", index);
        sendCustomAction(action, extras);
    }

    private void sendCustomAction(final String action, final Bundle extras) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                mediaController.getTransportControls().sendCustomAction(action, extras);
            }
        });
    }

    /**
     * Runs the command at once when connected. Otherwise it queues the command and starts
     * connecting; repeated calls only add commands, since connect skips when a browser exists.
     */
    private void runWhenConnected(Runnable command) {
        if (mediaController != null) {
            command.run();
        } else {
            pendingCommands.add(command);
            connect();
        }
    }

    private final MediaBrowserCompat.ConnectionCallback connectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        // A RemoteException goes through onConnectionFailed, whose release drops
                        // the browser and every queued command.
                        mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
                    } catch (RemoteException e) {
                        onConnectionFailed();
                        return;
                    }
                    // Registered before the queued commands run, so state changes they cause reach
                    // the listeners.
                    mediaController.registerCallback(controllerCallback, handler);
                    // Copying and then clearing empties pendingCommands before any command runs,
                    // so the loop does not depend on what the commands do to that list.
                    List<Runnable> commands = new ArrayList<>(pendingCommands);
                    pendingCommands.clear();
                    for (Runnable command : commands) {
                        command.run();
                    }
                    // Listeners added before the connection learn the session's current state.
                    for (PlayerListener listener : listeners) {
                        sendCurrentState(listener);
                    }
                }

                @Override
                public void onConnectionSuspended() {
                    // Dropping the controller makes the next command queue itself and reconnect.
                    release();
                }

                @Override
                public void onConnectionFailed() {
                    release();
                }
            };

    private final MediaControllerCompat.Callback controllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // Passes each session change to every listener. The copy-on-write list lets a listener
            // remove itself during the loop.
            for (PlayerListener listener : listeners) {
                listener.onPlaybackStateChanged(state);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            for (PlayerListener listener : listeners) {
                listener.onMetadataChanged(metadata);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            for (PlayerListener listener : listeners) {
                listener.onQueueChanged(queue);
            }
        }

        @Override
        public void onSessionDestroyed() {
            // Same cleanup as a lost connection, so a later command builds a fresh browser and
            // controller.
            release();
        }
    };
}
