/*
 * Issues comment requests through the shared ApiClient and acts as their ResponseCallback. Each
 * request carries a request code and a Bundle, which onResult uses to route the response and to
 * recover the arguments it needs. It keeps one paging cursor per sort, updated by every successful
 * list result, so loadHot continues from where the last list load for that sort ended. Outcomes go
 * to the ResultCallback given at construction.
 */
package com.netease.awakening.modules.cmt.request;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.text.StringUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CmtRequester implements ResponseCallback {

    public interface ResultCallback {
        void onLatestLoaded(List<CmtBean> cmtBeen, int sort, boolean hasMore);
        void onHotLoaded(List<CmtBean> cmtBeen, int sort, boolean hasMore);
        void onLoadError(String error);

        void onVoteSuccess(CmtBean cmtBean, int type);

        void onReplySuccess(String cmtId, String parentId, ApiResponse response);
        void onReplyError(String error);

        void onDeleteSuccess(String replyId);
        void onDeleteError(String error);
    }

    /**
     * Paging cursors from the last successful list response; sort 0 uses latestCursor and any
     * other sort uses hotCursor.
     */
    private String latestCursor = "";
    private String hotCursor = "";
    private ResultCallback callback = null;


    public CmtRequester(ResultCallback callback) {
        this.callback = callback;
    }


    public void loadLatest(String docId, int sort) {
        // sort travels in the Bundle because onResult needs it to decide which cursor to store.
        Bundle bundle = new Bundle();
        bundle.putInt("sort", sort);
        // Fills REPLIES_URL with 20, the document id, an empty cursor and sort, in that order, so
        // the format string must take four matching placeholders; unlike loadHot, no stored cursor
        // is sent.
        String url = String.format(ApiUrls.REPLIES_URL, 20, docId, "", sort);
        ApiClient.getInstance().get(this, REQUEST_LATEST, bundle, url);
    }

    private static final int REQUEST_LATEST = 0;

    public void loadHot(String docId, int sort) {
        Bundle bundle = new Bundle();
        bundle.putInt("sort", sort);
        // Example: after a latest load returned cursor c, loadHot(docId, 0) sends c, while
        // loadHot(docId, 1) sends hotCursor.
        String cursorParam = sort == 0 ? latestCursor : hotCursor;
        String url = String.format(ApiUrls.REPLIES_URL, 20, docId, cursorParam, sort);
        ApiClient.getInstance().get(this, REQUEST_HOT, bundle, url);
    }

    private static final int REQUEST_HOT = 1;

    public void voteComment(CmtBean bean, int type) {
        String url = ApiUrls.REPLY_VOTE_URL;
        Bundle extraData = new Bundle();
        // The bean and type are stashed so that handleVoteResult can hand them back;
        // putSerializable requires CmtBean to be Serializable.
        extraData.putSerializable("cmt_bean", bean);
        extraData.putInt("up_type", type);
        HashMap<String, String> params = new HashMap<String, String>();
        // The id and type are sent as strings because the params map is String to String.
        params.put("replyId", bean.getId() + "");
        params.put("type", type + "");
        ApiClient.getInstance().post(this, REQUEST_VOTE, extraData, url, params, null);
    }

    private static final int REQUEST_VOTE = 2;

    public void postReply(String cmtId, String parentId, String content) {
        Bundle data = new Bundle();
        // Both ids are kept so that the success callback can return them without reading the
        // response body.
        data.putString("cmt_id", cmtId);
        data.putString("parent_id", parentId);

        String url = ApiUrls.REPLY_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", cmtId);
        params.put("parentId", parentId);
        params.put("content", content);

        ApiClient.getInstance().post(this, REQUEST_POST, data, url, params, null);
    }

    private static final int REQUEST_POST = 3;

    public void deleteComment(String id) {
        Bundle data = new Bundle();
        data.putString("replyId", id);
        String url = ApiUrls.REPLY_DEL_URL;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("replyId", id);
        ApiClient.getInstance().post(this, REQUEST_DELETE, data, url, params, null);
    }

    private static final int REQUEST_DELETE = 4;


    @Override
    public void onStart(int requestCode) {

    }

    /**
     * Each request code needs its own case here; a code without a case gets no callback.
     */
    @Override
    public void onResult(int requestCode, Bundle data, ApiResponse response) {
        switch (requestCode) {
            case REQUEST_LATEST:
                handleListResult(response, data.getInt("sort"), requestCode);
                break;
            // Both list requests share one handler, and requestCode decides which callback
            // receives the list.
            case REQUEST_HOT:
                handleListResult(response, data.getInt("sort"), requestCode);
                break;
            case REQUEST_VOTE:
                handleVoteResult(response, data);
                break;
            case REQUEST_POST:
                handlePostResult(response, data);
                break;
            case REQUEST_DELETE:
                handleDeleteResult(response, data);
                break;
        }
    }

    private void handlePostResult(ApiResponse response, Bundle data) {
        // Any code other than 200 is reported as an error carrying the server message.
        switch (response.code) {
            case 200:
                String cmtId = data.getString("cmt_id");
                String parentId = data.getString("parent_id");
                callback.onReplySuccess(cmtId, parentId, response);
                break;
            default:
                callback.onReplyError(response.message);
                break;
        }
    }

    private void handleDeleteResult(ApiResponse response, Bundle data) {
        switch (response.code) {
            case 200:
                String replyId = data.getString("replyId");
                callback.onDeleteSuccess(replyId);
                break;
            default:
                callback.onDeleteError(response.message);
                break;
        }
    }

    private void handleVoteResult(ApiResponse response, Bundle data) {
        // Only code 200 reaches the callback; any other code produces no callback at all.
        switch (response.code) {
            case 200:
                CmtBean bean = (CmtBean)data.getSerializable("cmt_bean");
                int type = data.getInt("up_type");
                callback.onVoteSuccess(bean, type);
                break;
        }
    }

    private void handleListResult(ApiResponse response, int sort, int requestCode) {
        // -1 reports a load error and 200 delivers the list; any other code produces no callback.
        switch (response.code) {
            case -1:
                callback.onLoadError(response.message);
                break;
            case 200:
                // The cursor is stored before parsing, so the next loadHot for this sort pages
                // onward from it.
                if (sort == 0) {
                    latestCursor = response.cursor;
                } else {
                    hotCursor = response.cursor;
                }
                Type type = new TypeToken<List<CmtBean>>(){}.getType();
                List<CmtBean> cmtBeans = response.parseList(type);
                if (requestCode == REQUEST_LATEST) {
                    // hasMore is true exactly when StringUtils.isEmpty finds the returned cursor
                    // non-empty.
                    callback.onLatestLoaded(cmtBeans, sort, !StringUtils.isEmpty(response.cursor));
                } else {
                    callback.onHotLoaded(cmtBeans, sort, !StringUtils.isEmpty(response.cursor));
                }
                break;
        }
    }
}
