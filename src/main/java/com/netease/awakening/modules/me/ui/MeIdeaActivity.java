/*
 * Hosts a UserIdeaFragment for a given user id: start puts the id into the intent, onCreate reads
 * it back, and initData passes it on as the fragment's "user_id" argument.
 */
package com.netease.awakening.modules.me.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.ui.UserIdeaFragment;

public class MeIdeaActivity extends BaseActivity {

    private String userId;
    private UserIdeaFragment ideaFragment = null;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, MeIdeaActivity.class);
        intent.putExtra("user_id", id);
        // Needed because callers such as MeFragment pass the application context, and starting an
        // activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so userId is already set if the base class runs initData
        // during it.
        userId = getIntent().getStringExtra("user_id");
        super.onCreate(savedInstanceState);
        setTitle("我的想法");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idea_detail_activity_layout;
    }

    @Override
    protected void initData() {
        ideaFragment = new UserIdeaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id",userId);
        ideaFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_view,ideaFragment).commit();
    }

    @Override
    protected void initListeners() {

    }
}
