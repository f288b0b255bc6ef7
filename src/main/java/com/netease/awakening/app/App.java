/*
 * Sets up the app's shared services once at startup, only in the main process: the OkHttp and API
 * clients, Fresco image caches, the ad SDK, the router, the download manager, the music player,
 * network monitoring, account callbacks, sync endpoints, activity tracking and crash reporting.
 * Two listeners then carry the runtime behavior: network changes restart or hold downloads, and
 * playback state changes stop media that cannot play. The inBackground flag is kept by an activity
 * counter and read by the playback handler, which shows a tip screen only while some activity is
 * started. initHttpClient runs before initDownloader, which hands the same DownloadClient
 * singleton to the download configuration.
 */
package com.netease.awakening.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.netease.ad.AdManager;
import com.netease.ad.config.AdLogConfig;
import com.netease.ad.config.AdTestConfig;
import com.netease.ad.server.AdServerConfig;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.listener.AccountListener;
import com.netease.awakeing.account.listener.AccountListenerRegistry;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.config.ServerConfig;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakeing.settings.SettingsStore;
import com.netease.awakeing.statistics.bi.BiRequestUtil;
import com.netease.awakeing.utils.sync.SyncPlayRecordUtil;
import com.netease.awakeing.utils.sync.SyncStoreUtil;
import com.netease.awakening.R;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.constant.StoragePaths;
import com.netease.awakening.download.DownloadManager2;
import com.netease.awakening.modules.audio.ui.Tips4GActivity;
import com.netease.awakening.react.module.AccountReactPackage;
import com.netease.awakening.react.module.ConfigReactPackage;
import com.netease.awakening.task.DownloadTasks;
import com.netease.awakening.task.ResultCallback;
import com.netease.vopen.download.DownloadClient;
import com.netease.vopen.download.AbDownloadManager;
import com.netease.vopen.util.LogUtil;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.listener.RequestListener;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.network.NetworkStateMonitor;
import com.netease.vopen.utils.network.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class App extends BaseApplication implements AccountListener{

    /**
     * Only changed through setForeground; nothing in this class writes it, unlike inBackground.
     */
    private boolean foreground;
    /**
     * Assigned before the process check, so it is set in every process; the listeners below use it
     * for toasts, network queries and opening the tip screen.
     */
    public static Context appContext = null;

    /**
     * Starts false, so the app counts as visible until an activity stops while no other is
     * started.
     */
    public boolean inBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // In any other process only appContext is set and none of the services below start.
        if(!isMainProcess()) {
            return;
        }
        initHttpClient();
        initImageCache();
        initAdSdk();
        ARouter.init(this);
        initDownloader();
        MusicPlayerManager.getInstance().init(this);
        initNetworkMonitor();
        // Lets account events reach onLogin and onLogout below.
        AccountListenerRegistry.getInstance().register(this);
        initAppServices();
        registerLifecycleCallbacks();
        initMusicPlayerListener();
        // Crash reporting starts only after all the setup above has run.
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
    }

    private void initAppServices() {
        // Downloads are resumed only when the clear step reports true; a false result leaves the
        // tasks as they are.
        DownloadTasks.clearDownloads(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean _Result) {
                if (_Result) {
                    DownloadManager2.getInstance().resumeTasks();
                }
            }
        });

        BiRequestUtil.setBaseUrl(ApiUrls.DATA_SYNC_URL);

        //设置播放记录同步接口地址
        SyncPlayRecordUtil.setToken(ApiUrls.RECORD_SYNC_URL);
    }

    /**
     * The disk cache lives in StoragePaths.IMAGE_CACHE_DIR, where the Me tab measures and clears it.
     */
    private void initImageCache() {
        // Fresco takes the disk cache location as a parent path plus a name; File drops the
        // trailing slash, so IMAGE_CACHE_DIR splits into ROOT_DIR as the parent and imageCache as
        // the name.
        File imageCacheDir = new File(StoragePaths.IMAGE_CACHE_DIR);

        // Both the in-use and the evictable pools are capped at MEMORY_CACHE_BYTES (15 MB); image
        // counts and single-image size are unbounded, so only the byte caps limit the cache.
        final MemoryCacheParams memoryCacheParams =
                new MemoryCacheParams(StoragePaths.MEMORY_CACHE_BYTES, // 内存缓存中总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE,                     // 内存缓存中图片的最大数量。
                        StoragePaths.MEMORY_CACHE_BYTES, // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                        Integer.MAX_VALUE,                     // 内存缓存中准备清除的总图片的最大数量。
                        Integer.MAX_VALUE);                    // 内存缓存中单个图片的最大大小。
        // Returns the same params object on each call, so the memory limits stay fixed for the
        // whole run.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {

            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };

        // Disk cache caps are 50 MB normally, 30 MB when the device is low on disk and 10 MB when
        // very low.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(getApplicationContext())
                        .setBaseDirectoryPath(imageCacheDir.getParentFile())
                        .setBaseDirectoryName(imageCacheDir.getName())
                        .setMaxCacheSize(50 * 1024 * 1024)          // 默认图片缓存的最大值。
                        .setMaxCacheSizeOnLowDiskSpace(30 * 1024 * 1024)      // 缓存的最大大小,使用设备时低磁盘空间。
                        .setMaxCacheSizeOnVeryLowDiskSpace(10 * 1024 * 1024)  // 缓存的最大大小,当设备极低磁盘空间
                        .build())
                .setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        // Fresco passes the last decoded scan, so only every third scan is
                        // decoded: after scan 2 the next one decoded is 5.
                        return scanNumber + 3;
                    }

                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        // Scans from 2 on are marked good enough to show; no scan is marked as
                        // full quality.
                        boolean isGoodEnough = (scanNumber >= 2);
                        return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                    }
                })
                // 其他选项
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams)
                .build();

        // Fresco has to be initialized before any of its views are inflated; onCreate runs before
        // any activity is created.
        Fresco.initialize(this, config);
    }

    private void initHttpClient() {
        final HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
        // Debug builds log each request and response line (BASIC); otherwise nothing is logged.
        // The same flag switches LogUtil.
        httpLogging.setLevel(ServerConfig.debugMode? HttpLoggingInterceptor.Level.BASIC: HttpLoggingInterceptor.Level.NONE);
        LogUtil.setDebug(ServerConfig.debugMode);
        // Connect, read and write each time out after 60 seconds. This client goes only to
        // DownloadClient; ApiClient is configured separately below.
        OkHttpClient OkHttp = new OkHttpClient.Builder()
                .connectTimeout(60000, TimeUnit.MILLISECONDS )
                .readTimeout(60000, TimeUnit.MILLISECONDS)
                .writeTimeout(60000, TimeUnit.MILLISECONDS)
                .addInterceptor(httpLogging)
                .build();
        DownloadClient.getInstance().setHttpClient(OkHttp);
        ApiClient.getInstance().setCookie(ApiUrls.CLIENT_INFO);
        // The token is read once, here at startup.
        ApiClient.getInstance().setMobToken(AccountManager.getInstance().getToken());
        ApiClient.getInstance().setUserAgent("NETS_Android");
        ApiClient.getInstance().setListener(new RequestListener() {
            @Override
            public void onResponse(ApiResponse response) {
                // Any response with status 403 logs the account out, whatever request it answered.
                if (response.code == 403) {
                    AccountManager.getInstance().logout();
                }
            }
        });
    }

    private void initAdSdk() {
        // With the test flag, ads come from the test server and SDK logging is at level 4;
        // otherwise the production address is kept and the level is 0.
        AdTestConfig.useTestServer = ServerConfig.testApiFlag;// 请求广告时，是否访问的是测试地址，false：正式地址，true:测试地址
        if (AdTestConfig.useTestServer) {
            AdServerConfig.setServerUrl("http://203.0.113.10/");
        }
        AdLogConfig.level = ServerConfig.testApiFlag
                ? 4 : 0; // SDK日志级别

        // Runs after the server address and log level are set.
        AdManager.getInstance().init(this, "YOUR_AD_APP_ID");//初始化
    }

    private void initDownloader() {
        // Only one download runs at a time; the minimum progress step is 50 KB, i.e. 51,200 bytes.
        DownloadManager2.setConfig(new AbDownloadManager.Builder()
                .setClient(DownloadClient.getInstance())
                .setMaxTasks(1)
                .setMinProgressBytes(50 * 1024));
    }

    private void initNetworkMonitor() {
        // Initialized before the listener is added.
        NetworkStateMonitor.getInstance().init(this);
        NetworkStateMonitor.getInstance().addListener(new NetworkStateMonitor.NetworkListener() {
            @Override
            public void onNetworkChanged(String _State) {

                // Changes that happen with no active download are ignored, so no toast appears.
                boolean isDownloading = DownloadManager2.getInstance().hasActiveTasks();
                if (!isDownloading){
                    return;
                }

                // Checks run in order: no connection, then Wi-Fi, then mobile. The _State argument
                // is not read, and a connection that is neither Wi-Fi nor mobile gets no toast and
                // no change.
                if (!NetworkUtils.isConnected(appContext)){
                    ToastUtil.showShortToastByResId(appContext, R.string.net_close_error);
                }else if (NetworkUtils.isWifi(appContext)){
                    ToastUtil.showShortToastByResId(appContext, R.string.download_net_tip_wifi);
                    // Wi-Fi restarts every task that is not paused.
                    DownloadManager2.getInstance().startAllNotPaused();

                }else if (NetworkUtils.isMobile(appContext)){
                    ToastUtil.showShortToastByResId(appContext, R.string.download_net_tip_mobile);

                    // With 4G downloading allowed in settings, downloads keep going through
                    // startAllNotPaused; otherwise they are put to wait.
                    if (SettingsStore.isDownloadWith4g())
                        DownloadManager2.getInstance().startAllNotPaused();
                    else
                        DownloadManager2.getInstance().waitAllNotPaused();
                }
            }
        });
    }

    @Override
    public void onLogin(){
        // Play records are synced first; then the store sync address is set before its sync runs,
        // on every login.
        SyncPlayRecordUtil.sync();
        SyncStoreUtil.setToken(ApiUrls.MOVIE_LIKE_URL);
        SyncStoreUtil.sync();
    }

    @Override
    public void onLogout(){
    }

    public boolean getForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    protected List<ReactPackage>createPackages(){
        return Arrays.<ReactPackage>asList(
                new MainReactPackage()
                , new AccountReactPackage()
                , new ConfigReactPackage()
        );
    }

    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Number of activities started and not yet stopped; e.g. A starts (1), B starts (2), A
            // stops (1), B stops (0), and only then does inBackground become true.
            private int startedCount = 0;
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount ++;
                if (startedCount > 0) {
                    inBackground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount --;
                if (startedCount == 0){
                    inBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initMusicPlayerListener() {
        // Only playback state changes are acted on; metadata and queue changes are ignored.
        MusicPlayerManager.getInstance().addListener(new MusicPlayerManager.PlayerListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat _State) {
                handlePlaybackState(_State);
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat _Metadata) {

            }

            @Override
            public void onQueueChanged(List<MediaSessionCompat.QueueItem> _Queue) {

            }
        });
    }

    private void handlePlaybackState(PlaybackStateCompat _State) {
        // Runs on every state change; when the current media can play, nothing else happens.
        // Otherwise playback is stopped before the tip check.
        boolean isPlayable = MusicPlayerManager.getInstance().isPlayable(MusicPlayerManager.getInstance().getCurrentMedia());
        if(isPlayable){
            return;
        }

        //对于不可以播放的前通知用户
        MusicPlayerManager.getInstance().stop();
        // The tip screen opens for a play that starts (playing, or buffering first when resumed at
        // a saved position) while an activity is visible.
        if((_State.getState() == PlaybackStateCompat.STATE_PLAYING
                || _State.getState() == PlaybackStateCompat.STATE_BUFFERING) && !inBackground){
            // Started from the application context, not from an activity.
            Tips4GActivity.start(appContext);
        }
    }
}
