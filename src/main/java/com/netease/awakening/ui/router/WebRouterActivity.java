/*
 * Handles in-app links: the intent's data URI is read, its host picks the target page, and its
 * query parameters become extras. onCreate hands the URI to routeUri and then finishes, so this
 * activity only dispatches. The hosts album, reply and audio open the album, reply detail or
 * player page, and any other host brings the main screen forward. How the target is started
 * depends on whether the app is in the foreground.
 */
package com.netease.awakening.ui.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.netease.awakening.app.App;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.idea.ui.IdeaDetailActivity;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.vopen.utils.log.Logger;

/**
 * 站内链接入口，根据uri的host跳转到对应页面
 */
public class WebRouterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        routeUri(uri);
        finish();
    }

    /**
     * 根据uri跳转到不同页面
     */
    private void routeUri(Uri uri) {
        Logger.log("WebRouterActivity", "uri = " + uri);
        Intent intent = null;
        String host = uri.getHost();
        // A URI without a host starts nothing; the activity still finishes in onCreate.
        if (TextUtils.isEmpty(host)) {
            return;
        }
        switch (host) {
            case "album":// 跳转到专辑页
                String pidStr = uri.getQueryParameter("plid");
                intent = new Intent(this, MusicCollectionActivity.class);
                intent.putExtra("key_pid", pidStr);
                break;
            case "reply":// 跳转到回应页
                String commentIdStr = uri.getQueryParameter("id");
                intent = new Intent(this, IdeaDetailActivity.class);
                intent.putExtra("comment_id", commentIdStr);
                break;
            // Example: host "audio" with query plid=1&mid=2 gives pid "1" and mid "2" under play
            // type 3, the same type the push router uses for a pid/mid pair. A missing parameter
            // arrives as a null extra.
            case "audio":// 跳转到音频播放页
                String pidStr2 = uri.getQueryParameter("plid");
                String midStr = uri.getQueryParameter("mid");
                intent = new Intent(this, FreePlayerActivity.class);
                intent.putExtra(FreePlayerActivity.playTypeKey, 3);
                intent.putExtra(FreePlayerActivity.pidKey, pidStr2);
                intent.putExtra(FreePlayerActivity.midKey, midStr);
                break;
            default:
                intent = new Intent(this, MainActivity.class);
                // REORDER_TO_FRONT moves an existing main-screen instance to the top instead of
                // creating another; the return skips the foreground logic below.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                return;
        }
        // In the foreground the target just opens with NEW_TASK; otherwise TaskStackBuilder also
        // creates the parent activities declared for the target, so Back leads into the app rather
        // than out of it.
        if (((App) App.getInstance()).getForeground()) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // 通过TaskStackBuilder跳转到其他页面
            TaskStackBuilder.create(this)
                    .addParentStack(intent.getComponent())
                    .addNextIntent(intent)
                    .startActivities();
        }
    }
}
