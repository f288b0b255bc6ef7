/*
 * Receives Xiaomi push callbacks and records the latest topic, alias, user account, registration
 * id and accept-time window in instance fields. Pass-through messages are handed to PushNotifier
 * only when they carry a topic, alias or user account. Clicks are always forwarded. Arrived
 * notifications are checked against PushArriveDao and removed when their push id is reported as
 * arrived. Command results update the fields only when the result code is 0. A successful
 * "register" in onCommandResult also triggers PushManager.setMiAlias, so alias setup follows
 * registration.
 */
package com.netease.awakening.push.mi;

import android.content.Context;
import android.text.TextUtils;

import com.netease.awakeing.db.PushArriveDao;
import com.netease.awakening.push.PushManager;
import com.netease.awakening.push.PushNotifier;
import com.netease.vopen.utils.log.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * Description: 小米推送接收
 */
public class MIPushReceiver extends PushMessageReceiver {

    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    /**
     * Start and end of the accept-time window, taken from the first two arguments of a successful
     * "accept-time" command.
     */
    private String mStartTime;
    private String mEndTime;

    private String mRegId;
    private long mResultCode = -1;
    private String mReason;
    private String mCommand;
    private String mMessage;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.i("MIPushReceiver", "收到小米透传消息");
        if (message != null) {
            Logger.i("MIPushReceiver", message.toString());
        }
        // Routing checks run topic first, then alias, then user account; only the first non-empty
        // one is stored. A message with none of the three is logged but never reaches
        // PushNotifier.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
            PushNotifier.onMiPushReceived(context, message, "MI");
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
            PushNotifier.onMiPushReceived(context, message, "MI");
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
            PushNotifier.onMiPushReceived(context, message, "MI");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        // Unlike the pass-through path, the click is forwarded even when topic, alias and user
        // account are all empty.
        PushNotifier.onMiPushClicked(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.i("MIPushReceiver", "收到小米通知栏消息");
        mMessage = message.getContent();
        // The content must be JSON with a "push_id" string. Non-JSON content or a missing key
        // throws, and the exception is only printed, so the notification stays and the field
        // updates below still run.
        try {
            JSONObject object = new JSONObject(mMessage);
            String pushId = object.getString("push_id");
            // When PushArriveDao reports this push id as already arrived, the notification is
            // cleared by matching its title and description.
            if (PushArriveDao.getInstance().isArrived(pushId)) {
                MiPushClient.clearNotification(context, message.getTitle(), message.getDescription());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null. For example, a one-element list gives cmdArg1 set and
        // cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The application context is passed rather than the receiver's context, so the
                // alias call does not depend on this short-lived callback context.
                PushManager.setMiAlias(context.getApplicationContext());
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                // Only the registration id is stored here. The alias is not set from this
                // callback, only from onCommandResult.
                mRegId = cmdArg1;
            }
        }
    }
}
