/*
 * Handles broadcasts from the push service client. On every broadcast it re-initialises the client
 * against PushConfig.PUSH_HOST on port 6002 and reads the "message" and "topic" extras. It passes
 * the message to PushNotifier.handleOfflinePushes with the "NE" source. When that call returns 2,
 * or the topic ends with "specify", the message is sent back through the client under
 * "push.example".
 */
package com.netease.awakening.push.ne;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.push.PushConfig;
import com.netease.awakening.push.PushNotifier;
import com.netease.pushservice.core.PushServiceClient;
import com.netease.vopen.utils.log.Logger;

/**
 * Description: 推送服务消息接收
 */
public class NEPushReceiver extends BroadcastReceiver {

    private PushServiceClient pushService;

    @Override
    public void onReceive(Context context, Intent intent) {
        pushService = PushServiceClient.getInstance();
        pushService.init(PushConfig.PUSH_HOST, 6002, context);
        String msg = intent.getStringExtra("message");
        String topics = intent.getStringExtra("topic");
        Logger.d("NePushReceiver", "receive message:" + msg + "  topic: " + topics);
        int type = PushNotifier.handleOfflinePushes(BaseApplication.getInstance(), msg, "NE");
        // TextUtils.isEmpty guards the endsWith call, so a broadcast without a "topic" extra
        // relies only on the type check.
        if (type == 2 || (!TextUtils.isEmpty(topics) && topics.endsWith("specify"))) {
            pushService.sendMessage(context, "push.example", msg);
        }
    }
}
