/*
 * Base fragment that inflates its layout once, keeps the view in rootView and reuses it each time
 * the fragment's view is recreated. The first inflation binds ButterKnife, looks up
 * R.id.loading_view, then runs initData and initListeners, so these run once per fragment instance
 * rather than once per view creation. Loading-state calls do nothing without a loading view, and
 * the progress dialog is attached to the host activity.
 */
package com.netease.awakeing.base.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.netease.awakeing.R;
import com.netease.awakeing.base.loading.LoadingStateView;
import com.netease.awakeing.view.LoadingView;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.callback.ResponseCallback;

/**
 * Base Fragment
 */
public abstract class BaseFragment extends Fragment implements LoadingStateView {

    /**
     * Kept after onDestroyView so that a later onCreateView returns the same tree.
     */
    protected View rootView;

    protected LoadingView loadingView;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the cached tree and skip the init steps.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            ButterKnife.bind(this, rootView);
            initLoadingView(rootView);
            initData();
            initListeners();
        }
        // A cached view may still be attached to its previous container; it is detached here
        // because Android does not allow adding a view that already has a parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Overridable when the loading view is found some other way.
     */
    protected void initLoadingView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    protected abstract void initListeners();

    public void showProgress(int msgId) {
        showProgressDialog(msgId, true);
    }

    public void showProgressDialog(int msgId, boolean cancelable) {
        dismissProgressDialog();
        // Uses getActivity as the dialog context, so the fragment must be attached.
        progressDialog = new ProgressDialog(getActivity());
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
    public void onDestroyView() {
        // Cancels requests when the fragment implements ResponseCallback; this happens in
        // onDestroyView, so requests stop when the view goes even though rootView is kept.
        if (this instanceof ResponseCallback) {
            ApiClient.getInstance().cancel((ResponseCallback) this);
        }
        dismissProgressDialog();
        super.onDestroyView();
    }
}
