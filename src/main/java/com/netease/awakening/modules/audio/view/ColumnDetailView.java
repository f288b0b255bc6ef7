/*
 * Column detail view that also supplies a Context, which the presenter needs to build its login
 * dialog.
 */
package com.netease.awakening.modules.audio.view;

import android.content.Context;

import com.netease.awakening.modules.column.bean.ColumnDetailBean;

public interface ColumnDetailView extends SubscribeView {

    Context getContext ();

    void showDetail(ColumnDetailBean columnDetail);
}
