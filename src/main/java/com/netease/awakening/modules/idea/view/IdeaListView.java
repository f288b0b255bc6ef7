/*
 * Contract that a list screen fulfils so another layer can show a first page of ideas, append
 * later pages, report empty, error and failure states, and refresh one idea in place.
 */
package com.netease.awakening.modules.idea.view;

import com.netease.awakening.modules.idea.bean.IdeaBean;

import java.util.List;

/**
 * 想法列表页面抽象接口
 */
public interface IdeaListView {
    /**
     * 显示想法列表
     */
    void showIdeas(List<IdeaBean> ideas, boolean hasMore);

    void showError(String msg);

    /**
     * 空页面
     */
    void showEmptyMessage(String msg);

    void showMessage(String msg);

    void showToast(String msg);

    void onLoadFailed(String msg, int code);

    /**
     * 加载下一页想法数据
     */
    void appendIdeas(List<IdeaBean> ideas, boolean hasMore);

    void updateIdea(IdeaBean idea);

    void onActionFailed(String msg, int code);
}
