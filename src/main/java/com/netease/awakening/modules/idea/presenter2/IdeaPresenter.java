/*
 * Connects an idea list view to IdeaModel. Calls from the view go straight to the model, and an
 * anonymous IdeaModel.IdeaView routes each result back to the matching IdeaListView method. Before
 * handing over a list or a single idea, it tags each movie with its comment id. Vote and post
 * successes are also broadcast on the default EventBus as NetTasks objects, so every registered
 * fragment can react, not only this presenter's view.
 */
package com.netease.awakening.modules.idea.presenter2;

import com.netease.awakening.modules.idea.feed.IdeaModel;
import com.netease.awakening.modules.idea.feed.url.ThoughtsUrl;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.view.IdeaListView;
import com.netease.vopen.net.ApiResponse;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IdeaPresenter {

    private IdeaListView view = null;
    private IdeaModel model = null;
    private IdeaModel.IdeaView callback = null;

    /**
     * The callback is built before the model because the model receives it in its constructor; in
     * the reverse order the model would be given null.
     */
    public IdeaPresenter(IdeaListView view) {
        initCallback();
        this.view = view;
        model = new IdeaModel(callback);
    }

    public void loadThoughts(ThoughtsUrl urlProvider) {
        model.loadIdeas(urlProvider);
    }

    public void loadMoreThoughts(ThoughtsUrl urlProvider) {
        model.loadMoreIdeas(urlProvider);
    }

    public void refreshThoughts(String commentId) {
        model.loadIdea(commentId);
    }

    public void submitVote(String commentId, int voteType) {
        model.vote(commentId, voteType);
    }

    /**
     * Passes the caller's silent flag through to the model with the comment id and the vote value.
     */
    public void submitVoteSilently(String comment, int up, boolean silent) {
        model.voteFromSource(comment, up, silent);
    }

    public void sendIdea(String pid, String content, int type) {
        model.postComment(pid, content, type);
    }

    /**
     * Each list or single-idea callback sets the movie's tag id to the comment id as text; for
     * example, comment id 42 gives tag "42". Beans without movie info are passed on untagged.
     */
    private void initCallback() {
        callback = new IdeaModel.IdeaView() {
            @Override
            public void onListLoaded(List<IdeaBean> list, boolean refresh) {
                for (IdeaBean bean : list) {
                    if (bean.getMovieInfo() != null) {
                        bean.getMovieInfo().setTagId("" + bean.getCommentInfo().getCommentId());
                    }
                }
                view.showIdeas(list, refresh);
            }

            @Override
            public void onMoreLoaded(List<IdeaBean> list, boolean refresh) {
                for (IdeaBean bean : list) {
                    if (bean.getMovieInfo() != null && bean.getMovieInfo() != null) {
                        bean.getMovieInfo().setTagId("" + bean.getCommentInfo().getCommentId());
                    }
                }
                view.appendIdeas(list, refresh);
            }

            @Override
            public void onListError(String message) {
                view.showEmptyMessage(message);
            }

            @Override
            public void onIdeaLoaded(IdeaBean bean) {
                if (bean.getMovieInfo() != null) {
                    bean.getMovieInfo().setTagId("" + bean.getCommentInfo().getCommentId());
                }
                view.updateIdea(bean);
            }

            @Override
            public void onIdeaError(String message) {
                view.showError(message);
            }

            @Override
            public void onVoteSuccess(String commentId, int voteType) {
                view.onActionFailed(commentId, voteType);
                // The TaskKey carries the comment id and vote type; BaseIdeaFragment reads them as
                // name and count to update the vote state.
                EventBus.getDefault().post(new NetTasks.TaskKey(commentId, voteType));
            }

            @Override
            public void onVoteError(String message) {
                view.showMessage(message);
            }

            @Override
            public void onPostSuccess(String pid, int type, ApiResponse response) {
                view.onLoadFailed(pid, type);
                // The raw ApiResponse travels with the event so that subscribers can parse the new
                // idea themselves.
                EventBus.getDefault().post(new NetTasks.TaskRequest(pid, type, response));
            }

            @Override
            public void onPostError(String message) {
                view.showToast(message);
            }
        };
    }

}
