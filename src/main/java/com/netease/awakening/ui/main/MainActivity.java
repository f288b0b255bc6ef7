/*
 * Main screen: a bottom bar of four tabs (idea, discovery, listen, me), each backed by a fragment
 * that is made on first selection and then only hidden and shown. onCreate starts analytics, the
 * music player and, once permissions allow, push. onDestroy stops the same services and releases
 * both presenters. MainPresenter reports the download count through updateDownloadCount, which
 * toggles a dot badge on the Me tab, and onResume asks for a fresh count. VersionPresenter checks
 * for an app update and reports back through the ApkUpdateView methods.
 */
package com.netease.awakening.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.react.ReactReflector;
import com.netease.awakeing.react.UpdateManager;
import com.netease.awakeing.statistics.DaUploadUtil;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.modules.discovery.ui.DiscoveryFragment;
import com.netease.awakening.modules.idea.ui.BaseIdeaFragment;
import com.netease.awakening.modules.idea.ui.HomeIdeaFragment;
import com.netease.awakening.modules.listen.ui.ListenFragment;
import com.netease.awakening.modules.me.ui.MeFragment;
import com.netease.awakening.modules.search.ui.SearchActivity;
import com.netease.awakening.modules.version.presenter.VersionPresenter;
import com.netease.awakening.modules.version.view.ApkUpdateView;
import com.netease.awakening.push.PushManager;
import com.netease.awakening.ui.base.BaseMusicPlayerActivity;
import com.netease.galaxy.GalaxyAgent;
import com.netease.vopen.utils.log.Logger;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseMusicPlayerActivity implements BottomNavigationBar.OnTabSelectedListener,
        ApkUpdateView ,DownloadCountCallback {

    /**
     * Created in initListeners, and onDestroy calls cancel on it.
     */
    private VersionPresenter versionPresenter = null;

    /**
     * Also created in initListeners. onResume and setLoginState use it, so they rely on that call
     * having happened first.
     */
    private MainPresenter mainPresenter;

    @BindView(R.id.navigation)
    BottomNavigationBar bottomNavigationBar;

    /**
     * Dot badge on the Me tab, hidden while there are no downloads.
     */
    private ShapeBadgeItem downloadBadge;

    /**
     * Fragment shown now. showFragment compares against it to skip redundant transactions.
     */
    private Fragment currentFragment;
    private BaseIdeaFragment ideaFragment;
    private DiscoveryFragment discoveryFragment;
    private ListenFragment listenFragment;
    private MeFragment meFragment;

    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance and closes activities above
        // it, instead of stacking a new one.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GalaxyAgent.onLaunch();
        DaUploadUtil.getInstance().start();
        // Paired with MusicPlayerManager.release in onDestroy.
        initMusicPlayer();

        (( App) getApplicationContext()).setForeground(true);

        // Push starts once both permissions are granted; missing ones are asked for first.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PushManager.startPushService(getApplication());
        } else {
            requestPhoneAndStoragePermissions();
        }

        ReactReflector.initReactIfSupported();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge on every return to the screen, not only at creation.
        mainPresenter.fetchDownloadCount();
        UpdateManager.getInstance().checkUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown mirrors onCreate: player, analytics, then presenters.
        MusicPlayerManager.getInstance().release();

        GalaxyAgent.onExit();
        DaUploadUtil.getInstance().stop();

        // release unregisters the presenter's download listener from the shared DownloadManager2.
        // Without it, the listener would keep calling updateDownloadCount on this destroyed
        // activity.
        mainPresenter.release();
        versionPresenter.cancel();

        (( App) getApplicationContext()).setForeground(false);

        ReactReflector.clearLoadedScripts();
    }

    /**
     * Connects the player for this screen; onDestroy releases it.
     */
    private void initMusicPlayer() {
        MusicPlayerManager.getInstance().init(getApplicationContext());
    }

    /**
     * Told by the Me tab when the login state changes: a login loads the own profile, a logout
     * (which stopped a column's playback) hides the player entry.
     */
    public void setLoginState(boolean isLogin) {
        if (isLogin) {
            mainPresenter.loadUser();
        } else {
            setMusicMenuVisible(false);
        }
    }

    @Override
    protected void initData() {
        // The main screen shows no navigation icon in its toolbar.
        toolbar.setNavigationIcon(null);
        setupBottomNavigation();
    }

    private void setupBottomNavigation() {
        bottomNavigationBar.setMode(1);
        bottomNavigationBar.setBackgroundStyle(1);

        // A 4 dp dot at the top end of its tab, 8 dp from the edge.
        downloadBadge = new ShapeBadgeItem()
                .setShape(0)
                .setShapeColorResource(R.color.tab_badge_color)
                .setGravity(Gravity.END | Gravity.TOP)
                .setSizeInDp(this, 4, 4)
                .setEdgeMarginInDp(this, 8);

        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_idea_normal, R.string.main_tab_idea))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_discovery_normal, R.string.main_tab_discovery))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_listen_normal, R.string.main_tab_listen))
                .addItem(new BottomNavigationItem(R.drawable.icon_tab_me_normal, R.string.main_tab_me)
                        .setBadgeItem(downloadBadge));

        // Tab 1, discovery, is the initial selection.
        bottomNavigationBar.setFirstSelectedPosition(1).initialise();

        // The listener is attached after initialise, so the first tab's content is shown by the
        // direct onTabSelected(1) below.
        bottomNavigationBar.setTabSelectedListener(this);

        // Hidden until updateDownloadCount reports a positive count.
        downloadBadge.hide(false);

        onTabSelected(1);
    }

    @Override
    protected void initListeners() {
        // Both presenters are made here, so methods using them rely on this having run.
        versionPresenter = new VersionPresenter(this);
        mainPresenter = new MainPresenter(this);

        // A user already logged in at launch gets the profile loaded right away. Later logins come
        // through setLoginState.
        if (AccountManager.getInstance().isLogin()) {
            mainPresenter.loadUser();
        }

        versionPresenter.checkUpdate();
    }

    @Override
    public void onTabSelected(int position) {
        // Each fragment is created once and reused. For example, leaving Listen and coming back
        // shows the same ListenFragment instance.
        switch (position) {
            case 0:
                if (ideaFragment == null) {
                    ideaFragment = new HomeIdeaFragment();
                }

                showFragment(ideaFragment);
                setTitle(R.string.idea_title);
                break;
            case 1:
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                }

                showFragment(discoveryFragment);
                setTitle(R.string.main_tab_discovery);
                break;
            case 2:
                if (listenFragment == null) {
                    listenFragment = new ListenFragment();
                }

                showFragment(listenFragment);
                setTitle(R.string.main_tab_listen);
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                }

                // Me refreshes user data on every selection, not only the first.
                meFragment.refreshUserData();
                showFragment(meFragment);
                setTitle(R.string.main_tab_me);
                break;
            default:
                break;
        }
    }

    /**
     * Reselecting a tab does nothing.
     */
    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        setupMusicMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                SearchActivity.start(this);
                break;
            default:
                break;
        }
        // Every item, handled or not, still reaches the base class.
        return super.onOptionsItemSelected(item);
    }

    private void showFragment(Fragment fragment) {
        // Asking for the fragment already shown is a no-op.
        if (currentFragment == fragment || fragment == null) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        // The first show adds the fragment to the container. Afterwards it is only shown, so its
        // state survives tab switches.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.id_fragment_container, fragment);
        }
        transaction.commit();
        // Recorded after commit so the next call hides this fragment.
        currentFragment = fragment;
    }

    @Override
    public void updateDownloadCount(int count) {
        Logger.log("NeteaseLog", "onGetDownloadCountSu:" + count);
        // Only a hidden badge is shown, and any non-positive count hides it. A count of 3 shows
        // it, 5 while shown changes nothing, and 0 hides it.
        if (count > 0 && downloadBadge.isHidden()) {
            downloadBadge.show(false);
        } else if (count <= 0) {
            downloadBadge.hide(false);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Both permissions are checked together, because the granted list passed in can hold only
        // part of what was asked.
        super.onPermissionsGranted(requestCode, list);
        // The phone and storage request made in onCreate starts push once both are held.
        if (requestCode == 257 && EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PushManager.startPushService(getApplication());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void dismiss() {

    }
}
