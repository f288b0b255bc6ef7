package com.netease.awakening.modules.column.presenter;

import android.content.DialogInterface;

import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.modules.column.model.ColumnDetailPresenter;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.view.ColumnActionCallback;

/**
 * Starts the column detail load for a fixed column id and forwards each DetailCallback result to a
 * ColumnActionCallback view. A loaded detail goes to onDetailLoaded. A login prompt becomes a
 * one-button dialog. start triggers the request, and release should be called when the screen goes
 * away, passing the cleanup on to the detail presenter.
 */
public class ColumnPresenter implements ColumnDetailPresenter.DetailCallback {

    private ColumnDetailPresenter detailPresenter;
    private ColumnActionCallback view;
    private String columnId;

    public ColumnPresenter(ColumnActionCallback view, String columnId) {
        this.view = view;
        this.columnId = columnId;
        // The presenter registers itself as the callback, so results arrive through the methods
        // below.
        detailPresenter = new ColumnDetailPresenter(this);
    }

    public void start() {
        // Calling start again cancels any pending load and posts a fresh one.
        detailPresenter.loadColumn(columnId);
    }

    @Override
    public void showDetail(ColumnDetailBean detail) {
        view.onDetailLoaded(detail);
    }

    @Override
    public void showEmpty() {
        view.onRetry();
    }

    @Override
    public void showError() {
        view.onItemClick("");
    }

    @Override
    public void showLoginDialog() {
        showLoginTips();
    }

    private void showLoginTips() {
        // Skips the dialog when the view or its context is gone, so a late 403 response does not
        // build a dialog with no host.
        if (view == null || view.getHostContext() == null) return;
        new CommonDialog.Builder(view.getHostContext())
                .setTitle(R.string.multi_login_tips)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The only button just closes the dialog. The logout and the retried
                        // request have already been started by the detail presenter.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void release() {
        // Passes the cleanup on to the detail presenter's inherited release.
        detailPresenter.release();
    }

}
