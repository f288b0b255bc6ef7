/*
 * Likes or unlikes tracks. When the user is logged in it calls the server; otherwise it uses local
 * storage. The single-track overload sends type 1 (like), and the string overload sends type 2
 * (unlike) with one mid or several joined by commas. Both paths end in notifyResult, which calls
 * the optional callback. On success for a single mid, notifyResult also posts a ResultInfo on the
 * default EventBus.
 */
package com.netease.awakening.modules.audio.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.model.ResultInfo;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.task.MusicStoreTasks;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc: 微专辑喜欢请求类
 * </pre>
 */

public class MusicSubscribeRequest extends BaseNetCallback {

    private MusicSubscribeCallback callback;

    public MusicSubscribeRequest(MusicSubscribeCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送喜欢请求
     */
    public void subscribe(MusicInfo musicInfo) {
        if (AccountManager.getInstance().isLogin()) {
            sendRequest(musicInfo.getMid(), 1);
        } else {
            subscribeLocal(musicInfo);
        }
    }

    /**
     * When logged in, the whole comma-joined string is sent as one mid parameter; otherwise each
     * mid is removed locally.
     */
    public void subscribe(String mids) {
        if (AccountManager.getInstance().isLogin()) {
            sendRequest(mids, 2);
        } else {
            subscribeLocal(mids);
        }
    }

    private void sendRequest(String mid, int type) {
        // 取消之前的请求
        ApiClient.getInstance().cancelByTag(this, 1);
        Map<String, String> param = new HashMap<>();
        param.put("mid", mid);
        param.put("type", String.valueOf(type));
        // The bundle echoes mid and type back into onResult, which needs them to report what the
        // response was for.
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        bundle.putInt("type", type);
        ApiClient.getInstance().post(this, 1, bundle, ApiUrls.MOVIE_LIKE_URL, param, null);
    }

    @Override
    public void onResult(int requestId, Bundle bundle, ApiResponse response) {
        if (requestId == 1) {
            String mediaId = bundle.getString("mid");
            int type = bundle.getInt("type");
            // Type 1 means like and anything else means unlike. A non-200 code reports failure
            // with the same mid.
            boolean isLike = type == 1;
            notifyResult(mediaId, isLike, response.code == 200);
        }
    }

    private void subscribeLocal(MusicInfo musicInfo) {
        // A local like always reports success.
        MusicStoreTasks.saveMusicStore(musicInfo);
        notifyResult(musicInfo.getMid(), true, true);
    }

    private void subscribeLocal(String mid) {
        // For example, "a,b" removes a and then b, and then reports once with the full string
        // "a,b".
        String[] mids = mid.split(",");
        for(String m : mids){
            MusicStoreTasks.removeMusicStore(m);
        }
        notifyResult(mid, false, true);
    }

    private void notifyResult(String mediaId, boolean isLike, boolean isSuccess) {
        // The callback is optional; the event below is still posted without it.
        if (callback != null) {
            callback.onResult(mediaId, isLike, isSuccess);
        }
        // A failure reaches only the callback, and no event is posted.
        if (isSuccess) {
            // 批量操作（多个 mid）不发送事件
            if (!TextUtils.isEmpty(mediaId) && !mediaId.contains(",")) {
                EventBus.getDefault().post(new ResultInfo(isLike, mediaId));
            }
        }
    }

    public interface MusicSubscribeCallback {
        void onResult(String mediaId, boolean isLike, boolean isSuccess);
    }

}
