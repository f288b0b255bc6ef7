/*
 * Shows up to ten recent play records in a horizontal strip; tapping one opens the matching player
 * at its saved position. The parent calls loadPlayRecord, and the presenter returns the list to
 * showRecords, which shows or hides this fragment's whole view and then tells the registered
 * Refreshable. hasRecords reports that visibility, so the parent's empty-view check depends on
 * showRecords having run. The presenter is created in initListeners and released in onDestroy.
 */
package com.netease.awakening.modules.listen.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakening.R;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.listen.adapter.GalleryHistoryAdapter;
import com.netease.awakening.modules.listen.bean.PlayRecordInfo;
import com.netease.awakening.modules.listen.presenter.PlayRecordPresenter;
import com.netease.awakening.modules.listen.view.PlayRecordView;
import com.netease.awakening.view.Refreshable;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.utils.log.Logger;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ListenPlayRecordFragment extends BaseFragment implements PlayRecordView {
    private PlayRecordPresenter presenter;
    private GalleryHistoryAdapter adapter;
    private List<PlayRecordInfo> records;
    /**
     * Set by the parent, and called only when the root view's visibility actually flips.
     */
    private Refreshable emptyListener;

    @BindView(R.id.history_all_btn)
    protected TextView allBtn;
    @BindView(R.id.history_recycler_view)
    protected RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listen_play_record;
    }

    @Override
    protected void initData() {
        initRecyclerView();
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "all" button opens the full play-record list screen.
                PlayRecordListActivity.start(getActivity());
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity())
                .size(DensityUtils.dp2px(getActivity(), 10))
                .colorResId(R.color.trans)
                .build());
        // The same list instance is handed to the adapter, and showRecords refills it in place, so
        // the adapter sees every change.
        records = new ArrayList<>();
        adapter = new GalleryHistoryAdapter(getActivity(), records);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PlayRecordInfo info = records.get(position);
                // Records of type 5 open the pay player, keyed by columnId. All others open the
                // free player, keyed by pid. Both pass mid and playTime so playback starts at the
                // saved position.
                if (info.type == 5) {
                    PayPlayerActivity.startPlayAtTime(getActivity(), info.columnId, info.mid, info.playTime);
                } else {
                    FreePlayerActivity.startWithPlayTime(getActivity(), info.pid, info.mid, info.playTime);
                }
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter = new PlayRecordPresenter(this);
    }

    public void loadPlayRecord() {
        Logger.d("ListenPlayRecordFragment", "loadPlayRecord");
        // Asks for a size of 10. presenter is set only in initListeners, so calling this earlier
        // throws NullPointerException.
        presenter.loadRecords(10);
    }

    @Override
    public void showRecords(List<PlayRecordInfo> recordList) {
        // A null list keeps the previous records, but visibility is still rechecked below.
        if (recordList != null) {
            records.clear();
            records.addAll(recordList);
            adapter.notifyDataSetChanged();
        }
        // Acts only on transitions. For example, 0 records with the root visible hides it and
        // notifies the listener, and 4 records with the root GONE shows it and notifies. Any other
        // combination leaves the listener untouched.
        if (records.isEmpty() && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
            if (emptyListener != null) {
                emptyListener.refresh();
            }
        } else if (!records.isEmpty() && rootView.getVisibility() == View.GONE) {
            rootView.setVisibility(View.VISIBLE);
            if (emptyListener != null) {
                emptyListener.refresh();
            }
        }
    }

    public void setEmptyListener(Refreshable emptyListener) {
        this.emptyListener = emptyListener;
    }

    public boolean hasRecords() {
        // Reads visibility rather than the list, so it reflects the outcome of the last
        // showRecords call.
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }
}
