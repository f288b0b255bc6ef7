/*
 * Screen for writing a new comment or a reply to one, opened through start only when the user is
 * logged in. The thread id, parent id and optional replied-to name come in as intent extras. A
 * send tap trims the text and passes it to CmtPresenter.postReply, whose outcome returns through
 * onReplySuccess or onReplyError. Tapping outside the input or hiding the keyboard closes the
 * screen, and each close hides the keyboard and plays the fade animation. The list, vote and
 * delete callbacks of CmtView are left empty here.
 */
package com.netease.awakening.modules.cmt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.awakening.modules.cmt.callback.CmtView;
import com.netease.awakening.modules.cmt.presenter.CmtPresenter;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.view.HeightChangedLayout;

import java.util.List;

/**
 * description：发表或回复评论
 */
public class CmtReplayActivity extends BaseActivity implements View.OnClickListener, CmtView {

    /**
     * Intent extra keys shared by start and initListeners.
     */
    public static String EXTRA_ID = "id";
    public static String EXTRA_PARENT_ID = "parent_id";
    public static String EXTRA_REPLY_USER_NAME = "reply_user_name";

    private ImageView sendView = null;
    private EditText editText = null;
    private TextView sendingView = null;

    private HeightChangedLayout rootLayout = null;

    private boolean isSending = false;

    private String cmtId = "";

    private String parentId = "";

    private CmtPresenter presenter = null;

    /**
     * 发表评论
     */
    public static void start(Activity activity, String id, String parentId) {
        // A new comment has no user to reply to, so the name is null and no hint is set.
        start(activity, id, parentId, null);
    }

    /**
     * 回复评论
     *
     * @param cmtId   评论id
     * @param replyId 回复Id
     */
    public static void start(Activity activity, String cmtId, String replyId, String replyUserName) {
        // Without a login nothing is started, and the login screen opens instead.
        if (AccountManager.getInstance().isLoggedIn()) {
            Intent intent = new Intent(activity, CmtReplayActivity.class);
            intent.putExtra(EXTRA_ID, cmtId);
            intent.putExtra(EXTRA_PARENT_ID, replyId);
            intent.putExtra(EXTRA_REPLY_USER_NAME, replyUserName);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
        } else {
            RouteLauncher.openLogin();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.replay_post_layout;
    }

    @Override
    protected void initData() {
        sendView = (ImageView) findViewById(R.id.send_view);
        editText = (EditText) findViewById(R.id.edit_text);
        sendingView = (TextView) findViewById(R.id.sending);
        sendView.setOnClickListener(this);
        editText.setOnClickListener(this);

        rootLayout = (HeightChangedLayout) findViewById(R.id.root_layout);
        // Tapping the root layout around the input closes the screen.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rootLayout.setOnSoftKeybordChangeLisener(new HeightChangedLayout.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown() {

            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard also closes the screen, so dismissing the keyboard cancels
                // the reply.
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter = new CmtPresenter(this);
        // Reads the ids that postReply will use; a non-empty reply name becomes the input hint.
        cmtId = getIntent().getStringExtra(EXTRA_ID);
        parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        String replyUserName = getIntent().getStringExtra(EXTRA_REPLY_USER_NAME);
        if (!TextUtils.isEmpty(replyUserName))
            editText.setHint(getString(R.string.reply_user_hint, replyUserName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The draft text is saved under the key "msg".
        outState.putString("msg", editText.getText().toString());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_view:
                // Whitespace-only input counts as empty and shows a prompt without sending.
                String msg = editText.getText().toString().trim();
                if (StringUtils.isEmpty(msg)) {
                    ToastUtil.showLongToast(BaseApplication.getInstance(), "请输入回复内容");
                    return;
                }
                // The send button is swapped for the sending label until onReplyError restores it
                // or onReplySuccess closes the screen.
                sendingView.setVisibility(View.VISIBLE);
                sendView.setVisibility(View.INVISIBLE);
                presenter.postReply(cmtId, parentId, msg);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Each close here goes through finish, so the keyboard is hidden and the fade plays every
        // time.
        DensityUtils.hideKeyboard(BaseApplication.getInstance(), editText);
        overridePendingTransition(R.anim.cmt_fade_in, R.anim.cmt_fade_out);
    }

    @Override
    public void onCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage) {

    }

    @Override
    public void onMoreCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage) {

    }

    @Override
    public void onLoadError(String err) {

    }

    @Override
    public void onVoteResult(CmtBean bean, int isVote) {

    }

    @Override
    public void onReplySuccess(String msg, String id) {
        ToastUtil.showLongToast(BaseApplication.getInstance(), "回复成功");
        finish();
    }

    @Override
    public void onReplyError(String err) {
        sendingView.setVisibility(View.INVISIBLE);
        sendView.setVisibility(View.VISIBLE);
        // An empty error message falls back to a generic network failure text.
        ToastUtil.showLongToast(BaseApplication.getInstance(), StringUtils.isEmpty(err) ? "发送失败，请检查网络" : err);
    }

    @Override
    public void onDeleteSuccess(String msg) {

    }

    @Override
    public void onDeleteError(String err) {

    }
}
