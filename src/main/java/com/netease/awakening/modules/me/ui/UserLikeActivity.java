/*
 * Shows a user's collected audio list by adding a UserLikeFragment for the given user id into the
 * layout's fragment container. The title marks it as the viewer's own collection when the id is
 * empty or equals the logged-in user's id.
 */
package com.netease.awakening.modules.me.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;

public class UserLikeActivity extends BaseActivity {

    public static void start(Context context, String userId) {
        Intent i=new Intent(context, UserLikeActivity.class);
        i.putExtra("user_id", userId);
        // NEW_TASK lets callers start this from a non-activity context such as the application.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.idea_detail_activity_layout;
    }

    @Override
    protected void initData() {
        String userId = getIntent().getStringExtra("user_id");
        // Uses the same own-page rule as UserLikeFragment, so the title and the fragment's edit
        // menu agree.
        boolean isSelf = TextUtils.isEmpty(userId) || userId.equals(AccountManager.getInstance().getUserInfo().getUserid());
        setTitle(isSelf ? R.string.my_store : R.string.user_store);

        UserLikeFragment userLikeFragment = UserLikeFragment.newInstance(userId);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_view, userLikeFragment).commit();
    }

    @Override
    protected void initListeners() {

    }

}
