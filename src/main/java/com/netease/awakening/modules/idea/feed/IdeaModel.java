/*
 * Issues the idea feed requests through ApiClient and turns their responses into IdeaView
 * callbacks. Each request carries an integer tag that onResult uses to pick a handler. Votes and
 * posts also carry a Bundle that returns their inputs together with the response. The cursor field
 * is the only shared state: every successful list response replaces it, and loadMoreIdeas sends
 * it, so a next-page request must follow an earlier list load. Each handler turns code -1 into a
 * fixed connection-problem message, 200 into the parsed result, and anything else into the
 * server's message.
 */
package com.netease.awakening.modules.idea.feed;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.text.StringUtils;

import java.util.HashMap;
import java.util.List;

public class IdeaModel implements ResponseCallback {
    private IdeaView view = null;
    /**
     * Empty until a list loads; an empty cursor from the server also means there are no further
     * pages.
     */
    private String cursor = "";

    public IdeaModel(IdeaView view) {
        this.view = view;
    }

    public void loadIdeas(ThoughtsUrl url) {
        // Always starts from an empty cursor, so this fetches the first page whatever cursor
        // holds.
        ApiClient.getInstance().get(this, 0, null, url.withCursor(""));
    }

    public void loadMoreIdeas(ThoughtsUrl url) {
        // With no list loaded yet, cursor is empty, so this fetches the first page but reports it
        // through onMoreLoaded.
        ApiClient.getInstance().get(this, 1, null, url.withCursor(cursor));
    }

    public void loadIdea(String ideaId) {
        String url = String.format(ApiUrls.THOUGHT_DETAIL_URL, ideaId);
        ApiClient.getInstance().get(this, 2, null, url);
    }

    public void vote(String ideaId, int type) {
        Bundle args = new Bundle();
        // The ID and type go into args so that handleVoteResult can report which idea and vote
        // type succeeded.
        args.putSerializable("idea_id", ideaId);
        args.putInt("type", type);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("commentId", ideaId);
        params.put("type", "" + type);
        ApiClient.getInstance().post(this, 3, args, ApiUrls.THOUGHT_VOTE_URL, params, null);
    }

    public void voteFromSource(String ideaId, int type, boolean fromSource) {
        if (fromSource) {
            Bundle args = new Bundle();
            args.putSerializable("idea_id", ideaId);
            args.putInt("type", type);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("commentId", ideaId);
            params.put("type", "" + type);
            // The only difference from vote is this extra source parameter; with fromSource false,
            // the request is the same as vote's.
            params.put("source", "3");
            ApiClient.getInstance().post(this, 3, args, ApiUrls.THOUGHT_VOTE_URL, params, null);
        } else {
            vote(ideaId, type);
        }
    }

    public void postComment(String contentId, String content, int type) {
        Bundle args = new Bundle();
        args.putString("content_id", contentId);
        args.putString("content", content);
        args.putInt("type", type);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("contentId", contentId);
        params.put("type", "" + type);
        params.put("content", content);
        ApiClient.getInstance().post(this, 4, args, ApiUrls.THOUGHT_ADD_URL, params, null);
    }

    @Override
    public void onStart(int tag) {

    }

    @Override
    public void onResult(int tag, Bundle args, ApiResponse response) {
        // 0: first page, 1: next page, 2: single idea, 3: vote, 4: post comment
        switch (tag) {
            case 0:
            case 1:
                handleListResult(response, tag);
                break;
            case 2:
                handleIdeaResult(response);
                break;
            case 3:
                handleVoteResult(response, args);
                break;
            case 4:
                handlePostResult(response, args);
                break;
        }
    }

    private void handlePostResult(ApiResponse response, Bundle args) {
        switch (response.code) {
            case -1:
                view.onPostError("网络不给力 请稍后重试");
                break;
            case 200:
                // contentId and type come back from args, and the whole response is passed on so
                // the view can read what the server returned.
                String contentId = args.getString("content_id");
                int type = args.getInt("type");
                view.onPostSuccess(contentId, type, response);
                break;
            default:
                view.onPostError(response.message);
                break;
        }
    }

    private void handleVoteResult(ApiResponse response, Bundle args) {
        switch (response.code) {
            case -1:
                view.onVoteError("网络不给力 请稍后重试");
                break;
            case 200:
                String ideaId = args.getString("idea_id");
                int type = args.getInt("type");
                view.onVoteSuccess(ideaId, type);
                break;
            default:
                view.onVoteError(response.message);
                break;
        }
    }

    private void handleListResult(ApiResponse response, int tag) {
        switch (response.code) {
            case -1:
                view.onListError("网络不给力 请稍后重试");
                break;
            case 200:
                List<IdeaBean> ideas = response.parseList(new TypeToken<List<IdeaBean>>(){}.getType());
                // Stored before the callbacks, so a loadMoreIdeas started from them already uses
                // the new cursor. hasMore is true only for a non-empty cursor, so an empty cursor
                // ends paging.
                cursor = response.cursor;
                if (tag == 1) {
                    view.onMoreLoaded(ideas, !StringUtils.isEmpty(cursor));
                } else if (tag == 0) {
                    view.onListLoaded(ideas, !StringUtils.isEmpty(cursor));
                }
                break;
            default:
                view.onListError(response.message);
                break;
        }
    }

    public void handleIdeaResult(ApiResponse response) {
        switch (response.code) {
            case -1:
                view.onIdeaError("网络不给力 请稍后重试");
                break;
            case 200:
                // The detail response data is parsed as a single IdeaBean.
                IdeaBean ideas = response.parseData(IdeaBean.class);
                view.onIdeaLoaded(ideas);
                break;
            default:
                view.onIdeaError(response.message);
                break;
        }
    }

    public interface IdeaView {
        void onListLoaded(List<IdeaBean> ideas, boolean hasMore);
        void onMoreLoaded(List<IdeaBean> ideas, boolean hasMore);
        void onListError(String message);
        void onIdeaLoaded(IdeaBean idea);
        void onIdeaError(String message);
        void onVoteSuccess(String ideaId, int type);
        void onVoteError(String message);
        void onPostSuccess(String contentId, int type, ApiResponse response);
        void onPostError(String message);
    }
}
