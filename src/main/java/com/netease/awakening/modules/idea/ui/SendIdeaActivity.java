/*
 * Lets the user write an idea of at most 800 characters and send it for a content id through
 * IdeaPresenter, with a live remaining-character counter. The text is saved in a static draft when
 * the activity is destroyed and restored the next time it opens. A sending flag blocks repeat
 * sends until the presenter calls back through showToast or onLoadFailed.
 */
package com.netease.awakening.modules.idea.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.presenter2.IdeaPresenter;
import com.netease.awakening.modules.idea.view.IdeaListView;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.utils.ToastUtil;

import java.util.List;

public class SendIdeaActivity extends BaseActivity implements IdeaListView {

    private IdeaPresenter presenter = null;

    private String contentId = "";

    /**
     * Defaults to 1; onCreate replaces it only with a positive "type" extra, so start() and any
     * value of 0 or less keep 1.
     */
    private int type = 1;

    @BindView(R.id.edit_view)
    protected EditText editView = null;

    @BindView(R.id.count_view)
    protected TextView countView = null;

    //暂存,没有发送成功的想法内容
    private static String pendingContent = "";

    /**
     * Set when a send starts and reset by showToast or onLoadFailed; while set, further taps on
     * send do nothing.
     */
    private boolean sending = false;

    public static void start(String contentId) {
        // The application context is used, so FLAG_ACTIVITY_NEW_TASK is needed for Android to
        // allow the start.
        Intent intent = new Intent(BaseApplication.getInstance(), SendIdeaActivity.class);
        intent.putExtra("content_id", contentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    public static void startWithType(String contentId, int type) {
        Intent intent = new Intent(BaseApplication.getInstance(), SendIdeaActivity.class);
        intent.putExtra("content_id", contentId);
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentId = getIntent().getStringExtra("content_id");
        int cType = getIntent().getIntExtra("type", -1);
        if (cType > 0) {
            type = cType;
        }
        presenter = new IdeaPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.send_idea_layout;
    }

    @Override
    protected void initData() {
        toolbar.setNavigationIcon(null);
        setTitle("");
        // The length filter is set before the draft is restored, so a saved draft is capped at 800
        // too, and the watcher is attached first so restoring the draft also fills the counter.
        editView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        editView.addTextChangedListener(textWatcher);
        editView.setText(pendingContent);
        editView.setSelection(pendingContent.length());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send_idea, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_send);
        item.setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_close:
                finish();
                break;
            case R.id.action_send:
                // Only trimmed text is sent; blank input shows a toast and returns without
                // sending.
                String content = editView.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showLongToast(BaseApplication.getInstance(), "请输入想法");
                    return true;
                }
                if (sending) {
                    return true;
                } else {
                    sending = true;
                }
                showLoading();
                // The sending flag stays set until the presenter reports back.
                presenter.sendIdea(contentId, content, type);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            int remaining = countRemaining(content);
            countView.setText(remaining + "/800");
        }
    };

    private int countRemaining(String content) {
        // For example, 750 characters give 50, shown as "50/800"; the length filter keeps the text
        // at 800 or fewer, so this stays 0 or above.
        return 800 - content.length();
    }


    @Override
    public void showIdeas(List<IdeaBean> ideaList, boolean hasMore) {

    }

    @Override
    public void appendIdeas(List<IdeaBean> ideaList, boolean hasMore) {

    }

    @Override
    public void showEmptyMessage(String message) {

    }

    @Override
    public void updateIdea(IdeaBean idea) {

    }

    @Override
    public void showError(String errorMsg) {


    }

    @Override
    public void onActionFailed(String errorMsg, int actionCode) {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onLoadFailed(String s, int i) {
        // Resets the flag, clears the static draft and the field, hides the counter and closes.
        // Because the field is emptied first, onDestroy then saves an empty draft.
        sending = false;
        ToastUtil.showLongToast(BaseApplication.getInstance(), "想法发送成功");
        pendingContent = "";
        editView.setText("");
        countView.setVisibility(View.GONE);
        finish();
    }

    @Override
    public void showToast(String toast) {
        // Re-enables sending and leaves the text in place for another try.
        sending = false;
        ToastUtil.showLongToast(BaseApplication.getInstance(), toast);
    }

    @Override
    protected void onDestroy() {
        // The static draft outlives this instance within the process, so the next opening restores
        // whatever was in the field.
        pendingContent = editView.getText().toString();
        super.onDestroy();
    }
}
