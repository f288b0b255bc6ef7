/*
 * Shows the text that goes with an audio item as a scrolling list of lines, with play/pause and
 * close in the toolbar and a button to write an idea about it. initListeners reads the MusicInfo
 * from the intent, fills the header and, once storage permission is granted, asks LocalMusicTasks
 * for a saved local copy. If there is none, downloadTxt fetches the file with DownloadClient and
 * records its path. loadTxt then reads the lines on an io thread and gives them to MusicTxtAdapter
 * on the main thread. The loading, empty, error and content states come from the base activity's
 * show methods.
 */
package com.netease.awakening.modules.audio.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.base.ui.BasePermissionActivity;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakening.R;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.modules.audio.adapter.MusicTxtAdapter;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.column.bean.ColumnMusicInfo;
import com.netease.awakening.modules.idea.ui.SendIdeaActivity;
import com.netease.awakening.task.LocalMusicTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.awakening.util.encoding.TextFileReader;
import com.netease.vopen.download.DownloadClient;
import com.netease.vopen.callback.TaskListener;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.utils.log.Logger;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 音乐文本页
 */
public class MusicTxtActivity extends BaseMusicPlayerActivity {

    private static final String TAG = MusicTxtActivity.class.getSimpleName();

    @BindView(R.id.album_name_tv)
    protected TextView albumNameTv;

    @BindView(R.id.author_tv)
    protected TextView authorTv;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;

    @BindView(R.id.write_cmt_view)
    protected TextView mWriteCmttv;

    private MusicTxtAdapter adapter;

    private MusicInfo musicInfo;

    /**
     * Defaults to true when the extra is missing, so the comment button is hidden only when
     * startForColumn passes false.
     */
    private boolean musicBought;//专辑音频是否购买

    public static void start(Context context, MusicInfo musicInfo) {
        Intent intent = new Intent(context, MusicTxtActivity.class);
        intent.putExtra("key_music_info", musicInfo);
        context.startActivity(intent);
    }

    /**
     * Uses the same key as start; initListeners and onWriteCmtClick tell the two kinds apart with
     * an instanceof check.
     */
    public static void startForColumn(Context context, ColumnMusicInfo musicInfo, boolean muiscBought) {
        Intent intent = new Intent(context, MusicTxtActivity.class);
        intent.putExtra("key_music_info", musicInfo);
        intent.putExtra("key_music_buy", muiscBought);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_txt;
    }

