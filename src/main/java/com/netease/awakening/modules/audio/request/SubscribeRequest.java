/*
 * Subscribes to or unsubscribes from a collection on the server under request id 2, with no login
 * check. Type 1 means subscribe and type 2 means unsubscribe. The type and pid are sent as post
 * parameters and echoed back through the bundle. onResult passes the outcome to the callback. On
 * success for a single pid, it also posts a ResultMessage on the default EventBus.
 */
package com.netease.awakening.modules.audio.request;

import android.os.Bundle;

import com.netease.awakeing.base.net.BaseNetCallback;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.model.ResultMessage;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc: 专辑订阅请求类
 * </pre>
 */

public class SubscribeRequest extends BaseNetCallback {
    /**
     * Must be non-null, because onResult calls it without a check.
     */
    private SubscribeCallback callback;

    public SubscribeRequest(SubscribeCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送订阅请求
     */
    public void subscribe(String pid) {
        sendRequest(pid, 1);
    }

    public void unsubscribe(String pid) {
        sendRequest(pid, 2);
    }

    private void sendRequest(String pid, int type) {
        // Clears a pending request with the same id on this object before posting the new one.
        ApiClient.getInstance().cancelByTag(this, 2);
        Map<String, String> param = new HashMap<>();
        param.put("pid", pid);
        param.put("type", String.valueOf(type));
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("pid", pid);
        ApiClient.getInstance().post(this, 2, bundle, ApiUrls.PLAY_SUB_URL, param, null);
    }

    @Override
    public void onResult(int requestId, Bundle bundle, ApiResponse response) {
        if (requestId == 2) {
            // The echoed type tells the callback whether this was a subscribe (1) or an
            // unsubscribe (2).
            int type = bundle.getInt("type");
            String pid = bundle.getString("pid");
            // Only code 200 counts as success.
            boolean success = response.code == 200 ? true : false;
            callback.onResult(type == 1, success);

            // A failure reaches only the callback, and no event is posted.
            if (success) {
                // 批量操作（多个 pid）不发送事件
                if (pid != null && !pid.contains(",")) {
                    EventBus.getDefault().post(new ResultMessage(type == 1, pid));
                }
            }
        }
    }

    public interface SubscribeCallback {
        void onResult(boolean isSubscribe, boolean isSuccess);
    }
}
