/*
 * Presenter for a column detail screen. loadDetail hands a column id to the model-layer loader of
 * the same simple name, and that loader's showDetail, showEmpty and showError callbacks are
 * forwarded to the ColumnDetailView. When the loader asks for a login, a dialog with one button
 * that dismisses it is shown. The download check comes from SubscribePresenter, and release
 * cancels the base request before the loader.
 */
package com.netease.awakening.modules.audio.presenter;

import android.content.DialogInterface;

import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.view.ColumnDetailView;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;

public class ColumnDetailPresenter extends SubscribePresenter
        implements com.netease.awakening.modules.column.model.ColumnDetailPresenter.DetailCallback {

    private ColumnDetailView view;
    /**
     * Written with its full package name because its simple name matches this class.
     */
    private com.netease.awakening.modules.column.model.ColumnDetailPresenter detailLoader;

    public ColumnDetailPresenter(ColumnDetailView view) {
        super(view);
        this.view = view;
        detailLoader = new com.netease.awakening.modules.column.model.ColumnDetailPresenter(this);
    }

    public void loadDetail(String cId) {
        detailLoader.loadColumn(cId);
    }

    @Override
    public void showDetail(ColumnDetailBean columnDetail) {
        view.showDetail(columnDetail);
    }

    @Override
    public void showEmpty() {
        view.onDetailEmpty();
    }

    @Override
    public void showError() {
        view.onDetailError();
    }

    @Override
    public void showLoginDialog() {
        showLoginTips();
    }

    private void showLoginTips() {
        // No dialog is shown without a view and a Context to build it from.
        if (view == null || view.getContext() == null) {
            return;
        }
        new CommonDialog.Builder(
                view.getContext())
                .setTitle(R.string.multi_login_tips)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public void release() {
        super.release();
        detailLoader.cancel();
    }
}
