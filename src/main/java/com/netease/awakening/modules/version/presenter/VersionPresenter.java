/*
 * Checks for a newer app version and, from the returned VersionBean, shows nothing, an optional
 * update dialog or a forced one. checkUpdate triggers VersionApi, whose results land in
 * onVersionLoaded or onError. Versions are compared part by part as numbers against the installed
 * version. If the same version's APK was already downloaded and is still on disk, an install
 * dialog replaces the download dialog, and a forced update closes the app whichever button is
 * pressed.
 */
package com.netease.awakening.modules.version.presenter;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.prefs.UpdatePrefs;
import com.netease.awakeing.utils.AppInfo;
import com.netease.awakening.modules.version.beans.VersionBean;
import com.netease.awakening.modules.version.api.VersionApi;
import com.netease.awakening.modules.version.download.DownloadHelper;
import com.netease.awakening.modules.version.view.ApkUpdateView;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.awakeing.view.CommonDialog;
import com.netease.vopen.text.StringUtils;

public class VersionPresenter implements VersionApi.Callback {
    private ApkUpdateView view = null;
    private VersionApi versionApi = null;

    public VersionPresenter(ApkUpdateView view) {
        this.view = view;
        versionApi = new VersionApi(this);
    }

    public void checkUpdate() {
        versionApi.requestVersion();
    }

    @Override
    public void onVersionLoaded(final VersionBean bean) {
        // Example: installed 1.2.0, latest 1.3.0, alert 1.2.0, min 1.1.0 gives no early return,
        // showAlert true since 1.2.0 >= 1.2.0, and force false since 1.1.0 is not above 1.2.0. An
        // empty latest version never counts as up to date; an empty or older alert version shows
        // no dialog and leaves the view undismissed.
        String ver = AppInfo.getClientVersion(BaseApplication.getInstance());
        // 最新版本 <= 当前版本,不升级
        boolean noNeedUpdate = !StringUtils.isEmpty(bean.getVersion()) && compareVersion(bean.getVersion(), ver) <= 0;
        if (noNeedUpdate) {
            view.dismiss();
            return;
        }

        // 弹窗升级, 提醒升级版本 >= 本版本
        boolean showAlert = !StringUtils.isEmpty(bean.getAlertVersion()) && compareVersion(bean.getAlertVersion(), ver) >= 0;
        if (showAlert) {

            // 强制升级, 最低版本 > 本版本
            final boolean force = !StringUtils.isEmpty(bean.getMin()) && compareVersion(bean.getMin(), ver) > 0;

            // A saved download counts only if it was for exactly this latest version; an APK kept
            // from an older release falls through to the download dialog.
            String downloadedVer = UpdatePrefs.getDownloadVersion();
            if (!TextUtils.isEmpty(downloadedVer) && downloadedVer.equals(bean.getVersion())) {
                Uri uri = DownloadHelper.getDownloadedUri(UpdatePrefs.getDownloadId());
                if (uri != null) {
                    showInstallDialog(uri, force);
                    return;
                }
            }

            showUpdateDialog(bean, force);
        }
    }

    @Override
    public void onError(String msg) {
        if (view != null) {
            view.showTip(msg);
        }
    }

    private void showUpdateDialog(final VersionBean bean, final boolean force) {
        // No dialog is built unless a live, non-finishing activity can host it.
        if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
            return;
        }
        // A forced update makes the dialog non-cancelable and relabels both buttons, so the only
        // ways out are updating or leaving the app.
        CommonDialog.Builder builder = new CommonDialog.Builder(view.getActivity())
                .setTitle(bean.getTitle())
                .setMessage(bean.getContent())
                .setCancelable(!force)
                .setPositiveButton(force ? "更新" : "现在升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The APK is named from the version, e.g. "awakening1.3.0.apk" for 1.3.0;
                        // a forced update exits right after enqueueing and leaves the transfer to
                        // the system DownloadManager.
                        DownloadHelper.startDownload(bean.getAppurl(), bean.getTitle(), bean.getContent(), "awakening" + bean.getVersion() + ".apk", bean.getVersion());
                        if (force) {
                            exitApp();
                        }
                    }
                })
                .setNegativeButton(force ? "退出应用" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (force) {
                            exitApp();
                        }
                    }
                });
        builder.show();
    }

    private void showInstallDialog(final Uri uri, final boolean force) {
        if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
            return;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(view.getActivity())
                .setTitle("升级提示")
                .setMessage("新版本安装包已下载，是否马上安装？")
                .setCancelable(!force)
                .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The installer is opened in a new task before a forced update exits the
                        // app.
                        DownloadHelper.install(uri);
                        if (force) {
                            exitApp();
                        }
                    }
                })
                .setNegativeButton(force ? "退出应用" : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (force) {
                            exitApp();
                        }
                    }
                });
        builder.show();
    }

    private void exitApp() {
        // Without a usable activity the process is killed outright; inside MainActivity only that
        // activity is finished; any other activity also ends in System.exit.
        if (view == null || view.getActivity() == null || view.getActivity().isFinishing()) {
            System.exit(0);
        } else if (view.getActivity() instanceof MainActivity) {
            view.getActivity().finish();
        } else {
            System.exit(0);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.0"; a
     * missing part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // Example: "1.2" against "1.2.1" runs three rounds, comparing 1 with 1, 2 with 2, then 0
        // with 1, and returns -1.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = Integer.compare(versionPart(pa, i), versionPart(pb, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        // A part that is not a plain integer after trimming, such as "2-beta", makes
        // Integer.parseInt throw NumberFormatException.
        return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
    }

    public void cancel() {
        if (versionApi != null) {
            // Delegates to the cancel that VersionApi inherits from BaseNetCallback.
            versionApi.cancel();
        }
    }
}
