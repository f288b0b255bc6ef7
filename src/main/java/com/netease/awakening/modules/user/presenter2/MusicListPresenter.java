/*
 * Loads a user's track list twenty at a time and passes each page to a MusicListView. Requests go
 * through ApiClient.getWithParams with pagesize, cursor and an optional userId as parameters,
 * tagged 1 for the first page and 2 for later pages. onResult sends both codes to handleResponse,
 * which keeps the returned cursor for the next call and tells the view whether another page
 * exists.
 */
package com.netease.awakening.modules.user.presenter2;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.bean.MusicInfoWrapper;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListPresenter implements ResponseCallback {

    /**
     * Set from each successful response and read by requestNextPage. Before any response it is
     * empty, so a next-page call then asks for the same start as the first page.
     */
    public String cursor = "";

    public interface MusicListView {
        void onError(String errorMsg);
        void onMusicListLoaded(List<MusicInfoWrapper> musicInfos, boolean hasMore);
        void onMoreMusicLoaded(List<MusicInfoWrapper> musicInfos, boolean hasMore);
    }

    private MusicListView view = null;

    public MusicListPresenter(MusicListView view) {
        this.view = view;
    }

    public void requestFirstPage(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(20));
        params.put("cursor", "");
        if (!StringUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        Bundle bundle = new Bundle();
        // The user id travels in the Bundle so that onResult can read it back under user_id along
        // with the response.
        bundle.putString("user_id", userId);
        ApiClient.getInstance().getWithParams(this, 1, bundle, ApiUrls.MOVIE_LIST_URL, params);
    }

    public void requestNextPage(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("pagesize", String.valueOf(20));
        params.put("cursor", cursor);
        if (!StringUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ApiClient.getInstance().getWithParams(this, 2, bundle, ApiUrls.MOVIE_LIST_URL, params);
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
        // Responses with a code other than -1 or 200 are ignored, and the view hears nothing about
        // them.
        switch (response.code) {
            case -1:
                view.onError(response.message);
                break;
            case 200:
                this.cursor = response.getCursor();
                List<MusicInfoWrapper> wrapperList = response.parseList(new TypeToken<List<MusicInfoWrapper>>(){}.getType());
                if (requestCode == 1) {
                    // hasMore example: a returned cursor of "40" gives true, while an empty cursor
                    // gives false, which is how the view learns the list has ended.
                    view.onMusicListLoaded(wrapperList, !StringUtils.isEmpty(cursor));
                } else if (requestCode == 2) {
                    view.onMoreMusicLoaded(wrapperList, !StringUtils.isEmpty(cursor));
                }
                break;
        }
    }
}
