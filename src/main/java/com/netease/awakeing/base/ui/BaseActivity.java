/*
 * Base screen that inflates a subclass layout, binds views, wires an optional toolbar and drives
 * an optional loading view and progress dialog. onCreate fixes the order: status bar styling,
 * super.onCreate, setContentView with getLayoutId, ButterKnife binding, lookup of R.id.toolbar and
 * R.id.loading_view, then the subclass's initData and initListeners. The loading-state methods do
 * nothing when the layout has no loading view. On destroy it cancels the screen's ApiClient
 * requests when the activity is itself a ResponseCallback, and dismisses any open progress dialog.
 */
package com.netease.awakeing.base.ui;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.netease.awakeing.R;
import com.netease.awakeing.base.loading.LoadingStateView;
import com.netease.awakeing.view.LoadingView;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.utils.StatusBarTool;

/**
 * Base Activity
 */
public abstract class BaseActivity extends AppCompatActivity implements LoadingStateView {
    protected LoadingView loadingView;

    protected Toolbar toolbar;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Styles the window before super.onCreate and before any content is set.
        initStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // Runs after binding and before initData, so subclass setup can already use toolbar and
        // loadingView.
        refresh();
        initData();
        initListeners();
    }

    private void refresh() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        if (toolbar != null) {
            setupToolbar();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    /**
     * Overridable; the null check matters only for subclasses that call it directly, since refresh
     * calls it only when a toolbar was found. Shows the up arrow and makes it finish the activity.
     */
    protected void setupToolbar() {
        if (toolbar == null) {
            throw new IllegalStateException("toolbar has not be found in layout,be sure you have define toolbar in the layout");
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    public void initStatusBar() {
        // Styling applies only on API 23 and above; both calls take their light or dark choice
        // from isLightStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarTool.applyDarkStatusBar(this, isLightStatusBar());
            if (shouldApplyStatusBarTint()) {
                StatusBarTool.setTransparentStatusBar(this, isLightStatusBar());
            }
        }
    }

    public boolean isLightStatusBar() {
        return true;
    }

    protected boolean shouldApplyStatusBarTint() {
        return true;
    }

    public void showProgress(int msgId) {
        showProgressDialog(msgId, true);
    }

    /**
     * Any dialog already shown is dismissed first, so at most one is tracked in progressDialog.
     */
    public void showProgressDialog(int msgId, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(msgId));
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showLoading() {
        if (loadingView != null) {
            loadingView.showLoading();
        }
    }

    @Override
    public void showError() {
        if (loadingView != null) {
            loadingView.showError();
        }
    }

    public void showContent() {
        if (loadingView != null) {
            loadingView.showContent();
        }
    }

    @Override
    public void showEmpty() {
        if (loadingView != null) {
            loadingView.showEmpty();
        }
    }

    protected void setRetryListener(View.OnClickListener listener) {
        if (loadingView != null) {
            loadingView.setRetryListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled only for subclasses that implement ResponseCallback
        // themselves.
        if (this instanceof ResponseCallback) {
            ApiClient.getInstance().cancel((ResponseCallback) this);
        }
        dismissProgressDialog();
        super.onDestroy();
    }
}
