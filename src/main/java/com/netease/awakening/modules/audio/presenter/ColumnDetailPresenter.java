package com.netease.awakening.modules.audio.presenter;

import android.content.DialogInterface;

import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.view.ColumnDetailView;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;

public class ColumnDetailPresenter extends SubscribePresenter
        implements com.netease.awakening.modules.column.model.ColumnDetailPresenter.DetailCallback {

    private ColumnDetailView view6;
    /**
     * This class from the column package is used as the request loader, built with this presenter
     * as its callback.
     */
    private com.netease.awakening.modules.column.model.ColumnDetailPresenter loader5;

    public ColumnDetailPresenter(ColumnDetailView view) {
        super(view);
        this.view6 = view;
        loader5 = new com.netease.awakening.modules.column.model.ColumnDetailPresenter(this);
    }

    public void loadDetail(String cId) {
        loader5.loadColumn(cId);
    }

    @Override
    public void showDetail(ColumnDetailBean columnDetail) {
        view6.showDetail(columnDetail);
    }

    @Override
    public void showEmpty() {
        view6.showLoading2();
    }

    @Override
    public void showError() {
        view6.hideLoading();
    }

    @Override
    public void showLoginDialog() {
        showLoginTips();
    }

    private void showLoginTips() {
        // Without a view or context no dialog can be built, so the call just returns.
        if (view6 == null || view6.getContext() == null) {
            return;
        }
        // One-button dialog whose button only dismisses it.
        new CommonDialog.Builder(
                view6.getContext())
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
        loader5.cancel();
    }
}
