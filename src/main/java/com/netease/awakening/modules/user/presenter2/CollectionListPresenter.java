/*
 * Loads one user's paged playlist collections for a parent id and hands each page to a
 * CollectionListView. requestFirstPage and requestNextPage send GET requests with request codes 1
 * and 2 and a Bundle carrying the user id. onResult routes both codes to handleResponse, which
 * stores the server's cursor and reports whether more pages remain. The shared cursor field links
 * the two requests, so requestNextPage continues from wherever the last successful response left
 * off.
 */
package com.netease.awakening.modules.user.presenter2;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.text.StringUtils;

import java.util.List;

public class CollectionListPresenter implements ResponseCallback {

    /**
     * Overwritten by every response with code 200, and public, so callers can also read or reset
     * it.
     */
    public String cursor = "";

    public interface CollectionListView {
        void onError(String errorMsg);
        void onCollectionsLoaded(List<MusicCollectionInfo> userInfos, boolean hasMore);
        void onMoreCollectionsLoaded(List<MusicCollectionInfo> userInfos, boolean hasMore);
    }

    private CollectionListView view = null;

    public CollectionListPresenter(CollectionListView view) {
        this.view = view;
    }

    public void requestFirstPage(String userId, int parentId) {
        // Fills the URL template with a page size of 20, an empty cursor for the first page and
        // the parent id. The user id is added as an extra query parameter only when it is
        // non-empty.
        String url = String.format(ApiUrls.STORE_PLAY_LIST_PAGED_URL, 20, "", parentId);
        if (!StringUtils.isEmpty(userId)) {
            url += "&userId=" + userId;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ApiClient.getInstance().get(this, 1, bundle, url.toString());
    }

    public void requestNextPage(String userId, int parentId) {
        // Uses the cursor from the most recent successful response. Before any response it is
        // still empty, so this then asks for the same start as the first page.
        String url = String.format(ApiUrls.STORE_PLAY_LIST_PAGED_URL, 20, cursor, parentId);
        if (!StringUtils.isEmpty(userId)) {
            url += "&userId=" + userId;
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ApiClient.getInstance().get(this, 2, bundle, url);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onResult(int i, Bundle bundle, ApiResponse apiResponse) {
        switch (i) {
            case 1:
                handleResponse(apiResponse, bundle.getString("user_id"), i);
                break;
            case 2:
                handleResponse(apiResponse, bundle.getString("user_id"), i);
                break;
            default:
                break;
        }
    }

    // Request code 1 is the first page, 2 a following page; an empty cursor means no more pages
    private void handleResponse(ApiResponse response, String userId, int requestCode) {
        // Only codes -1 and 200 reach the view; any other code ends the request with no callback.
        switch (response.code) {
            case -1:
                view.onError(response.message);
                break;
            case 200:
                this.cursor = response.getCursor();
                List<MusicCollectionInfo> userInfoList = response.parseList(new TypeToken<List<MusicCollectionInfo>>(){}.getType());
                if (requestCode == 1) {
                    view.onCollectionsLoaded(userInfoList, !StringUtils.isEmpty(cursor));
                } else if (requestCode == 2) {
                    view.onMoreCollectionsLoaded(userInfoList, !StringUtils.isEmpty(cursor));
                }
                break;
        }
    }
}
