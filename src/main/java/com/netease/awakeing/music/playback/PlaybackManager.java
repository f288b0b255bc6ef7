/*
 * Turns media session commands into queue moves and calls on a Playback, and turns Playback events
 * back into PlaybackStateCompat updates for the hosting service. Play requests read the current
 * item from QueueManager, start it, then pause it again if MusicPlayerManager reports it as not
 * downloaded. Playback reports each status change, completion and error to this object, which
 * rebuilds the session state and saves the play position through PlaybackRecorder on pause, stop,
 * error and track change. The MusicPlayerManager active flag decides whether a finished track
 * stops playback or advances the queue.
 */
package com.netease.awakeing.music.playback;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.music.queue.PlaybackRecorder;
import com.netease.awakeing.music.util.DelimitedStrings;
import com.netease.awakeing.statistics.EventReporter;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.utils.network.NetworkUtils;
import com.netease.vopen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaybackManager implements Playback.PlaybackCallback{

    private static final String TAG = "PlaybackManager";

    private ServiceCallback serviceCallback;
    private MediaSessionCallback mediaSessionCallback;
    private QueueManager queueManager;
    private Playback playback;

    public PlaybackManager(ServiceCallback serviceCallback, QueueManager queueManager,
                           Playback playback) {
        this.serviceCallback = serviceCallback;
        this.queueManager = queueManager;
        this.mediaSessionCallback = new MediaSessionCallback();
        this.playback = playback;
        // Registering here sends every Playback completion, status change and error to the
        // overrides below.
        this.playback.setCallback(this);
    }

    public Playback getPlayback() {
        return playback;
    }

    public MediaSessionCompat.Callback getMediaSessionCallback() {
        return mediaSessionCallback;
    }

    /**
     * Checks a running playback: a downloaded track keeps playing, with a toast when the device is
     * on an operator mobile network; a track that is not downloaded is paused.
     */
    public void checkPlaybackNetwork(){
        if(playback != null && playback.isPlaying()){
            if(MusicPlayerManager.isDownloaded(playback.getCurrentMediaId())) {
                if (NetworkUtils.isMobileNetwork(BaseApplication.getInstance()) &&
                        NetworkUtils.isOperatorNetwork(BaseApplication.getInstance())) {
                    ToastUtil.showShortToast(BaseApplication.getInstance(), "您现在处于运营商网络");
                }
            } else {
                Logger.d(TAG, "移动网络且未下载，暂停播放");
                handlePauseRequest();
            }
        }
    }

    /**
     * Does nothing when the queue has no valid current item. Otherwise the service is told first,
     * then the item is played; a track that is not downloaded is paused at once, and a downloaded
     * one whose media id splits into at least two parts has its first two parts reported to
     * EventReporter.
     */
    public void handlePlayRequest() {
        Logger.d(TAG, "handlePlayRequest: mState=" + playback.getState());

        MediaSessionCompat.QueueItem currentMusic = queueManager.getCurrentQueueItem();
        if (currentMusic != null) {
            serviceCallback.onPlaybackStart();
            playback.play(currentMusic);
            if(MusicPlayerManager.isDownloaded(playback.getCurrentMediaId())){
                String recommand[] = DelimitedStrings.split(playback.getCurrentMediaId());
                if(recommand != null && recommand.length >= 2){
                    EventReporter.report(recommand[0],recommand[1]);
                }
            } else {
                Logger.d(TAG, "移动网络且未下载，暂停播放");
                handlePauseRequest();
            }
        }
    }

    public void handlePauseRequest() {
        Logger.d(TAG, "handlePauseRequest: mState=" + playback.getState());
        // The pause is issued only when isPlaying() is true, which includes a start still waiting
        // for audio focus; otherwise nothing is called and the service is not told.
        if (playback.isPlaying()) {
            playback.pause();
            serviceCallback.onPlaybackPause();
        }
    }

    public void handleStopRequest(String withError) {
        Logger.d(TAG, "handleStopRequest: mState=" + playback.getState()
                + " error=" + withError);
        // stop(true) already triggers onPlaybackStatusChanged(STATE_STOPPED), which publishes
        // state and saves the position; the final updatePlaybackState then runs again, so a
        // non-null error replaces the stopped state with STATE_ERROR.
        playback.stop(true);
        serviceCallback.onPlaybackStop();
        updatePlaybackState(withError);
    }

    public void setPlaybackSpeed(float speed) {
        // Rejects zero and negative speeds, including the -1f that onCustomAction uses when the
        // speed extra is missing.
        if (speed <= 0) return;
        playback.setPlaybackSpeed(speed);
        updatePlaybackState(null);
    }

    /**
     * Builds a session state from the playback's state, position and speed, stamped with the
     * current elapsed realtime. The position is reported as unknown only when the playback says it
     * is not connected.
     */
    public void updatePlaybackState(String error) {
        Logger.d(TAG, "updatePlaybackState, playback state=" + playback.getState());
        long position = PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        if (playback != null && playback.isConnected()) {
            position = playback.getCurrentStreamPosition();
        }

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getAvailableActions());

        int state = playback.getState();
        // A non-null error replaces whatever state the playback reports.
        if (error != null) {
            stateBuilder.setErrorMessage(error);
            state = PlaybackStateCompat.STATE_ERROR;
        }
        stateBuilder.setState(state, position, playback.getPlaybackSpeed(), SystemClock.elapsedRealtime());

        // Set the activeQueueItemId if the current index is valid.
        MediaSessionCompat.QueueItem currentMusic = queueManager.getCurrentQueueItem();
        if (currentMusic != null) {
            stateBuilder.setActiveQueueItemId(currentMusic.getQueueId());
        }

        serviceCallback.onPlaybackStateUpdated(stateBuilder.build());

        // Only playing and paused states ask the service for a notification; stopped, buffering
        // and error states do not.
        if (state == PlaybackStateCompat.STATE_PLAYING ||
                state == PlaybackStateCompat.STATE_PAUSED) {
            serviceCallback.onNotificationRequired();
        }
    }


    /**
     * The fixed actions are always offered; playing adds ACTION_PAUSE and anything else adds
     * ACTION_PLAY, so exactly one of the two is present.
     */
    private long getAvailableActions() {
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                | PlaybackStateCompat.ACTION_PLAY_FROM_SEARCH;
        if (playback.isPlaying()) {
            actions |= PlaybackStateCompat.ACTION_PAUSE;
        } else {
            actions |= PlaybackStateCompat.ACTION_PLAY;
        }
        return actions;
    }

    @Override
    public void onCompletion() {
        // The media player finished playing the current song, so we go ahead
        // and start the next.
        if(MusicPlayerManager.getInstance().isActive()){
            setServiceActive();
            handleStopRequest(null);
        } else {
            saveLastPlayedPosition();
            // Example: with 5 items and currentIndex 4 the next index 5 is invalid, so playback
            // stops and resources are released.
            if (queueManager.incrementQueueIndex(1)) {
                handlePlayRequest();
            } else {
                // If skipping was not possible, we stop and release the resources:
                handleStopRequest(null);
            }
        }
    }

    @Override
    public void onPlaybackStatusChanged(int state) {
        // Every status change republishes the session state; only paused and stopped also record
        // the position.
        updatePlaybackState(null);
        if(state == PlaybackStateCompat.STATE_PAUSED || state == PlaybackStateCompat.STATE_STOPPED){
            saveLastPlayedPosition();
        }
    }

    @Override
    public void onError(String error) {
        // The state is published as STATE_ERROR with the message before the position is saved.
        updatePlaybackState(error);
        saveLastPlayedPosition();
    }

    /**
     * Implemented by the hosting service: onPlaybackStart comes before each play attempt,
     * onPlaybackPause only after an actual pause, and onPlaybackStop on every stop request.
     */
    public interface ServiceCallback {
        void onPlaybackStart();
        void onNotificationRequired();
        void onPlaybackStop();
        void onPlaybackStateUpdated(PlaybackStateCompat newState);
        void onPlaybackPause();
    }

    /**
     * Skip, play-from-id and queue-play commands play only when QueueManager accepts the new
     * index, and then clear the active flag through setServiceActive.
     */
    private class MediaSessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            Logger.d(TAG, "play");
            handlePlayRequest();
        }

        @Override
        public void onSkipToQueueItem(long id) {
            Logger.d(TAG, "OnSkipToQueueItem : "+id);
            if (queueManager.skipToQueueItem(id)) {
                handlePlayRequest();
                setServiceActive();
            }

        }

        @Override
        public void onSeekTo(long pos) {
            Logger.d(TAG, "onSeekTo: " + pos);
            // Without a player the position is only stored and used after the next preparation.
            playback.seekTo((int) pos);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Logger.d(TAG, "playFromMediaId mediaId: " + mediaId + "  extras=" + extras);
            if (queueManager.skipToMediaId(mediaId)) {
                handlePlayRequest();
                setServiceActive();
            }
        }

        @Override
        public void onPause() {
            Logger.d(TAG, "pause. current state=" + playback.getState());
            handlePauseRequest();
        }

        @Override
        public void onStop() {
            Logger.d(TAG, "stop. current state=" + playback.getState());
            handleStopRequest(null);
        }

        @Override
        public void onSkipToNext() {
            Logger.d(TAG, "skipToNext");
            if (queueManager.incrementQueueIndex(1)) {
                handlePlayRequest();
                setServiceActive();
            }
        }

        @Override
        public void onSkipToPrevious() {
            Logger.d(TAG, "onSkipToPrevious");
            if (queueManager.incrementQueueIndex(-1)) {
                handlePlayRequest();
                setServiceActive();
            }
        }

        @Override
        public void onCustomAction(String action, Bundle extras) {
            Logger.d(TAG, "onCustomAction: " + action);
            // Handles three custom actions: replace the queue and maybe play, replace the queue
            // without playing, and change the speed; any other action is only logged.
            if ("com.netease.awakeing.music.MUSIC_QUEUE_PLAY".equals(action)) {
                loadQueue(extras);
            } else if ("com.netease.awakeing.music.MUSIC_QUEUE_UPDATE".equals(action)) {
                updateQueue(extras);
            } else if ("com.netease.awakeing.music.SET_SPEED".equals(action)) {
                // A missing speed extra yields -1f, which setPlaybackSpeed rejects.
                float speed = extras.getFloat("com.netease.awakeing.music.KEY_SPEED", -1f);
                setPlaybackSpeed(speed);
            } else {
                Logger.e(TAG, "Unsupported action: " + action);
            }

        }
    }

    /**
     * Replaces the queue from the bundle and plays only when the index lies inside the new list.
     * Example: index 2 with 5 items plays item 2; the default -1 leaves QueueManager on item 0
     * without starting playback.
     */
    private void loadQueue(Bundle queueInfo) {

        if (queueInfo == null) return;
        // The class loader must be set before the parcelable list is read, or the
        // MediaMetadataCompat items cannot be unparcelled.
        queueInfo.setClassLoader(MediaDescriptionCompat.class.getClassLoader());
        List<MediaMetadataCompat> queue =
                queueInfo.getParcelableArrayList("com.netease.awakeing.music.KEY_MUSIC_QUEUE");
        if (queue == null) return;
        String title = queueInfo.getString("com.netease.awakeing.music.KEY_MUSIC_QUEUE_TITLE", "new queue");
        int playingMusicIndex = queueInfo.getInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", -1);
        queueManager.setNewQueue(title, queue, playingMusicIndex);

        if (playingMusicIndex >= 0 && playingMusicIndex < queue.size()) {
            handlePlayRequest();
            setServiceActive();
        }

    }

    /**
     * Same bundle format as loadQueue, but it never starts playback; only the QueueManager
     * callbacks report the change.
     */
    private void updateQueue(Bundle queueInfo) {
        if (queueInfo == null) return;
        queueInfo.setClassLoader(MediaDescriptionCompat.class.getClassLoader());
        ArrayList<MediaMetadataCompat>  queue =
                queueInfo.getParcelableArrayList("com.netease.awakeing.music.KEY_MUSIC_QUEUE");
        if (queue == null) return;
        String title = queueInfo.getString("com.netease.awakeing.music.KEY_MUSIC_QUEUE_TITLE", "new queue");
        int playingMusicIndex = queueInfo.getInt("com.netease.awakeing.music.KEY_MUSIC_QUEUE_PLAY_INDEX", -1);
        queueManager.setNewQueue(title,queue,playingMusicIndex);
    }

    /**
     * Rebuilds the queue from the provider's current music list and its stored index.
     */
    public void refreshQueue(){
        queueManager.refreshQueue();
    }

    /**
     * Clears MusicPlayerManager's active flag; onCompletion reads that flag to choose between
     * stopping and advancing.
     */
    private void setServiceActive() {
        MusicPlayerManager.getInstance().setActive(false);
    }

    /**
     * Saves nothing until a media id has been played. The metadata comes from the queue's current
     * item and can be null when the index is not valid for the queue.
     */
    public void saveLastPlayedPosition() {
        if (playback != null && playback.isConnected() && playback.getCurrentMediaId() != null) {
            long position = playback.getCurrentStreamPosition();
            PlaybackRecorder.saveMusicPlayRecord(queueManager.getCurrentMetadata(), position);
        }
    }

}
