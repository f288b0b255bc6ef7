/*
 * Sends two search POST requests through the shared ApiClient and turns each reply into one
 * Callback call. Each request carries its own id, and onResult uses that id to route the reply to
 * the matching handler. A reply to requestResult is parsed as a list of items and goes to onTips
 * or onMessage. A reply to requestTips is parsed as a whole SearchResultBean and goes to onResult
 * or onError. Only codes 200 and -1 reach the listener.
 */
package com.netease.awakening.modules.search.model;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchRequest implements ResponseCallback{
    /**
     * May be null. Every handler checks it before calling, so replies are then dropped.
     */
    private Callback listener = null;
    /**
     * Request ids passed to post and handed back in onResult, so the two must stay distinct.
     */
    private final static int REQUEST_RESULT = 1;
    private final static int REQUEST_TIPS = 2;

    public SearchRequest(Callback listener){
        this.listener = listener;
    }

    /**
     * Posts the cursor, the page size as decimal text, the keyword and a fixed type of "1". The
     * reply is handled by handleResult.
     */
    public void requestResult(String cursor, int pagesize, String keyWord){
        String url = ApiUrls.SEARCH_CORRELATIVE_URL;
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("pagesize", pagesize+"");
        params.put("keyword", keyWord);
        params.put("type", "1");
        ApiClient.getInstance().post(this, REQUEST_RESULT, new Bundle(), url, params, null);
    }

    /**
     * Same parameters as requestResult, sent to a different URL, with the reply handled by
     * handleTips.
     */
    public void requestTips(String cursor, int pagesize, String keyWord){
        String url = ApiUrls.SEARCH_POST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("cursor", cursor);
        params.put("pagesize", pagesize+"");
        params.put("keyword", keyWord);
        params.put("type", "1");
        ApiClient.getInstance().post(this, REQUEST_TIPS, new Bundle(), url, params, null);
    }

    @Override
    public void onStart(int reqid) {
    }

    @Override
    public void onResult(int reqid, Bundle bundle, ApiResponse response) {
        // Ids other than the two constants are ignored.
        switch(reqid){
            case REQUEST_RESULT:
                handleResult(response);
                break;
            case REQUEST_TIPS:
                handleTips(response);
                break;
        }
    }


    private void handleResult(ApiResponse response){

        // Code 200 delivers the parsed list through onTips, -1 passes the message to onMessage,
        // and any other code calls nothing.
        switch (response.code){
            case 200:
                List<SearchResultBean.ItemsBean> t = response.parseList(new TypeToken<List<SearchResultBean.ItemsBean>>(){}.getType());
                if(listener != null)
                    listener.onTips(t);
                break;

            case -1:
                if(listener != null)
                    listener.onMessage(response.message);
                break;

            default:

        }
    }

    private void handleTips(ApiResponse response){

        // Code 200 delivers the parsed bean through onResult, -1 passes the message to onError,
        // and other codes are ignored.
        switch (response.code){
            case 200:
                SearchResultBean t = response.parseData(SearchResultBean.class);
                if(listener != null)
                    listener.onResult(t);
                break;

            case -1:
                if(listener != null)
                    listener.onError(response.message);
                break;

            default:

        }
    }

    public interface Callback{
        void onTips(List<SearchResultBean.ItemsBean> result);

        void onMessage(String msg);

        void onResult(SearchResultBean bean);

        void onError(String msg);
    }
}
