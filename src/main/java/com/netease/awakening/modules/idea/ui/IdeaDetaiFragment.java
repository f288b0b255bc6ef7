/*
 * Shows one idea as the header of a comment list, loads it through an IdeaPresenter keyed by the
 * comment id, and wires the header's buttons to playback, voting, replies, sharing and the full
 * idea list. The presenter is created in onCreate and asked to refresh in initListeners and on
 * retry. Its updateIdea callback stores the bean in idea, which the click, vote and reply handlers
 * read and change before redrawing the header. While started, the fragment listens to the shared
 * MusicPlayerManager, and each playback change recomputes the header's play button.
 */
package com.netease.awakening.modules.idea.ui;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.model.NetTasks;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.cmt.ui.CmtFragment;
import com.netease.awakening.modules.cmt.ui.CmtReplayActivity;
import com.netease.awakening.modules.idea.bean.IdeaBean;
import com.netease.awakening.modules.idea.presenter2.IdeaPresenter;
import com.netease.awakening.modules.idea.view.IdeaDetailTopView;
import com.netease.awakening.modules.idea.view.IdeaListView;
import com.netease.awakening.modules.idea.view.IdeaShareView;
import com.netease.awakening.share.ShareActivity;
import com.netease.awakening.share.bean.ShareBean;
import com.netease.awakening.share.constant.ShareType;
import com.netease.awakening.ui.base.MusicFragmentActivity;
import com.netease.vopen.text.StringUtils;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.image.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IdeaDetaiFragment extends CmtFragment implements MusicPlayerManager.PlayerListener, IdeaListView {
    /** 想法单项View */
    private IdeaDetailTopView ideaView = null;

    /**
     * Receives the load, vote and error results back through this fragment's IdeaListView methods.
     */
    private IdeaPresenter ideaPresenter = null;

    /**
     * Null until updateIdea delivers the loaded bean; vote failures and reply events change this
     * same object and then redraw ideaView from it.
     */
    private IdeaBean idea = null;

    @Override
    protected void initData() {
        super.initData();
        // A failed load can be retried from the loading view; it shows the spinner again and
        // repeats the same refresh request that initListeners makes.
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                ideaPresenter.refreshThoughts("" + cmtId);
            }
        });
    }

    @Override
    public void initListeners() {
        // The first load starts here, before the base listeners are set; the spinner stays until
        // updateIdea shows content or showError hides it.
        loadingView.showLoading();
        ideaPresenter.refreshThoughts("" + cmtId);
        super.initListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ideaPresenter = new IdeaPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so the play button is not updated while
        // stopped; updateIdea recomputes it on each load.
        MusicPlayerManager.getInstance().addPlayerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        MusicPlayerManager.getInstance().removePlayerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public List<View> getTopViews() {
        // A new header view is built on every call and overwrites ideaView, so later redraws go to
        // the most recent one.
        ideaView = new IdeaDetailTopView(BaseApplication.getInstance());
        ideaView.setOnClickListener(new IdeaDetailTopView.OnPlayClickListener() {
            @Override
            public void onPlayClick() {
                if (idea.getMovieInfo() == null) return;
                // Ids are compared by the text before their last underscore, so "a_1" and "a_2"
                // count as the same audio and the tap pauses or resumes it, while a loaded "b_1"
                // makes playMovie start this idea's audio. Both ids need an underscore, since
                // substring(0, -1) throws.
                String current = MusicPlayerManager.getInstance().getCurrentMediaId();
                String media = idea.getMovieInfo().getMediaId();
                String mCurrent = media.substring(0, media.lastIndexOf('_'));
                String myCurrent = current == null ? null : current.substring(0, current.lastIndexOf('_'));
                if (current == null || StringUtils.isEmpty(myCurrent)) {
                    MusicPlayerManager.getInstance().playMovie(getActivity(), idea.getMovieInfo());
                } else {
                    if (myCurrent.equals(mCurrent)) {
                        if (MusicPlayerManager.getInstance().isPlaying()) {
                            MusicPlayerManager.getInstance().pause();
                        } else {
                            MusicPlayerManager.getInstance().play();
                        }
                    } else {
                        MusicPlayerManager.getInstance().playMovie(getActivity(), idea.getMovieInfo());
                    }
                }

            }
        });
        ideaView.setOnUpClickListener(new IdeaDetailTopView.OnUpClickListener() {
            @Override
            public void onUpClick(IdeaBean bean) {
                if (AccountManager.getInstance().isLogin()) {
                    // Sends the opposite of the current state: 2 when the idea is already voted
                    // (isVote 1), otherwise 1. Logged-out users are sent to login instead.
                    ideaPresenter.submitVote("" + bean.getCommentInfo().getCommentId(), bean.getIsVote() == 1 ? 2 : 1);
                } else {
                    RouteLauncher.openLogin();
                }
            }
        });
        ideaView.setOnIdeaCountClickListener(new IdeaDetailTopView.OnIdeaCountClickListener() {
            @Override
            public void onIdeaCountClick(IdeaBean bean) {
                if (bean.getMovieInfo() == null) return;
                Bundle bundle = new Bundle();
                // Opens MusicIdeaFragment in mid mode (type 0) for this audio, passing the comment
                // amount so that screen can show its count header before loading.
                bundle.putString("mid", bean.getMovieInfo().getMid());
                bundle.putInt("count", bean.getMovieInfo().getCommentAmount());
                bundle.putInt("type", 0);
                MusicFragmentActivity.start(BaseApplication.getInstance(), bundle, MusicIdeaFragment.class, true);
            }
        });
        ideaView.setOnMusicClickListener(new IdeaDetailTopView.OnMusicClickListener() {
            @Override
            public void onMusicClick(IdeaBean bean) {
                if (bean.getMovieInfo() == null) {
                    ToastUtil.showLongToast(BaseApplication.getInstance(), "该音频已经删除");
                } else {
                    FreePlayerActivity.startByMediaId(BaseApplication.getInstance(), bean.getMovieInfo().getMediaId());
                }
            }
        });
        ideaView.setonCmtListener(new IdeaDetailTopView.OnCmtListener() {
            @Override
            public void onCmt(IdeaBean bean) {
                CmtReplayActivity.start(getActivity(), bean.getCommentInfo().getCommentId() + "", "0");
            }
        });
        ideaView.setOnShareListener(new IdeaDetailTopView.OnShareListener() {
            // Kept in the listener, so one share view is reused and re-filled with the bean on
            // each share.
            IdeaShareView shareView = null;

            @Override
            public void onShare(IdeaBean bean) {
                if (shareView == null) {
                    shareView = new IdeaShareView(getActivity());
                }
                shareView.setData(bean);
                // The share view is never attached to a window, so its width is fixed at 360dp
                // before captureView renders it into the image handed to the share screen.
                ImageUtil.setViewWidth(shareView, DensityUtils.dipToPx(getActivity(), 360));
                ShareBean shareBean = new ShareBean();
                shareBean.img_url = ImageUtil.captureView(shareView);
                ShareActivity.start(getActivity(), ShareType.IMAGE, shareBean);
            }
        });
        List<View> views = new ArrayList<View>();
        views.add(ideaView);
        return views;
    }

    /**
     * A NamedRequest for this idea counts as one reply. The local reply count goes up by one and
     * the card is redrawn without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplySuccess(NetTasks.NamedRequest request) {
        // Events that arrive before the idea has loaded, or that carry another id, are dropped.
        if (idea == null || !cmtId.equals(request.url)) return;
        IdeaBean.CommentInfoBean infoBean = idea.getCommentInfo();
        infoBean.setReplyCount(infoBean.getReplyCount() + 1);
        idea.setCommentInfo(infoBean);
        ideaView.setData(idea);
    }

    @Override
    public void showIdeas(List<IdeaBean> ideaList, boolean hasMore) {

    }

    @Override
    public void appendIdeas(List<IdeaBean> ideaList, boolean hasMore) {

    }

    @Override
    public void showEmptyMessage(String s) {

    }

    @Override
    public void updateIdea(IdeaBean bean) {
        // The bean is stored before redrawing so the handlers act on it; the play button is then
        // synced with the player and the spinner swapped for content.
        idea = bean;
        ideaView.setData(bean);
        updatePlayState();
        loadingView.showContent();
    }

    @Override
    public void showError(String errorMsg) {
        // Hides the spinner and shows the message as a toast; idea keeps whatever value it had.
        loadingView.hideLoading();
        ToastUtil.showLongToast(BaseApplication.getInstance(), errorMsg);
    }

    @Override
    public void onActionFailed(String errorMsg, int actionCode) {
        // The flag and count are set from the action code: code 1 marks the idea voted and adds
        // one, so 10 votes become 11; any other code clears the flag and subtracts one, so 10
        // become 9.
        idea.setIsVote(actionCode == 1 ? 1 : 0);
        idea.getCommentInfo().setVoteCount(idea.getCommentInfo().getVoteCount() + (actionCode == 1 ? 1 : -1));
        ideaView.setData(idea);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showLongToast(BaseApplication.getInstance(), message);
    }

    @Override
    public void onLoadFailed(String s, int i) {

    }

    @Override
    public void showToast(String toast) {

    }

    //-------------------------------------PlayerListener-----------------------------------------------//

    private void updatePlayState() {
        String current = MusicPlayerManager.getInstance().getCurrentMediaId();
        // Leaves the button unchanged when the player holds nothing or the idea has no audio.
        if (idea == null || current == null || idea.getMovieInfo() == null) return;
        String media = idea.getMovieInfo().getMediaId();
        String mCurrent = media.substring(0, media.lastIndexOf('_'));
        String myCurrent = current.substring(0, current.lastIndexOf('_'));
        // setPlayState(true) only when the player holds this idea's audio, matched by the id
        // prefix as in onPlayClick, and is playing; a different id or a paused player both give
        // false.
        if (myCurrent.equals(mCurrent) && MusicPlayerManager.getInstance().isPlaying()) {
            ideaView.setPlayState(true);
        } else {
            ideaView.setPlayState(false);
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat playbackStateCompat) {
        updatePlayState();
    }

    @Override
    public void onMetadataChanged(MediaMetadataCompat metadataCompat) {

    }

    @Override
    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queueItemList) {

    }

    public static IdeaDetaiFragment newInstance(String cmtId) {
        // The id travels in the arguments under "cmt_id", which Android restores when the fragment
        // is recreated.
        Bundle bundle = new Bundle();
        bundle.putString("cmt_id", cmtId);
        IdeaDetaiFragment cmtFragment = new IdeaDetaiFragment();
        cmtFragment.setArguments(bundle);
        return cmtFragment;
    }
}
