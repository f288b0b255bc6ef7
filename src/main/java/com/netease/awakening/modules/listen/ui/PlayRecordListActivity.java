/*
 * Full-screen list of play records, opened through start(context). initListeners creates the
 * presenter and shows loading before requesting a size of 1000. showRecords then replaces the list
 * and switches to content, or to the error state when nothing came back. Tapping a row opens the
 * pay or free player at the saved playback time, using the same type rule as the horizontal strip.
 */
package com.netease.awakening.modules.listen.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.listen.adapter.PlayRecordListAdapter;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.modules.listen.presenter.PlayRecordPresenter;
import com.netease.awakening.modules.listen.view.PlayRecordView;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordListActivity extends BaseActivity implements PlayRecordView, OnItemClickListener {
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    private PlayRecordListAdapter adapter;
    private PlayRecordPresenter presenter;
    private List<PlayRecordInfo> records;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayRecordListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_record_list;
    }

    @Override
    protected void initData() {
        setTitle("");
        LinearLayoutManager layoutManager = new LinearLayoutManager(PlayRecordListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.trans)
                .size(DensityUtils.dp2px(this, 20))
                .build());
        // Shared with the adapter and refilled in place by showRecords.
        records = new ArrayList<>();
        adapter = new PlayRecordListAdapter(this, records);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        PlayRecordInfo info = records.get(position);
        // Type 5 opens the pay player, keyed by columnId; any other type opens the free player,
        // keyed by pid. Both start at playTime.
        if (info.type == 5) {
            PayPlayerActivity.startPlayAtTime(this, info.columnId, info.mid, info.playTime);
        } else {
            FreePlayerActivity.startWithPlayTime(this, info.pid, info.mid, info.playTime);
        }
    }

    @Override
    protected void initListeners() {
        presenter = new PlayRecordPresenter(this);
        // Loads right away, which works only because presenter was assigned on the line before.
        refresh();
    }

    private void refresh() {
        showLoading();
        // Requests a size of 1000, against 10 for the strip on the listen screen.
        presenter.loadRecords(1000);
    }

    @Override
    public void showRecords(List<PlayRecordInfo> recordList) {
        // Unlike the strip, a null list clears what is shown and so leads to the error state.
        records.clear();
        if (recordList != null) {
            records.addAll(recordList);
        }
        adapter.notifyDataSetChanged();
        if (records.isEmpty()) {
            // Covers both a null and an empty result.
            showError();
        } else {
            showContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the loader when the activity is destroyed.
        presenter.release();
    }
}
