/*
 * Callbacks the presenter uses to show tips, results, a message or an error on screen.
 */
package com.netease.awakening.modules.search.view;

import com.netease.awakening.modules.search.beans.SearchResultBean;

import java.util.List;

public interface SearchView {

    void showTips(List<SearchResultBean.ItemsBean> result);

    void showMessage(String message);

    void showResult(SearchResultBean bean);

    void showError(String msg);
}
