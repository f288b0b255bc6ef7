/*
 * Connects a CmtView to a CmtRequester: the public methods pass straight through to the requester,
 * and results come back through a single ResultCallback that relays each one to the view. The list
 * callbacks give the view the negation of hasMore, so the view receives true when no further page
 * exists. A successful reply is also posted on the default EventBus as a NetTasks.NamedRequest
 * carrying the ids and the raw response.
 */
package com.netease.awakening.modules.cmt.presenter;

import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.cmt.bean.CmtBean;
import com.netease.awakening.modules.cmt.callback.CmtView;
import com.netease.awakening.modules.cmt.request.CmtRequester;
import com.netease.vopen.net.ApiResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CmtPresenter {

    private CmtView view = null;

    private CmtRequester model = null;

    private CmtRequester.ResultCallback callback = null;

    public CmtPresenter(CmtView view) {
        // The callback must exist before the requester is built, because the requester keeps the
        // reference it receives; swapping these lines would hand it null. The callback reads view
        // only when results arrive, so assigning view afterwards is fine.
        initCallback();
        this.view = view;

        model = new CmtRequester(callback);
    }

    public void loadLatest(String docId, int sort) {
        model.loadLatest(docId, sort);
    }

    public void loadHot(String docId, int sort) {
        model.loadHot(docId, sort);
    }

    public void voteComment(CmtBean bean, int type) {
        model.voteComment(bean, type);
    }

    public void postReply(String cmtId, String parentId, String content) {
        model.postReply(cmtId, parentId, content);
    }

    public void deleteComment(String replyId) {
        model.deleteComment(replyId);
    }

    private void initCallback() {
        callback = new CmtRequester.ResultCallback() {
            @Override
            public void onLatestLoaded(List<CmtBean> cmtBeen, int sort, boolean hasMore) {
                view.onCmtsLoaded(cmtBeen, sort, !hasMore);
            }

            // Results of loadHot reach the view as onMoreCmtsLoaded, not as a separate hot
            // callback.
            @Override
            public void onHotLoaded(List<CmtBean> cmtBeen, int sort, boolean hasMore) {
                view.onMoreCmtsLoaded(cmtBeen, sort, !hasMore);
            }

            @Override
            public void onLoadError(String error) {
                view.onLoadError(error);
            }

            @Override
            public void onVoteSuccess(CmtBean cmtBean, int type) {
                view.onVoteResult(cmtBean, type);
            }

            @Override
            public void onReplySuccess(String cmtId, String parentId, ApiResponse response) {
                view.onReplySuccess(cmtId, parentId);
                EventBus.getDefault().post(new NetTasks.NamedRequest(cmtId, parentId, response));
            }

            @Override
            public void onReplyError(String error) {
                view.onReplyError(error);
            }

            @Override
            public void onDeleteSuccess(String replyId) {
                view.onDeleteSuccess(replyId);
            }

            @Override
            public void onDeleteError(String error) {
                view.onDeleteError(error);
            }
        };
    }
}
