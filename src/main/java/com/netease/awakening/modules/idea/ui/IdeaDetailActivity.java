package com.netease.awakening.modules.idea.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.netease.awakening.R;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;

public class IdeaDetailActivity extends BaseMusicPlayerActivity {


    private IdeaDetaiFragment fragment = null;

    private int commentId;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_idea_detail, menu);
        setupMusicMenu(menu);
        return true;
    }

    public static void start(Context context, int commentId) {
        Intent intent = new Intent(context, IdeaDetailActivity.class);
        intent.putExtra("comment_id", commentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // commentId is read before super.onCreate so it is set if initData runs during that call.
        // The deep link passes it as a String, the app's own screens as an int; a missing extra
        // gives -1.
        String commentIdStr = getIntent().getStringExtra("comment_id");
        commentId = commentIdStr != null ? Integer.parseInt(commentIdStr) : getIntent().getIntExtra("comment_id", -1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idea_detail_activity_layout;
    }

    @Override
    protected void initData() {
        super.initData();

        fragment = (IdeaDetaiFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_view);
        // A new fragment is added only when the lookup returns null. After a restore, the existing
        // fragment is reused instead of a second one being stacked.
        if (fragment == null) {
            fragment = IdeaDetaiFragment.newInstance(String.valueOf(commentId));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_view, fragment).commit();
        }

    }
}
