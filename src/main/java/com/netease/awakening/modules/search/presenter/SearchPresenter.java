/*
 * Connects the search screen to SearchRequest, with each Callback method forwarding its argument
 * straight to the matching SearchView method. search asks for the reply that arrives through
 * view.showTips. searchAndSave first records the keyword in the saved history and then asks for
 * the reply that arrives through view.showResult.
 */
package com.netease.awakening.modules.search.presenter;

import com.netease.awakening.modules.search.SearchHistory;
import com.netease.awakening.modules.search.model.SearchRequest;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.awakening.modules.search.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter {

    private SearchView view = null;
    private SearchRequest request = null;
    public SearchPresenter(SearchView view) {
        this.view = view;
        createRequest();
    }

    private void createRequest() {
        request = new SearchRequest(new SearchRequest.Callback() {
            @Override
            public void onTips(List<SearchResultBean.ItemsBean> result) {
                view.showTips(result);
            }

            @Override
            public void onMessage(String msg) {
                view.showMessage(msg);
            }

            @Override
            public void onResult(SearchResultBean bean) {
                view.showResult(bean);
            }

            @Override
            public void onError(String msg) {
                view.showError(msg);
            }
        });
    }

    public void search(String cursor, int pageSize, String keyWord){

        request.requestResult(cursor, pageSize, keyWord);
    }

    public void searchAndSave(String cursor, int pageSize, String keyWord){
        // Move the keyword to the top of the history, keeping at most 10 entries
        List<String> mSaved = new ArrayList<>();
        // Works on a copy of the stored list. For example, history [a, b, c] with keyword b
        // becomes [b, a, c]. With ten entries, a new keyword makes eleven and the last one is
        // dropped.
        mSaved.addAll(SearchHistory.loadHistory());
        mSaved.remove(keyWord);
        mSaved.add(0, keyWord);
        if(mSaved.size() > 10){
            mSaved.remove(10);
        }
        // History is saved before the request is sent, so it is kept even if the request fails.
        SearchHistory.saveHistory(mSaved);

        request.requestTips(cursor, pageSize, keyWord);
    }
}
