/*
 * Declares the hooks a host gives column views: retry, loaded column detail, item click by title,
 * and its Context.
 */
package com.netease.awakening.modules.column.view;

import android.content.Context;

import com.netease.awakening.modules.column.bean.ColumnDetailBean;

public interface ColumnActionCallback {

    void onRetry();
    void onDetailLoaded( ColumnDetailBean columnDetailBean);
    void onItemClick(String title);
    Context getHostContext();
}
