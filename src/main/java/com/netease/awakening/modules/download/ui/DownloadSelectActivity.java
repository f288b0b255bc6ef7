/*
 * Lets the user pick tracks from a passed list of MusicInfo and queue the chosen ones for
 * download. start puts the list into the intent, and initListeners reads it back, closing the
 * screen when it is absent. Before the adapter is built, DownloadTasks is asked which items are
 * already downloaded. The adapter reports selection changes through refresh, which updates both
 * buttons. The download button asks for storage permission, then starts each selected track and
 * closes the screen.
 */
package com.netease.awakening.modules.download.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakening.R;
import com.netease.awakening.download.DownloadUtil;
import com.netease.awakening.modules.audio.adapter.DownloadSelectAdapter;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.task.DownloadTasks;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadSelectActivity extends BasePermissionActivity implements View.OnClickListener
    , OnItemClickListener, SelectListener {

  @BindView(R.id.recycler_view)
  protected RecyclerView recyclerView;
  @BindView(R.id.select_all_btn)
  protected TextView    selectAllBtn;
  @BindView(R.id.download_btn)
  protected TextView    downloadBtn;

  /**
   * Null until initListeners reads the intent; the adapter stays null until the downloaded-state
   * query returns.
   */
  private List<MusicInfo> musicList;
  private DownloadSelectAdapter adapter;


  public static void start(Context context, ArrayList<MusicInfo> musicList) {
    Intent intent = new Intent(context, DownloadSelectActivity.class);
    // This key must match the one read back in initListeners.
    intent.putParcelableArrayListExtra("key_music_list", musicList);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_music_download_select;
  }

  @Override
  protected void initData() {
    setTitle("");
    toolbar.setNavigationIcon(null);

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
        .size(DensityUtils.dp2px(this, 4))
        .colorResId(R.color.trans)
        .build());

    // Stays disabled until refresh sees a selection.
    downloadBtn.setEnabled(false);
    selectAllBtn.setOnClickListener(this);
    downloadBtn.setOnClickListener(this);
  }

  @Override
  protected void initListeners() {
    musicList = getIntent().getParcelableArrayListExtra("key_music_list");
    if (musicList == null) {
      finish();
      return;
    }

    // The boolean list is handed to the adapter together with musicList; the adapter and its
    // listeners are attached only in this callback.
    DownloadTasks.queryDownloadedList(musicList, new ResultCallback<List<Boolean>>() {
      @Override
      public void onResult(List<Boolean> result) {
        adapter = new DownloadSelectAdapter(DownloadSelectActivity.this, musicList, result);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(DownloadSelectActivity.this);
        adapter.setSelectListener(DownloadSelectActivity.this);
      }
    });
  }

  @Override
  public void onItemClick(View view, int position) {
    adapter.toggleSelection(position);
  }

  /**
   * Selection callback from the adapter. With e.g. 3 tracks selected, the button shows the count
   * string for 3 and is enabled; with none it shows the plain label and is disabled.
   */
  @Override
  public void refresh() {
    if (adapter.hasSelection()) {
      downloadBtn.setText(getString(R.string.music_collection_select_download_count, adapter.getSelectedCount()));
      downloadBtn.setEnabled(true);
    } else {
      downloadBtn.setText(R.string.music_collection_select_download_sure);
      downloadBtn.setEnabled(false);
    }

    selectAllBtn.setText(adapter.isAllSelected() ? R.string.cancel_select_all : R.string.select_all);
  }



  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.select_all_btn:
        // Guarded because the adapter does not exist until the downloaded-state query returns.
        if (adapter != null) {
          adapter.toggleSelectAll();
        }
        break;
      case R.id.download_btn:
        requestStoragePermission(new PermissionCallback() {
          @Override
          public void onGranted() {
            List<Integer> positions = adapter.getSelectedPositions();
            for (Integer pos : positions) {
              // Positions past the end of the list are skipped instead of throwing.
              if (pos < musicList.size()) {
                DownloadUtil.startDownload(musicList.get(pos));
              }
            }

            // Closes only after every download has been handed off; on denial the screen stays
            // open.
            finish();
          }

          @Override
          public void onDenied() {
            ToastUtil.showShortToastByResId(DownloadSelectActivity.this, R.string.permission_storage_err);
          }
        });
        break;
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_music_download_select, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_cancel) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void finish() {
    super.finish();
    // Because finish is overridden here, every exit path, including the cancel menu item and the
    // download button, slides the screen out toward the bottom.
    overridePendingTransition(0, R.anim.slide_out_to_bottom);
  }
}
