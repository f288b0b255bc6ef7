/*
 * Runs music playback behind a MediaSessionCompat and lets media browsers connect to it. onCreate
 * builds the provider, queue manager, local playback and PlaybackManager, then wires the session's
 * transport controls to PlaybackManager. The session token is published only after the provider's
 * async load refreshes the queue. PlaybackManager's ServiceCallback methods move the service into
 * and out of the foreground. QueueManager's QueueCallback methods keep the session's queue and
 * metadata, and the cached currentMetadata, in step.
 */
package com.netease.awakeing.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.netease.awakeing.R;
import com.netease.awakeing.music.playback.LocalPlayback;
import com.netease.awakeing.music.playback.PlaybackManager;
import com.netease.awakeing.music.playback.QueueManager;
import com.netease.awakeing.music.source.MusicProvider;

import java.util.List;

/**
 * Hosts the playback stack behind a media session. MusicPlayerManager connects to it as a media
 * browser; LocalPlayback sends it ACTION_CMD / CMD_PAUSE when the headphones are unplugged.
 */
public class MusicService extends MediaBrowserServiceCompat implements PlaybackManager.ServiceCallback,
        QueueManager.QueueCallback {

    /**
     * The only command onStartCommand acts on is CMD_PAUSE in the CMD_NAME extra of an ACTION_CMD
     * intent.
     */
    public static final String ACTION_CMD = "com.netease.awakeing.music.ACTION_CMD";
    public static final String CMD_NAME = "CMD_NAME";
    public static final String CMD_PAUSE = "CMD_PAUSE";

    private static final String MEDIA_ROOT_ID = "root";
    private static final String CHANNEL_ID = "music_playback";
    /**
     * startForeground and every notify call use this id, so each rebuilt notification replaces the
     * foreground one instead of adding a second.
     */
    private static final int NOTIFICATION_ID = 412;

    private MusicProvider musicProvider;
    private QueueManager queueManager;
    private PlaybackManager playbackManager;
    private MediaSessionCompat session;
    /**
     * Last metadata from QueueManager, and null after onQueueEmpty. buildNotification reads it,
     * and onNotificationRequired compares against it by identity to drop art that arrives late.
     */
    private MediaMetadataCompat currentMetadata;

    /**
     * Registered in onCreate and unregistered in onDestroy. Each connectivity change makes
     * PlaybackManager check the current network again.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playbackManager.checkPlaybackNetwork();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        musicProvider = new MusicProvider();
        queueManager = new QueueManager(musicProvider, getResources(), this);
        LocalPlayback playback = new LocalPlayback(this, musicProvider);
        // The queue manager and playback must exist before PlaybackManager is built, and
        // PlaybackManager must exist before the session, which takes its callback from it.
        playbackManager = new PlaybackManager(this, queueManager, playback);

        session = new MediaSessionCompat(this, "MusicService");
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(playbackManager.getMediaSessionCallback());
        playbackManager.updatePlaybackState(null);

        // The queue saved last time becomes the session queue once it is read. Clients connect
        // only then, so a queue they send is not overwritten by the saved one.
        musicProvider.retrieveMediaAsync(new MusicProvider.RetrieveCallback() {
            @Override
            public void onRetrieved(boolean success) {
                // Runs whether or not retrieval succeeded, so the token is set and clients can
                // connect even after a failed load.
                queueManager.refreshQueue();
                setSessionToken(session.getSessionToken());
            }
        });
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or any other action or command, falls through. START_NOT_STICKY keeps the
        // system from restarting the service after killing it.
        if (intent != null && ACTION_CMD.equals(intent.getAction())
                && CMD_PAUSE.equals(intent.getStringExtra(CMD_NAME))) {
            playbackManager.handlePauseRequest();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        playbackManager.handleStopRequest(null);
        session.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(MEDIA_ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(musicProvider.getMediaItems());
    }

    /************************************* PlaybackManager.ServiceCallback *************************************/

    @Override
    public void onPlaybackStart() {
        session.setActive(true);
        // Started as well as bound, so playing goes on when every client has unbound.
        startService(new Intent(getApplicationContext(), MusicService.class));
        // Goes foreground with a notification built from the current metadata, without art.
        startForeground(NOTIFICATION_ID, buildNotification(null));
    }

    @Override
    public void onNotificationRequired() {
        // Captured for the async image callback. If track A's art arrives after onMetadataChanged
        // has set track B, metadata != currentMetadata and the late bitmap is dropped.
        final MediaMetadataCompat metadata = currentMetadata;
        // Posted first without art so the title shows at once. The version with art replaces it
        // under the same id when the load finishes.
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification(null));
        if (metadata != null && metadata.getDescription().getIconUri() != null) {
            ImageLoader.getInstance().loadImage(metadata.getDescription().getIconUri().toString(),
                    new ImageLoader.Callback() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bigBitmap, Bitmap smallBitmap) {
                            if (metadata == currentMetadata) {
                                NotificationManagerCompat.from(MusicService.this)
                                        .notify(NOTIFICATION_ID, buildNotification(bigBitmap));
                            }
                        }
                    });
        }
    }

    @Override
    public void onPlaybackStop() {
        session.setActive(false);
        // Passing true removes the notification. stopSelf ends only the started state, so the
        // service lives on while clients stay bound.
        stopForeground(true);
        stopSelf();
    }

    @Override
    public void onPlaybackStateUpdated(PlaybackStateCompat newState) {
        session.setPlaybackState(newState);
    }

    @Override
    public void onPlaybackPause() {
        // Passing false keeps the notification showing during the pause, while the service is no
        // longer in the foreground.
        stopForeground(false);
    }

    /************************************* QueueManager.QueueCallback *************************************/

    @Override
    public void onQueueIndexChanging() {
        // Called before the index moves, so the saved position belongs to the track being left.
        playbackManager.saveLastPlayedPosition();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {
        currentMetadata = metadata;
        session.setMetadata(metadata);
    }

    @Override
    public void onQueueUpdated(String title, List<MediaSessionCompat.QueueItem> newQueue) {
        session.setQueue(newQueue);
        session.setQueueTitle(title);
    }

    @Override
    public void onQueueEmpty() {
        // Clearing it means later notifications carry no stale title, and pending art loads no
        // longer match.
        currentMetadata = null;
        session.setMetadata(null);
    }

    private Notification buildNotification(Bitmap art) {
        // From Android O a notification needs a channel. Creating one with an existing id adds no
        // second channel, so this can run on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.music_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // IMPORTANCE_LOW together with setOnlyAlertOnce keeps the frequent re-posts under one id
        // silent. MediaStyle ties the notification to the session.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setStyle(new android.support.v4.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(session.getSessionToken()));
        // A tap opens the app's launcher activity, or does nothing if the package has none.
        // FLAG_IMMUTABLE is passed only from M onward.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        // Title, subtitle and art are set only when there is metadata. Art may be null, which
        // leaves the large icon empty.
        if (currentMetadata != null) {
            MediaDescriptionCompat description = currentMetadata.getDescription();
            builder.setContentTitle(description.getTitle())
                    .setContentText(description.getSubtitle())
                    .setLargeIcon(art);
        }
        return builder.build();
    }
}
