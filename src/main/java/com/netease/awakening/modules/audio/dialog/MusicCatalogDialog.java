/*
 * Presents the track catalog in a bottom sheet with a button that flips the order between
 * descending and ascending. The dialog owns one list that it shares with its MusicCatalogAdapter.
 * setMusicList and the sort toggle reorder that list in place and tell the adapter whether
 * numbering counts down, so each track keeps its number in either order. A row tap reports the
 * tapped track's mid to the SelectListener.
 */
package com.netease.awakening.modules.audio.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.awakening.R;
import com.netease.awakening.modules.audio.adapter.MusicCatalogAdapter;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音频目录弹窗
 */

public class MusicCatalogDialog {

    /**
     * Created once and handed to the adapter. It must be changed in place, never replaced, or the
     * adapter would keep showing the old list.
     */
    private List<MusicInfo> musicList;

    private RecyclerView recyclerView;
    private ImageView sortBtn;
    private BottomSheetDialog dialog;

    private Context context;
    private MusicCatalogAdapter adapter;

    private interface SortOrder {
        //逆序
        int DESC = 0;
        //顺序
        int ASC = 1;
    }

    /**
     * Starts descending: the supplied order is shown as is, numbered down from the count.
     */
    private int sortOrder = SortOrder.DESC;

    private SelectListener listener;

    public MusicCatalogDialog(Context context) {
        this.context = context;
        dialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_music_catalog, null);
        recyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
        sortBtn = (ImageView) dialogView.findViewById(R.id.sort_btn);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context).sizeResId(R.dimen.common_divider_height).colorResId(R.color.divider_color).build());
        musicList = new ArrayList<MusicInfo>();
        adapter = new MusicCatalogAdapter(this.context, musicList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (listener != null) {
                    // The position indexes the shared list in its current order, so after a
                    // reversal it still names the row that was tapped.
                    listener.onMusicSelected(musicList.get(position).getMid());
                }
            }
        });

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSort();
            }
        });

        // Fixes the sheet's content at 260dp high whatever the list length.
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 260)));
        dialog.setContentView(dialogView);
    }

    /**
     * Copies the entries and reverses the copy in ascending mode. Supplied [A, B, C] shows 3. A,
     * 2. B, 1. C descending and 1. C, 2. B, 3. A ascending.
     */
    public void setMusicList(List<? extends MusicInfo> list, boolean showTryLock) {
        musicList.clear();
        if (list != null) {
            musicList.addAll(list);
        }
        if (sortOrder == SortOrder.ASC) {
            Collections.reverse(musicList);
        }

        // Refreshes explicitly, since setReversed and setShowTryLock only store flags.
        adapter.setReversed(sortOrder == SortOrder.DESC);
        adapter.setShowTryLock(showTryLock);
        adapter.notifyDataSetChanged();
    }

    public void setCurrentMid(String mid) {
        adapter.setPlayingMid(mid);
    }

    public void setLocalMids(List<String> localMids) {
        adapter.setLocalMids(localMids);
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    private void toggleSort() {
        if (sortOrder == SortOrder.DESC) {
            applySortOrder(SortOrder.ASC);
        } else {
            applySortOrder(SortOrder.DESC);
        }
    }

    /**
     * Reversing the list and flipping the numbering together keeps each track's number: descending
     * [A, B, C] numbered 3, 2, 1 becomes [C, B, A] numbered 1, 2, 3.
     */
    private void applySortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        sortBtn.setImageResource(sortOrder == SortOrder.DESC ? R.drawable.icon_music_list_sort_desc : R.drawable.icon_music_list_sort_asc);
        if (musicList != null) {
            Collections.reverse(musicList);
            adapter.setReversed(sortOrder == SortOrder.DESC);
            adapter.notifyDataSetChanged();
        }
    }

    public void show() {
        dialog.show();
    }

    public interface SelectListener {
        void onMusicSelected(String musicMid);
    }
}
