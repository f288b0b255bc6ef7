/*
 * When the user is logged in, playAudio lazily creates one SubscribeRequest with this controller
 * as its callback and sends an unsubscribe for the given id. stop cancels that request if one was
 * ever created.
 */
package com.netease.awakening.modules.listen.presenter;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakening.modules.audio.request.SubscribeRequest;
import com.netease.awakening.modules.listen.view.ListenView;

public class ListenAudioController implements SubscribeRequest.SubscribeCallback {
    private ListenView view;
    /**
     * Created on the first logged-in call and reused afterwards. It stays null while the user has
     * never been logged in, which is why stop checks for null.
     */
    private SubscribeRequest audioPlayer;

    public ListenAudioController(ListenView view) {
        this.view = view;
    }

    public void playAudio(String id) {
        if (AccountManager.getInstance().isLoggedIn()) {
            if (audioPlayer == null) {
                audioPlayer = new SubscribeRequest(this);
            }
            audioPlayer.unsubscribe(id);
        }
    }

    @Override
    public void onResult(boolean success, boolean isSubscribe) {

    }

    public void stop() {
        if (audioPlayer != null) {
            audioPlayer.cancel();
        }
    }
}
