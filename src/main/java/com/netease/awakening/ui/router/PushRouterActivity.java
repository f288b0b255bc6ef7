/*
 * Receives a push-notification launch, reads an integer type and a string key from the intent
 * extras, and turns them into a single activity start before closing itself. onCreate pulls
 * "push_type" (0 when absent) and "push_key", and routeByContentType maps the type to the home,
 * album, player or web page, falling back to the main screen when no target was built. The
 * activity shows no UI of its own.
 */
package com.netease.awakening.ui.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.awakeing.ui.web.BrowserActivity;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.vopen.utils.log.Logger;

/**
 * 推送入口类
 */
public class PushRouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        if (intent != null) {
            int contentType = intent.getIntExtra("push_type", 0);
            String pushKey = intent.getStringExtra("push_key");
            routeByContentType(contentType, pushKey);
        }
        // Finishing even when there is no intent keeps this trampoline out of the back stack.
        finish();
    }

    private void routeByContentType(int contentType, String pushKey) {
        Logger.log("PushRouterActivity", "contentType = " + contentType + ", pushKey = " + pushKey);
        Intent intent = null;
        switch (contentType) {
            case 0:// 首页
                intent = new Intent(this, MainActivity.class);
                break;
            case 1:// 跳转到pid对应的专辑页
                intent = new Intent(this, MusicCollectionActivity.class);
                intent.putExtra("key_pid", pushKey);
                break;
            // Example: key "12_34" splits into pid "12" and mid "34" and uses play type 3; a key
            // without an underscore such as "56" gives a one-element array and uses play type 2
            // with the whole key as media id. An empty key leaves intent null.
            case 2:// 跳转到对应的播放页面
                if (!TextUtils.isEmpty(pushKey)) {
                    String[] pids = pushKey.split("_");
                    intent = new Intent(this, FreePlayerActivity.class);
                    if (pids.length >= 2) {
                        intent.putExtra(FreePlayerActivity.playTypeKey, 3);
                        intent.putExtra(FreePlayerActivity.pidKey, pids[0]);
                        intent.putExtra(FreePlayerActivity.midKey, pids[1]);
                    } else if (pids.length >= 1) {
                        intent.putExtra(FreePlayerActivity.playTypeKey, 2);
                        intent.putExtra(FreePlayerActivity.mediaIdKey, pushKey);
                    }
                }
                break;
            case 3: // Web内页
                intent = new Intent(this, BrowserActivity.class);
                intent.putExtra("PARAM_URL", pushKey);
                break;
            default:
                intent = new Intent(this, MainActivity.class);
                break;
        }
        // Reached when case 2 got an empty key, so the main screen is opened instead.
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        }
        // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task has the
        // activities above it removed and receives the intent instead of being recreated.
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flag);
        startActivity(intent);
    }
}
