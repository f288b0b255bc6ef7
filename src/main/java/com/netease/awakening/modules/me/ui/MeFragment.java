/*
 * Builds a profile screen with a top area that swaps between a logged-out view and a user-info
 * view. It has rows that open ideas, likes, account, bought columns, downloads, cache cleaning and
 * about, and two switches for playing and downloading over mobile data. MePresenter reports counts
 * through MeCountView and user data through UserInfoCallback. An account listener held from
 * onCreateView to onDestroyView swaps the top view on login and logout. Turning a 4G switch on
 * writes SettingsStore only after a confirm dialog, and each logout passes through a confirm
 * dialog.
 */
package com.netease.awakening.modules.me.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakeing.view.CommonDialog;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.column.ui.ColumnListActivity;
import com.netease.awakening.modules.download.ui.DownloadActivity;
import com.netease.awakening.modules.me.callback.MeCountView;
import com.netease.awakening.modules.me.presenter.MePresenter;
import com.netease.awakening.modules.user.contract.UserInfoCallback;
import com.netease.awakening.pay.ui.MyAccountActivity;
import com.netease.awakening.ui.main.MainActivity;
import com.netease.awakening.view.LoginTopView;
import com.netease.awakening.view.SettingItemView;
import com.netease.awakening.view.UnLoginTopView;
import com.netease.vopen.utils.file.FileHelper;
import com.netease.vopen.utils.network.NetworkUtils;
import com.netease.vopen.utils.ToastUtil;

import java.io.File;

