/*
 * Broadcast receiver that acts only on the ACTION_MUSIC_TIMER_OFF action, where it stops and
 * releases the shared music player. A missing intent, a missing action or any other action changes
 * nothing.
 */
package com.netease.awakening.modules.audio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.vopen.utils.log.Logger;

public class TimerOffReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("TimerOffReceiver","onReceive");
        if (intent == null || intent.getAction() == null) {
            Logger.log("TimerOffReceiver","no action");
            return;
        }
        if (intent.getAction().equals("ACTION_MUSIC_TIMER_OFF")) {
            // Stop and release run only when isPlaying returns false; while music is playing, the
            // broadcast changes nothing.
            if (!MusicPlayerManager.getInstance().isPlaying()) {
                MusicPlayerManager.getInstance().stop();
                MusicPlayerManager.getInstance().release();
            }
        }
    }
}
