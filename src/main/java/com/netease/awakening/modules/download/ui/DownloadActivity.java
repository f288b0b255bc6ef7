/*
 * Download management screen that hosts a preview fragment and a collection fragment declared in
 * its layout. It shows its empty view only when the preview panel is hidden and the collection
 * fragment reports no collections. Both fragments receive this activity as a Refreshable so they
 * can ask it to re-check the empty view when their visibility changes. Back presses go to the
 * collection fragment first, so it can leave edit mode before the screen closes.
 */
package com.netease.awakening.modules.download.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;
import com.netease.awakening.view.Refreshable;

/**
 * 下载管理Activity
 */

public class DownloadActivity extends BaseActivity implements Refreshable {
    private static final String TAG = DownloadActivity.class.getSimpleName();

    private DownloadPreviewFragment previewFragment;
    private DownloadCollectionFragment collectionFragment;
    @BindView(R.id.empty_view)
    protected View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initData() {
        previewFragment = (DownloadPreviewFragment) getSupportFragmentManager().findFragmentById(R.id.download_preview_fragment);
        collectionFragment = (DownloadCollectionFragment) getSupportFragmentManager().findFragmentById(R.id.download_collection_fragment);
        // The empty view is evaluated once from the fragments' initial state before they are given
        // this activity as their listener.
        refresh();
        previewFragment.setListener(this);
        collectionFragment.setActivityListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void refresh() {
        // E.g. panel hidden and collections present gives GONE; panel hidden and no collections
        // gives VISIBLE.
        emptyView.setVisibility(previewFragment.isPanelVisible() || collectionFragment.hasCollections() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // A true result means the fragment consumed the press by leaving edit mode, so the
        // activity stays open.
        if (collectionFragment.handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