public class MeFragment extends BaseFragment implements View.OnClickListener, AccountListener
        , MeCountView, UserInfoCallback, LoginTopView.ActionClickListener {

    @BindView(R.id.top_content)
    protected FrameLayout topContent = null;
    /**
     * Not bound by the binder; created in code by showLoginView and compared by identity in
     * onClick, so it stays null while the user-info view is shown.
     */
    private UnLoginTopView loginView = null;
    /**
     * Created by showUserInfoView; it stays null until the first logged-in display, which is why
     * onUserInfoSaved checks it.
     */
    private LoginTopView userInfoView = null;

    @BindView(R.id.setting_my_idea)
    protected SettingItemView myIdeaView = null;
    @BindView(R.id.setting_my_download)
    protected SettingItemView myDownloadView = null;
    @BindView(R.id.setting_my_store)
    protected SettingItemView myStoreView = null;
    @BindView(R.id.setting_my_account)
    protected SettingItemView myAccountView = null;
    @BindView(R.id.setting_my_bought)
    protected SettingItemView myBoughtView = null;

    @BindView(R.id.setting_play_with_4g)
    protected SettingItemView playerWith4GView = null;
    @BindView(R.id.setting_download_with_4g)
    protected SettingItemView downloadWith4GView = null;

    @BindView(R.id.settingclean_cache)
    protected SettingItemView cleanView = null;
    @BindView(R.id.setting_about_us)
    protected SettingItemView aboutView = null;

    @BindView(R.id.setting_logout)
    protected TextView logoutView = null;

    private MePresenter presenter = null;
    /**
     * Last size passed to setCacheSize; zero suppresses the clean-cache dialog, and it is reset to
     * zero after a clean.
     */
    private long cacheSize = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onResume and the view callbacks use it.
        presenter = new MePresenter(this, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so onLogin and onLogout only run while the
        // bound views they replace exist.
        AccountListenerRegistry.getInstance().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the stored play setting and reloads counts each time the fragment resumes, so
        // the switch and row info match the current store.
        refreshPlayWith4G();
        presenter.loadCount();

        refreshUserData();
    }

    /**
     * Public entry point; the presenter null check covers calls before onCreate, and nothing is
     * reloaded while logged out.
     */
    public void refreshUserData() {
        if (presenter != null && AccountManager.getInstance().isLoggedIn()) {
            presenter.logout();
            presenter.reloadUserInfo();
        }
    }

    /**
     * Showing a hidden fragment does not call onResume, so the play switch is resynced here as
     * well.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshPlayWith4G();
        }
    }

    private void refreshPlayWith4G() {
        // Only the play switch is resynced; the download switch is set once in initData.
        playerWith4GView.setSwitchStatus(SettingsStore.isPlayWith4g());
    }

    @Override
    protected void initData() {
        getActivity().setTitle("我的");

        // Picks the initial top view from the login state; onLogin and onLogout switch it later.
        boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
        if (!isLoggedIn) {
            showLoginView();
        } else {
            showUserInfoView();
        }

        logoutView.setOnClickListener(this);

        // Statuses are set before the listeners below are attached, so filling in stored values
        // does not run the toggle handlers.
        playerWith4GView.setSwitchStatus(SettingsStore.isPlayWith4g());
        downloadWith4GView.setSwitchStatus(SettingsStore.isDownloadWith4g());

        playerWith4GView.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onPlayWith4GToggled(isChecked);
            }
        });

        downloadWith4GView.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onDownloadWith4GToggled(isChecked);
            }
        });

        // userInfoView is only non-null here when the logged-in branch above created it, matching
        // the isLoggedIn check.
        UserInfoBean infoBean = AccountManager.getInstance().getUserInfo();
        if (AccountManager.getInstance().isLoggedIn() && infoBean != null) {
            userInfoView.setDate(infoBean);
        }

        myIdeaView.setOnClickListener(this);
        myStoreView.setOnClickListener(this);
        myAccountView.setOnClickListener(this);
        myBoughtView.setOnClickListener(this);
        myDownloadView.setOnClickListener(this);
        cleanView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Fetches user info only when a login exists but no info is cached.
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo() == null) {
            presenter.loadUserInfo("");
        }

        // The result arrives through setCacheSize, which stores it in cacheSize and fills the
        // clean row.
        presenter.calculateCacheSize();

        if (AccountManager.getInstance().isLoggedIn()) {
            presenter.logout();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; loginView is null while logged in, so that branch cannot
        // match then.
        if (v == loginView) {
            RouteLauncher.openLogin();
        } else if (v == logoutView) {
            logout();
        } else if (v == myIdeaView) {
            // Ideas, account and bought columns need a login and open the login screen otherwise;
            // likes and downloads open without one.
            if (AccountManager.getInstance().isLoggedIn()) {
                // MeIdeaActivity.start adds FLAG_ACTIVITY_NEW_TASK, which lets it start from this
                // application context.
                MeIdeaActivity.start(BaseApplication.getInstance(), "");
            } else {
                RouteLauncher.openLogin();
            }
        } else if (v == myStoreView) {
            UserLikeActivity.start(BaseApplication.getInstance(), "");
        } else if (v == myAccountView) {
            if (AccountManager.getInstance().isLoggedIn()){
                MyAccountActivity.start(getActivity());
            }else{
                RouteLauncher.openLogin();
            }

        } else if (v == myBoughtView) {
            // 已购专栏列表
            if (AccountManager.getInstance().isLoggedIn()) {
                ColumnListActivity.start(getActivity(), 2);
            } else {
                RouteLauncher.openLogin();
            }
        } else if (v == myDownloadView) {
            DownloadActivity.start(getActivity());

        } else if (v == cleanView) {
            // With a zero size nothing happens, so the dialog only appears after setCacheSize has
            // reported a nonzero size.
            if (cacheSize != 0) {
                new CommonDialog.Builder(getActivity())
                  .setTitle(R.string.clean_cache)
                  .setPositiveButton(R.string.delete,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes the image cache directory, then the external cache directory
                            // when it can be reached.
                            FileHelper.deleteFile(new File(StoragePaths.IMAGE_CACHE_DIR));
                            // getExternalCacheDir exists from API 8, the first level above
                            // ECLAIR_MR1; the getActivity check skips it once the fragment is
                            // detached.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 && getActivity() != null) {
                                FileHelper.deleteFile(getActivity().getExternalCacheDir());
                            }
                            // Recomputes the size, reported through setCacheSize.
                            presenter.calculateCacheSize();
                            // The toast formats cacheSize as it stands when this line runs.
                            String tip = String.format(getString(R.string.clear_su), "" + FileHelper.formatFileSize(cacheSize));
                            ToastUtil.showLongToast(BaseApplication.getInstance(), tip);

                            // Reset after the toast so a second tap shows no dialog until
                            // setCacheSize stores a new nonzero size.
                            cacheSize = 0;
                            dialog.dismiss();
                        }
                    })
                  .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                  .show();

            }

        } else if (v == aboutView) {
            AboutActivity.start(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountListenerRegistry.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears down the fragment.
        presenter.release();
        super.onDestroy();
    }

    /**
     * Replaces whatever is in topContent with a fresh logged-out view and hides the logout row.
     */
    private void showLoginView() {
        topContent.removeAllViews();
        loginView = new UnLoginTopView(App.getInstance());
        loginView.setOnClickListener(this);
        topContent.addView(loginView);
        logoutView.setVisibility(View.GONE);
    }

    /**
     * Replaces topContent with a fresh user-info view wired to the message and edit callbacks, and
     * shows the logout row.
     */
    private void showUserInfoView() {
        topContent.removeAllViews();
        userInfoView = new LoginTopView(App.getInstance());
        userInfoView.setOnActionClickListener(this);
        topContent.addView(userInfoView);
        logoutView.setVisibility(View.VISIBLE);
    }

    /**
     * After a login the fresh user-info view holds no data, so user info is reloaded from the
     * presenter.
     */
    @Override
    public void onLogin() {
        showUserInfoView();
        presenter.reloadUserInfo();
    }

    @Override
    public void onLogout() {
        showLoginView();
    }

    @Override
    public void setDownloadCount(int count) {
        // Zero shows an empty label; for example, 3 shows "3".
        myDownloadView.setRightInfo(count == 0 ? "" : count + "");
    }

    @Override
    public void setCacheSize(long size) {
        cacheSize = size;
        // Stores the size for the clean dialog and shows it formatted on the clean row.
        cleanView.setRightInfo( "" + FileHelper.formatFileSize(size));
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean userInfo) {

    }

    @Override
    public void onUserInfoSaved(UserInfoBean userInfo) {
        if (userInfoView != null) {
            userInfoView.setDate(userInfo);
        }
    }

    @Override
    public void onUserInfoFailed(String msg) {
        // On failure the cached info, if any, is shown again before the message toast.
        if (AccountManager.getInstance().isLoggedIn() && AccountManager.getInstance().getUserInfo() != null) {
            userInfoView.setDate(AccountManager.getInstance().getUserInfo());
        }
        ToastUtil.showLongToast(BaseApplication.getInstance(), msg);

    }

    @Override
    public void onStateChanged(int n) {
        userInfoView.setMsgNumber(n);
    }
    @Override
    public void onMsgClick(View v) {
        MsgActivity.start(getActivity());
    }

    @Override
    public void onEditClick(View v) {
        // Opens the profile editor as MeInfoFragment hosted in SigFragmentActivity, with no
        // arguments.
        SigFragmentActivity.start(getActivity(), null, MeInfoFragment.class);
    }

    private void onPlayWith4GToggled(boolean toggle) {
        // Returns when the switch already matches the store, which also makes a switch reset from
        // the dismiss listener a no-op if it fires this handler.
        if (SettingsStore.isPlayWith4g() == toggle) {
            return;
        }

        if (toggle) {
            // Turning on needs confirmation; only the positive button writes the setting.
            AlertDialog prompt = new CommonDialog.Builder(getActivity())
                    .setTitle(R.string.can_play_with_4g_tips_title)
                    .setMessage(R.string.can_play_with_4g_tips_message)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingsStore.setPlayWith4g(true);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();

            // Runs after either button or any other dismissal and sets the switch to the stored
            // value: a confirm leaves it on, a cancel puts it back to off.
            prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    playerWith4GView.setSwitchStatus(SettingsStore.isPlayWith4g());
                }
            });
        } else {
            // Turning off needs no confirmation and stops current playback at once.
            SettingsStore.setPlayWith4g(false);
            MusicPlayerManager.stopPlayback();
        }
    }

    private void onDownloadWith4GToggled(boolean toggle) {
        if (SettingsStore.isDownloadWith4g() == toggle) {
            return;
        }

        if (toggle) {
            // Same confirm-then-resync pattern as the play switch; confirming also restarts
            // downloads that are not paused.
            AlertDialog prompt = new CommonDialog.Builder(getActivity())
                    .setTitle(R.string.can_download_with_4g_tips_title)
                    .setMessage(R.string.can_download_with_4g_tips_message)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingsStore.setDownloadWith4g(true);
                                    DownloadManager2.getInstance().startAllNotPaused();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .show();

            prompt.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    downloadWith4GView.setSwitchStatus(SettingsStore.isDownloadWith4g());
                }
            });
        } else {
            // waitAllNotPaused is only called while on a mobile network; on other networks
            // downloads are left as they are.
            SettingsStore.setDownloadWith4g(false);

            if (NetworkUtils.isMobileNetwork(getActivity())) {
                DownloadManager2.getInstance().waitAllNotPaused();
            }
        }
    }

    private void logout() {
        // inColumnPlaying is set only when playback is active, metadata exists and its "PREVIEW"
        // long is 0; getLong also returns 0 when the key is absent, so such metadata counts too.
        boolean inColumnPlaying = false;
        if (MusicPlayerManager.getInstance().isPlaying()) {
            MediaMetadataCompat metadataCompat = MusicPlayerManager.getInstance().getCurrentMetadata();

            if (metadataCompat != null) {
                long pid = metadataCompat.getLong("PREVIEW");
                if (pid == 0) { //0代表是收费专栏，不等与0是试听
                    inColumnPlaying = true;
                }
            }
        }

        // That case gets a separate dialog whose confirm also stops the player before logging out.
        if (inColumnPlaying) {
            new CommonDialog.Builder(getActivity())
                    .setTitle(R.string.logout_column_tip)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MusicPlayerManager.getInstance().stop();
                                    // The host must be a MainActivity here, or the cast below
                                    // throws; its login state is updated alongside the account.
                                    AccountManager.getInstance().logout();
                                    ((MainActivity) getActivity()).setLoginState(false);

                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                    .show();
        } else {
            new CommonDialog.Builder(getActivity())
                    .setTitle(R.string.logout_sure)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Here only the account is logged out; the player and
                                    // MainActivity are left untouched.
                                    AccountManager.getInstance().logout();
                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            })
                    .show();
        }
    }
}
