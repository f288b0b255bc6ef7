/*
 * Shows the episode list of a column with play-all, sort and resume-from-history controls, and
 * starts playback through MusicPlayerManager. setDetail must run after initData has created the
 * list and adapter. It fills the list given to the adapter and, for unbought columns, builds a
 * separate preview playlist of trial items. Row and like taps come back through
 * ColumnAudioView.ActionListener, and likes go through the presenter. Like results arrive as
 * EventBus events that update the adapter.
 */
package com.netease.awakening.modules.column.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.column.adapter.ColumnAudioListAdapter;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.modules.column.presenter.ColumnViewPresenter;
import com.netease.awakening.modules.column.itemview.ColumnAudioView;
import com.netease.awakening.modules.column.view.OnColumnClickListener;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.task.PlayRecordTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.model.ResultInfo;
import com.netease.vopen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColumnAudioListFragment extends BaseFragment implements View.OnClickListener, ColumnAudioView
        .ActionListener, OnColumnClickListener {
    @BindView(R.id.list_header_view)
    protected View listHeaderView;
    @BindView(R.id.play_all_btn)
    protected View playAllBtn;
    @BindView(R.id.content_count_tv)
    protected TextView contentCountTv;
    @BindView(R.id.sort_btn)
    protected ImageView sortBtn;
    @BindView(R.id.play_record_tv)
    protected TextView playRecordTv;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private ColumnAudioListAdapter adapter;
    /**
     * Full episode list handed to the adapter; setDetail fills it and the sort toggle reverses it
     * in place.
     */
    private List<ColumnMusicInfo> musicList;
    /**
     * Built only for unbought columns, from items that allow preview and have at least one media
     * info; it serves as the playlist for trial playback.
     */
    private List<ColumnMusicInfo> previewList;
    private ColumnViewPresenter presenter;
    private ColumnDetailBean detailBean;
    /**
     * 0 shows the descending icon and 1 the ascending icon; each change reverses the list rather
     * than sorting it.
     */
    private int sortOrder = 0;
    /**
     * Set by loadPlayRecord only for a non-null result, so the history button does nothing until
     * then.
     */
    private PlayRecordInfo playRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so like results stop arriving once the fragment is
        // gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_audio_list;
    }

    @Override
    protected void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off, so the list takes no part in a parent's nested scroll.
        recyclerView.setNestedScrollingEnabled(false);
        musicList = new ArrayList<>();
        adapter = new ColumnAudioListAdapter(musicList);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        playRecordTv.setOnClickListener(this);
        playAllBtn.setOnClickListener(this);
        sortBtn.setOnClickListener(this);
        // Stays hidden until a play record has been loaded.
        playRecordTv.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        presenter = new ColumnViewPresenter(this);
    }


    /**
     * For bought columns, shows the header with the item count and loads the play record;
     * otherwise hides the header and the history button. The list is cleared before refilling, so
     * a null music list leaves it empty.
     */
    public void setDetail(ColumnDetailBean detail) {
        this.detailBean = detail;
        adapter.setShowActions(detail.columns.isBuy());
        if (detail.columns.isBuy()) {
            listHeaderView.setVisibility(View.VISIBLE);
            contentCountTv.setText(getString(R.string.column_music_count, detail.columns.getContentAmount()));
            loadPlayRecord();
        } else {
            listHeaderView.setVisibility(View.GONE);
            playRecordTv.setVisibility(View.GONE);
        }
        // The same list instance given to the adapter in initData is cleared and refilled rather
        // than replaced, then redrawn by notifyDataSetChanged at the end.
        musicList.clear();
        if (null != detail.getMusicList()) {
            musicList.addAll(detail.getMusicList());
            if (!detail.columns.isBuy()) {
                //未购买时仅收集可以试听的音频作为试听播放列表
                if (previewList == null) {
                    previewList = new ArrayList<>();
                } else {
                    previewList.clear();
                }
                for (ColumnMusicInfo info : musicList) {
                    if (info.isPreviewAllowed() && null != info.getMediaInfos() && !info.getMediaInfos().isEmpty()) {
                        previewList.add(info);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sort_btn:
                toggleSort();
                break;
            case R.id.play_all_btn:
                // Play-all starts at index 0 of musicList, in whichever order the sort toggle left
                // it.
                playAt(0);
                break;
            case R.id.play_record_tv:
                playRecordItem();
                break;

            default:
                break;
        }
    }

    @Override
    public void onLikeClick(ColumnMusicInfo musicInfo) {
        // Liking needs a login; without one, the login screen is opened and nothing is sent.
        if (!AccountManager.getInstance().isLoggedIn()) {
            requireLogin();

        } else {
            // Toggles the state: a liked item is unliked by its mid, and an unliked one is liked
            // with the whole item.
            if (musicInfo.isLike()) {
                presenter.unlike(musicInfo.getMid());
            } else {
                presenter.like(musicInfo);
            }
        }
    }

    @Override
    public void onItemClick(ColumnMusicInfo musicInfo) {
        // Ignored until setDetail has supplied the column detail.
        if (null != detailBean) {
            //点击正在播放的项则进入播放详情
            if (MusicPlayerManager.getInstance().isPlaying() &&
                    musicInfo.getMediaId().equals(MusicPlayerManager.getInstance().getCurrentMediaId())) {
                PayPlayerActivity.startPlay(getActivity());
            } else {
                //同时也具有播放功能
                if (detailBean.columns.isBuy()) {
                    // Bought columns play the whole list, starting at the tapped item's position.
                    playAt(musicList.indexOf(musicInfo));
                } else {
                    if (musicInfo.isPreviewAllowed()) {
                        // Trial playback uses previewList, so the index is the item's position
                        // among preview items. For example, the second previewable item plays at
                        // index 1 even if it is fifth in the full list.
                        playPreviewAt(previewList.indexOf(musicInfo));
                    } else {
                        ToastUtil.showShortToastByResId(BaseApplication.getInstance(), R.string.column_music_not_buy_tip);
                    }
                }
            }
        }

    }

    /**
     * Ignored when the list is empty; otherwise the whole list goes to the player with the start
     * index.
     */
    public void playAt(int index) {
        if (null != musicList && !musicList.isEmpty()) {
            MusicPlayerManager.getInstance().play(getActivity(), musicList, index);
        }
    }

    public void playPreviewAt(int index) {
        if (null != previewList && !previewList.isEmpty()) {
            MusicPlayerManager.getInstance().play(getActivity(), previewList, index);
        }
    }

    /**
     * Resumes the last played item. It finds the item's position by mid, in the full list for
     * bought columns or in previewList otherwise, starts playback there, then seeks to the
     * recorded time.
     */
    private void playRecordItem() {
        if (null != detailBean && null != playRecord) {
            if (detailBean.columns.isBuy()) {
                int index = indexOfMid(playRecord.mid, musicList);
                playAt(index);
                // Seeking comes after playAt, so it applies to the item just started.
                seekToRecord(playRecord.playTime, index, musicList);
            } else {
                int index = indexOfMid(playRecord.mid, previewList);
                playPreviewAt(index);
                seekToRecord(playRecord.playTime, index, previewList);
            }
        }
    }

    /**
     * A record of 300 for an item lasting 300 is treated as finished and restarts from 0 with no
     * seek. A record of 90 seeks to 90 * 1000 = 90000. The size check guards the list lookup.
     */
    private void seekToRecord(long recordTime, int playIndex, List<? extends MusicInfo> list) {
        //如果播放时长和节目时长一致则从头播放
        if (playIndex < list.size() && recordTime == list.get(playIndex).getDuration()) {
            recordTime = 0;
        }
        //如果有播放记录则直接跳转
        if (recordTime > 0) {
            MusicPlayerManager.getInstance().seekTo(recordTime * 1000);
        }
    }

    private void loadPlayRecord() {
        // Loaded asynchronously; the callback sets the history text, shows the button and stores
        // the record only for a non-null result.
        PlayRecordTasks.loadPlayRecord(detailBean.columns.getId(), new ResultCallback<PlayRecordInfo>() {
            @Override
            public void onResult(PlayRecordInfo result) {
                if (null != result) {
                    playRecordTv.setText(getString(R.string.music_info_history_tip, String.valueOf(result.movieTitle)));
                    playRecordTv.setVisibility(View.VISIBLE);
                    playRecord = result;
                }
            }
        });
    }

    /**
     * 根据Mid获取Index
     */
    private int indexOfMid(String mid, List<? extends MusicInfo> list) {
        // Falls back to 0 when mid is empty or not in the list, so playback then starts from the
        // first item.
        int result = 0;
        if (!TextUtils.isEmpty(mid)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getMid().equals(mid)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Runs on the main thread. Events with an empty message are ignored; others pass the message
     * and success flag to the adapter's like update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicStoreEvent(ResultInfo event) {
        if (null != event && !TextUtils.isEmpty(event.message)) {
            adapter.updateLike(event.message, event.success);
        }
    }

    public void requireLogin() {
        RouteLauncher.openLogin();
    }

    /**
     * 升序降序切换
     */
    private void toggleSort() {
        if (sortOrder == 0) {
            setSortOrder(1);
        } else {
            setSortOrder(0);
        }
    }

    /**
     * Reverses musicList in place on every call, whatever value is passed; toggleSort always
     * passes the other value, so the icon and the order stay in step.
     */
    private void setSortOrder(int order) {
        sortOrder = order;
        sortBtn.setImageResource(sortOrder == 0 ?
                R.drawable.icon_music_list_sort_desc : R.drawable.icon_music_list_sort_asc);
        if (null != musicList) {
            Collections.reverse(musicList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before releasing the presenter and calling super.
        EventBus.getDefault().unregister(this);
        presenter.release();
        super.onDestroy();
    }
}
