/*
 * Base activity that keeps a "music playing" menu item in step with the shared MusicPlayerManager.
 * It connects and subscribes as a PlayerListener in onStart and unsubscribes in onStop, so
 * callbacks arrive only between the two. Subclasses call setupMusicMenu from their options-menu
 * code to attach an animated action view. Afterwards, playback-state callbacks start or stop the
 * animation and queue changes show or hide the item. Preview mode, derived from login state and
 * the current track's metadata, keeps the item hidden.
 */
package com.netease.awakening.ui.base;

import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.R;
import com.netease.awakening.view.MusicPlayingAnimView;

import java.util.List;

public abstract class BaseMusicPlayerActivity extends BasePermissionActivity implements MusicPlayerManager.PlayerListener {
    protected MusicPlayingAnimView musicMenuView;
    protected MenuItem musicMenuItem;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener added here is removed in onStop, so each start and stop pair stays
        // balanced.
        MusicPlayerManager.getInstance().connect();
        MusicPlayerManager.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().removeListener(this);
    }

    /**
     * 设置播放菜单ActionView
     */
    public void setupMusicMenu(Menu menu) {
        // Does nothing unless the menu contains R.id.action_music_playing. Each call attaches a
        // fresh MusicPlayingAnimView, and its first animation state comes from isPlaying, so it
        // matches playback before any callback arrives.
        if (menu != null) {
            musicMenuItem = menu.findItem(R.id.action_music_playing);
            if (musicMenuItem != null) {
                musicMenuView = new MusicPlayingAnimView(this);
                musicMenuItem.setActionView(musicMenuView);
                // Preview mode hides the item even when music is enabled.
                if (isPreviewMode()) {
                    musicMenuItem.setVisible(false);
                } else {
                    musicMenuItem.setVisible(MusicPlayerManager.getInstance().isMusicEnabled());
                }
                if (MusicPlayerManager.getInstance().isPlaying()) {
                    musicMenuView.startAnimation();
                } else {
                    musicMenuView.stopAnimation();
                }
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        // Acts only after setupMusicMenu has created the view. The state argument is ignored and
        // isPlaying is queried instead.
        if (musicMenuView != null) {
            if (MusicPlayerManager.getInstance().isPlaying()) {
                musicMenuView.startAnimation();
            } else {
                musicMenuView.stopAnimation();
            }
        }
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadata) {

    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        // The item is visible only outside preview mode and when the queue is non-null and
        // non-empty.
        if (isPreviewMode()) {
            setMusicMenuVisible(false);
        } else {
            setMusicMenuVisible(queue != null && !queue.isEmpty());
        }
    }

    /**
     * True only for a logged-out user whose current metadata has a "PREVIEW" long equal to 0. A
     * logged-in user, or a null current metadata, never counts as preview.
     */
    public boolean isPreviewMode() {
        boolean isPreviewMode = false;
        if (!AccountManager.getInstance().isLoggedIn()) {
            MediaMetadataCompat currentMetadata = MusicPlayerManager.getInstance().getCurrentMetadata();
            if (currentMetadata != null) {
                long playMode = currentMetadata.getLong("PREVIEW");
                if (playMode == 0) {
                    isPreviewMode = true;
                }
            }
        }
        return isPreviewMode;
    }

    public void setMusicMenuVisible(boolean visible) {
        // Does nothing until setupMusicMenu has found the menu item.
        if (musicMenuItem != null) {
            musicMenuItem.setVisible(visible);
        }
    }
}
