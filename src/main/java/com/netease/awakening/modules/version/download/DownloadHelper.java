/*
 * Downloads an update APK through the system DownloadManager, finds the finished file again by its
 * download id, and opens the package installer on it. startDownload records the enqueued id and
 * its version in UpdatePrefs, which callers read back to pass to getDownloadedUri or
 * installDownload.
 */
package com.netease.awakening.modules.version.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.prefs.UpdatePrefs;

import java.io.File;
import java.net.URI;

public class DownloadHelper {

    public static void startDownload(String url, String title, String content, String fileName, String version) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Either Wi-Fi or mobile data may carry the download, but not while roaming; the
        // notification shows while it runs.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The file lands in the app's external files Downloads directory under the given name.
        request.setDestinationInExternalFilesDir(BaseApplication.getInstance(), Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(title);
        request.setDescription(content);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager manager = (DownloadManager) (BaseApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE));
        if (manager != null) {
            // The id and version are stored only when a manager exists and the request was queued,
            // pairing the saved version with this download.
            long id = manager.enqueue(request);
            UpdatePrefs.saveDownloadVersion(version);
            UpdatePrefs.saveDownloadId(id);
        }
    }

    // 获得下载后的URI
    public static Uri getDownloadedUri(long downloadId) {
        // Yields null unless the download's row exists, its status is successful and the local
        // file is still on disk, so a deleted APK gives null even after a successful download.
        Uri file = null;
        DownloadManager manager = (DownloadManager) BaseApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            Cursor cursor = manager.query(query);
            if (cursor != null) {
                if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    file = Uri.parse(uriString);
                }
                cursor.close();
            }
        }
        if (file != null && !new File(file.getPath()).exists()) {
            return null;
        }
        return file;
    }

    public static void installDownload(long downloadId) {
        Uri file = getDownloadedUri(downloadId);
        if (file != null) {
            install(file);
        }
    }

    public static void install(Uri uri) {
        // NEW_TASK is set on both paths because the activity is started from the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fUri = FileProvider.getUriForFile(BaseApplication.getInstance(), "com.netease.awakening.fileprovider", new File(URI.create(uri.toString())));
            intent.setDataAndType(fUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        BaseApplication.getInstance().startActivity(intent);
    }
}
