/*
 * Shows the app version and three actions: checking for an update through VersionPresenter,
 * opening the app store page, and opening the privacy policy page with a title. The activity
 * serves as the presenter's ApkUpdateView. It hands itself out as the Activity, answers dismiss
 * with a long toast on the application context, and ignores showTip. initData looks up the views
 * before attaching this activity as their click listener.
 */
package com.netease.awakening.modules.me.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.utils.AppInfo;
import com.netease.awakeing.route.UrlOpener;
import com.netease.awakening.R;
import com.netease.awakening.modules.version.presenter.VersionPresenter;
import com.netease.awakening.modules.version.view.ApkUpdateView;
import com.netease.vopen.utils.AppStoreUtil;
import com.netease.vopen.utils.ToastUtil;

public class AboutActivity extends BasePermissionActivity implements View.OnClickListener, ApkUpdateView {

    private View versionBtn = null;
    private TextView versionTv = null;
    private TextView versionTipTv = null;
    private View commentBtn = null;
    private View privacyPolicyBtn = null;


    /**
     * Launches with a plain intent and no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    private VersionPresenter versionPresenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.about_us);

        // Only the version button uses it, through checkUpdate.
        versionPresenter = new VersionPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    private void initViews() {
        versionBtn = findViewById(R.id.version_btn);
        commentBtn = findViewById(R.id.comment_btn);
        privacyPolicyBtn = findViewById(R.id.privacy_policy_btn);
        versionTv = (TextView) findViewById(R.id.version_tv);
        versionTipTv = (TextView) findViewById(R.id.version_tip_tv);
    }

    @Override
    protected void initData() {
        initViews();

        // The version label is "V" followed by the client version; the tip line starts hidden and
        // nothing here shows it again.
        versionTv.setText("V" + AppInfo.getClientVersion(this));
        versionTipTv.setVisibility(View.GONE);

        versionBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        privacyPolicyBtn.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.version_btn:
                versionPresenter.checkUpdate();
                break;
            case R.id.comment_btn:
                AppStoreUtil.openStore(this);
                break;
            case R.id.privacy_policy_btn:
                UrlOpener.openUrlWithTitle(this, "http://privacy.example/special/app/privacy_policy.html", "隐私及使用条款", true);
                break;
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showTip(String text) {
    }

    @Override
    public void dismiss() {
        ToastUtil.showLongToast(BaseApplication.getInstance(), "当前已经是最新版本");
    }
}
