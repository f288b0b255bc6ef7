/*
 * Callback the select adapter fires after each selection change.
 */
package com.netease.vopen.view.recyclerView.selectadapter;

public interface SelectListener {
    /**
     * 用于选中数变化刷新列表选中界面
     */
    void refresh();
}
