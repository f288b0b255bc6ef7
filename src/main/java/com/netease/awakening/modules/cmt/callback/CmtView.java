/*
 * Callbacks that a comment presenter reports to its screen: first and later pages of a sorted
 * comment list, load errors, vote results, and the outcome of posting or deleting a comment.
 */
package com.netease.awakening.modules.cmt.callback;

import com.netease.awakening.modules.cmt.bean.CmtBean;

import java.util.List;

public interface CmtView {
    void onCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage);

    void onMoreCmtsLoaded(List<CmtBean> cmts, int sortType, boolean isLastPage);
    
    void onLoadError(String err);

    void onVoteResult(CmtBean bean, int type);

    void onReplySuccess(String msg, String id);

    void onReplyError(String msg);

    void onDeleteSuccess(String msg);

    void onDeleteError(String err);
}
