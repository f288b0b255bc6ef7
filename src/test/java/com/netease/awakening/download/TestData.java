package com.netease.awakening.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.awakeing.db.DbHelper;
import com.netease.awakeing.db.DownloadMusicDao;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.host.Host;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Test data for the download, listen, history and list tests: records, files, network, a clean database, rows. */
public final class TestData {
    private TestData() {
    }

    /** The database helper outlives a test, so each test starts by emptying the tables it reads. */
    public static void clearTables() {
        SQLiteDatabase db = DbHelper.getInstance().getWritableDatabase();
        for (String table : new String[]{"download_music", "music_collection", "music_play_record"}) {
            db.delete(table, null, null);
        }
    }

    /** Sets the active network: a ConnectivityManager type, or null for none. */
    public static void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Adds a download record; with bytes > 0 a file of that length is written for it. */
    public static DownloadMusicDao.DownloadTask record(String pid, String mid, int status, long size, int bytes) throws IOException {
        DownloadMusicDao.DownloadTask task = new DownloadMusicDao.DownloadTask();
        task.taskId = MusicKeyUtil.buildMusicKey(pid, mid);
        task.pid = pid;
        task.mid = mid;
        task.pTitle = "Album " + pid;
        task.mTitle = "Track " + mid;
        task.downloadUrl = "http://127.0.0.1:1/" + mid + ".mp3";
        task.filePath = StoragePaths.MUSIC_DOWNLOAD_DIR + mid + ".mp3";
        task.size = size;
        task.downloadSize = bytes;
        task.downloadStatus = status;
        if (bytes > 0) {
            new File(StoragePaths.MUSIC_DOWNLOAD_DIR).mkdirs();
            FileOutputStream out = new FileOutputStream(task.filePath);
            out.write(new byte[bytes]);
            out.close();
        }
        DownloadMusicDao.getInstance().insert(task);
        return task;
    }

    /** Enters the list's edit mode and taps its first row once the rows show their check boxes. */
    public static void selectFirstRowInEditMode(View editButton, final RecyclerView list) {
        editButton.performClick();
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildAt(0).findViewById(R.id.select_cb).getVisibility() == View.VISIBLE;
            }
        });
        list.getChildAt(0).performClick();
    }

    /** Waits until the list's rows, from the given one on, show these titles (R.id.title_tv). */
    public static void untilTitles(final RecyclerView list, final int from, final String... titles) {
        final List<String> shown = new ArrayList<>();
        try {
            Host.until(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    shown.clear();
                    for (int i = from; i < list.getChildCount(); i++) {
                        shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
                    }
                    return shown.equals(Arrays.asList(titles));
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("rows show " + shown, e);
        }
    }

    /** Clicks an item of the popup menu shown last (the support PopupMenu shows it in a PopupWindow). */
    public static void clickPopupItem(int position) {
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        list.performItemClick(null, position, position);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
