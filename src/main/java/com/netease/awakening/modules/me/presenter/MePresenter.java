/*
 * Drives the Me page. It loads the user's profile through UserInfoPresenter, and the download
 * count and cache size through CacheSizeLoader, then passes each result to the matching view.
 * initCallbacks builds the callbacks for those helpers first, and the helpers are then created
 * with them. A download listener stays registered with the download manager from construction
 * until release.
 */
package com.netease.awakening.modules.me.presenter;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.me.callback.MeCountView;
import com.netease.awakening.modules.me.model.CacheSizeLoader;
import com.netease.awakening.modules.user.contract.UserInfoCallback;
import com.netease.awakening.modules.user.presenter2.UserInfoPresenter;
import com.netease.vopen.download.DownloadListener2;
import com.netease.vopen.download.ListenerAdapter;

public class MePresenter {

    public interface MeCallback {
        void onCount(int count);
        void onCacheSize(long size);
    }

    private MeCountView view = null;
    private CacheSizeLoader cacheLoader = null;

    private UserInfoCallback userView = null;
    private UserInfoPresenter userPresenter = null;
    private DownloadListener2 dataListener;

    private MeCallback apiCallback = null;
    private UserInfoPresenter.UserInfoCallback userPresenterCallback = null;

    public MePresenter(MeCountView view, UserInfoCallback userView) {
        // This call must come first, because the loader and the user presenter below receive
        // apiCallback and userPresenterCallback, which are still null before it runs.
        initCallbacks();

        this.view = view;
        this.userView = userView;

        cacheLoader = new CacheSizeLoader(apiCallback);
        userPresenter = new UserInfoPresenter(userPresenterCallback);

        // Every finished download reloads the count, so the shown number follows the download
        // manager until release.
        DownloadManager2.getInstance().addListener(dataListener);
    }

    /**
     * Each callback checks its view for null before forwarding, so with no view the result is
     * simply dropped.
     */
    private void initCallbacks() {
        userPresenterCallback = new UserInfoPresenter.UserInfoCallback() {
            @Override
            public void onUserInfo(UserInfoBean userInfo) {
                if (userView != null) {
                    userView.onUserInfoLoaded(userInfo);
                }
            }

            @Override
            public void onOwnUserInfo(UserInfoBean userInfo) {
                // The own profile is saved to the account store before the view is told about it.
                AccountManager.getInstance().saveUserInfo(userInfo);

                if (userView != null) {
                    userView.onUserInfoSaved(userInfo);
                }
            }

            @Override
            public void onError(String msg) {
                if (userView != null) {
                    userView.onUserInfoFailed(msg);
                }
            }

            @Override
            public void onNewMsgCount(int count) {
                if (userView != null) {
                    userView.onStateChanged(count);
                }
            }
        };
        apiCallback = new MeCallback() {
            @Override
            public void onCount(int count) {
                if (view != null) {
                    view.setDownloadCount(count);
                }
            }

            @Override
            public void onCacheSize(long size) {
                if (view != null) {
                    view.setCacheSize(size);
                }
            }
        };

        // Only the finish event is overridden.
        dataListener = new ListenerAdapter() {

            @Override
            public void onFinish(String id, String contentId) {
                loadCount();
            }
        };

    }

    public void loadUserInfo(String accountId) {
        userPresenter.requestUserInfo(accountId);
    }

    public void reloadUserInfo() {
        loadUserInfo("");
    }

    public void logout() {
        userPresenter.requestNewMsgCount();
    }

    public void calculateCacheSize() {
        //计算缓存
        cacheLoader.calculateCacheSize(BaseApplication.getInstance());
    }

    public void loadCount() {
        cacheLoader.loadCount();
    }

    /**
     * Without this call the download manager keeps the listener registered, and through it this
     * presenter and its views. loadCount would then keep running after every finished download.
     */
    public void release() {
        DownloadManager2.getInstance().removeListener(dataListener);
    }
}
