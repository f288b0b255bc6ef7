/*
 * Screen that hosts a UserInfoFragment: start copies the caller's Bundle into the intent, and
 * initData hands those same extras to the fragment and adds it to the fragment_view container. It
 * reuses the idea-detail layout and menu, with the music player menu set up on top.
 */
package com.netease.awakening.modules.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.netease.awakening.R;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;

public class UserInfoActivity extends BaseMusicPlayerActivity {
    private UserInfoFragment fragment = null;
    public static void start(Context context, Bundle args) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtras(args);
        // NEW_TASK lets start be called with a non-Activity context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_idea_detail, menu);
        setupMusicMenu(menu);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idea_detail_activity_layout;
    }

    @Override
    protected void initData() {
        super.initData();
        fragment = new UserInfoFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_view, fragment).commit();
    }
}