    @Override
    protected void initData() {
        // Removes the back arrow; the page is closed through the close menu action instead.
        toolbar.setNavigationIcon(null);
        // Stays hidden until loadTxt has at least one line to show.
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new MusicTxtAdapter();
        recyclerView.setAdapter(adapter);

        // Retry downloads again directly, skipping the local-copy lookup in requestTxtUrl.
        setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadTxt();
            }
        });
    }

    @Override
    protected void initListeners() {
        musicInfo = getIntent().getParcelableExtra("key_music_info");

        musicBought = getIntent().getBooleanExtra("key_music_buy", true);

        // Without a MusicInfo there is nothing to show or download, so the page goes to the empty
        // state with a blank title.
        if (musicInfo == null) {
            setTitle("");
            showEmpty();
            return;
        }

        setTitle(musicInfo.getMovieTitle());

        albumNameTv.setText(musicInfo.getPlayTitle());
        authorTv.setText(getString(R.string.music_collection_author, musicInfo.getAuthor()));

        // Hides the comment button only for column items that have not been bought.
        if (musicInfo instanceof ColumnMusicInfo) {
            if (!musicBought) {
                mWriteCmttv.setVisibility(View.GONE);
            }
        }

        // No text URL means empty state, and no storage permission is requested.
        if (TextUtils.isEmpty(musicInfo.getTxtUrl())) {
            showEmpty();
            return;
        }

        // The saved copy and the download target both live on storage. A denial only shows a
        // toast, so the page does not move on to loading.
        requestStoragePermission(new BasePermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                requestTxtUrl();
            }

            @Override
            public void onDenied() {
                ToastUtil.showShortToastByResId(MusicTxtActivity.this, R.string.permission_storage_err);
            }
        });

    }

    /**
     * Rebuilds the menu on every playback change so onPrepareOptionsMenu can swap the play and
     * pause icons.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        supportInvalidateOptionsMenu();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Requires menu_music_txt to contain action_play_pause; findItem returns null otherwise.
        MenuItem item = menu.findItem(R.id.action_play_pause);
        item.setIcon(MusicPlayerManager.getInstance().isPlaying() ?
                R.drawable.icon_toolbar_music_pause : R.drawable.icon_toolbar_music_play);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_music_txt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // 播放、暂停
            case R.id.action_play_pause:
                // Toggles based on the player's current state. The icon then follows through
                // onPlaybackStateChanged instead of being set here.
                if (MusicPlayerManager.getInstance().isPlaying()) {
                    MusicPlayerManager.getInstance().pause();
                } else {
                    MusicPlayerManager.getInstance().play();
                }
                break;
            case R.id.action_close:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @OnClick({R.id.write_cmt_view})
    protected void onWriteCmtClick() {
        if (musicInfo == null) {
            return;
        }
        // A user who is not logged in is sent to login, and the idea page is not opened.
        if (!AccountManager.getInstance().isLoggedIn()) {
            RouteLauncher.openLogin();
            return;
        }
        // Column items are keyed by their column content id with type 2; other items are keyed by
        // their mid.
        if (musicInfo instanceof ColumnMusicInfo) {
            SendIdeaActivity.startWithType(String.valueOf(((ColumnMusicInfo) musicInfo).getColumnContentId()), 2);
        } else {
            SendIdeaActivity.start(musicInfo.getMid());
        }
    }


    private void requestTxtUrl() {
        if (musicInfo == null) {
            return;
        }

        // The same 1 is passed to saveLocalPath after a download, so a later visit finds the saved
        // path here. An empty result means nothing is saved yet, so the file is downloaded.
        LocalMusicTasks.loadLocalPath(musicInfo.getPid(), musicInfo.getMid(), 1, new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                if (TextUtils.isEmpty(s)) {
                    downloadTxt();
                } else {
                    loadTxt(s);
                }
            }
        });
    }

    private void downloadTxt() {
        if (musicInfo == null) {
            return;
        }

        showLoading();

        // The file name is the title with / and \ replaced by _, then _, the current millis and
        // .txt. For example, a title "A/B" becomes "A_B_<millis>.txt", so every download writes a
        // new file. String.valueOf turns a null title into "null".
        DownloadClient.getInstance().newRequest()
                .url(musicInfo.getTxtUrl())
                .path(StoragePaths.TXT_DOWNLOAD_DIR + String.valueOf(musicInfo.getMovieTitle()).replaceAll("[/\\\\]", "_") + "_" + System.currentTimeMillis() + ".txt")
                .bindTo(this)
                .start(new TaskListener() {
                    @Override
                    public void onStart(long size) {
                        Logger.d(TAG, "download txt onStart");
                    }

                    @Override
                    public void onCancel() {
                        Logger.d(TAG, "download txt onCancel");
                        // Cancel and failure both end in the error state, where the retry listener
                        // can start a new download.
                        showError();
                    }

                    @Override
                    public void onFinish(String txtPath) {
                        Logger.d(TAG, "download txt onFinish :" + txtPath);
                        // The path is saved after the download finishes so the next visit reads
                        // the local copy instead of downloading again.
                        loadTxt(txtPath);

                        if (musicInfo != null) {
                            LocalMusicTasks.saveLocalPath(musicInfo.getPid(), musicInfo.getMid(), 1, txtPath);
                        }
                    }

                    @Override
                    public void onProgress(long progress, long size) {
                        Logger.d(TAG, "download txt onProgress :" + progress + " / " + size);
                    }

                    @Override
                    public void onFailure(String s) {
                        Logger.d(TAG, "download txt onFailure");
                        showError();
                    }
                });
    }

    private void loadTxt(final String txtPath) {
        // The file is read on an io thread and the result is handled on the main thread, where the
        // views may be touched.
        Observable.create(new Observable.OnSubscribe<List<String>>() {
            @Override
            public void call(Subscriber<? super List<String>> subscriber) {
                subscriber.onNext(TextFileReader.readLines(txtPath));
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> strings) {
                // A null or empty read is shown as an error, not as an empty page, so the user can
                // retry.
                if (strings == null || strings.isEmpty()) {
                    showError();
                } else {
                    showContent();
                    Logger.d(TAG, "txt size :" + strings.size());
                    adapter.setTexts(strings);

                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
