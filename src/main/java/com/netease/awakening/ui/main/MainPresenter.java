/*
 * Serves MainActivity: it loads the user profile through a UserInfoPresenter and counts downloads
 * for the DownloadCountCallback. The constructor registers a listener on the shared
 * DownloadManager2, so each finished download triggers a recount. release must be called to
 * destroy the user presenter and unregister that listener.
 */
package com.netease.awakening.ui.main;

import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.user.presenter2.UserInfoPresenter;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.download.ListenerAdapter;

public class MainPresenter {

    private DownloadCountCallback view;

    private UserInfoPresenter userModel;

    private DownloadListener2 downloadListener;

    public MainPresenter(DownloadCountCallback view) {
        userModel = null;
        this.view = view;
        userModel = new UserInfoPresenter(null);
        downloadListener = new ListenerAdapter() {
            @Override
            public void onFinish(String duid, String magId) {
                fetchDownloadCount();
            }
        };

        DownloadManager2.getInstance().addListener(downloadListener);
    }

    public void loadUser() {
        userModel.requestUserInfo("");
    }

    public void fetchDownloadCount() {
        DownloadTasks.loadDownloadCount(new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer count) {
                // The count goes to the view as loadDownloadCount delivers it.
                view.updateDownloadCount(count);
            }
        });
    }

    public void release() {
        userModel.destroy();
        DownloadManager2.getInstance().removeListener(downloadListener);
    }
}
