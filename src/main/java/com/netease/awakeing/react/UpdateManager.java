/*
 * Keeps React Native bundles current. It fetches a mix config and a list of sub-app packages
 * through ApiClient, and it downloads any changed package or common bundle with OkHttp.
 * checkUpdate uses stored timestamps and the current config's intervals to decide whether to
 * request the config (id 1001), the full package list (id 1002), or only packages still pending
 * (id 1003, one per app), and onResult routes each reply by that id. Every download pairs a zip
 * with a signed MD5 file, decrypts the MD5 file with the embedded RSA public key, and installs the
 * archive only when both digests match. The pendingSubAppCheck flag and the updatingApps set carry
 * state between these asynchronous steps.
 */
package com.netease.awakeing.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.config.ServerConfig;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.config.AppEnvironment;
import com.netease.awakeing.react.beans.MixConfigBean;
import com.netease.awakeing.react.beans.SubAppBean;
import com.netease.awakeing.utils.FileUtil;
import com.netease.vopen.net.ApiClient;
import com.netease.vopen.net.ApiResponse;
import com.netease.vopen.net.callback.ResponseCallback;
import com.netease.vopen.utils.log.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registered as the ResponseCallback on every ApiClient request it makes, so replies to all three
 * request ids come back to onResult on the same instance.
 */
public class UpdateManager implements ResponseCallback {

    /**
     * Two worker threads, on which the zip stream and the MD5 stream of one download are
     * subscribed side by side.
     */
    private ExecutorService executor;
    /**
     * Current config, which is null if AppEnvironment held none or the constructor threw; in that
     * case checkUpdate does nothing. onResult replaces it with each parsed config.
     */
    private MixConfigBean config;
    private OkHttpClient httpClient;
    /**
     * True when stored pending sub apps should be requested one by one. It is cleared when none
     * are pending or a non-empty package list arrives, and set again once updatingApps drains.
     */
    private boolean pendingSubAppCheck = true;
    /**
     * Names of sub apps whose download is in flight; each name is removed in that download's
     * onNext or onError.
     */
    private Set<String> updatingApps = new HashSet<>();

    /**
     * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
     * object.
     */
    private static volatile UpdateManager instance = null;
    // Public key used to decrypt the signed MD5 files that accompany each package download.
    private static String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDP4Mmik1sSlSYSx6nxXD2TyNDN5KAq9nzl/tO6MxbCAUHv6Oiu6ZXWbHLCIKu3b3p3Sij7dmQTOmLV6oL+B/0WJ5qLRSGEbiNk5rZKNIOhQJgln8s6ysaZ5hQVZDGR9HSy17oUN9SUUbMqgHtqUc17PO7uuqCxN8+TuDO1qxXfGQIDAQAB";


    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public UpdateManager() {
        // Any exception is printed and swallowed. Because config is read first, a failure there
        // also leaves httpClient and executor null.
        try {
            config = AppEnvironment.getMixConfig();
            httpClient = new OkHttpClient();
            executor = Executors.newFixedThreadPool(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUpdate() {
        Logger.d("UpdateManager", "checkUpdate");
        // Both checks compare elapsed milliseconds with intervals from the config. For example,
        // with packageUpdateInterval 3600000 and the last package check 4000000 ms ago, the full
        // list is requested; otherwise pending apps are retried only while the flag is set.
        if (config != null) {
            long now = System.currentTimeMillis();
            // The config check is independent of the package branch, so one call may start both
            // requests.
            if (now - AppEnvironment.getConfigUpdateTime() > config.configUpdateInterval) {
                loadConfig();
            }
            if (now - AppEnvironment.getPackageCheckTime() > config.packageUpdateInterval) {
                loadSubApps();
            } else {
                if (pendingSubAppCheck) {
                    checkSubApps();
                }
            }
        }
    }

    /**
     * The reply arrives in onResult under id 1001. platform and phonePlatform are the same fixed
     * strings on all three request kinds.
     */
    public void loadConfig() {
        Logger.d("UpdateManager", "loadConfig");
        Map<String, String> params = new HashMap<>();
        params.put("buildVersion", String.valueOf(AppEnvironment.getBuildVersion()));
        params.put("platform", "1");
        params.put("phonePlatform", "2");
        ApiClient.getInstance().get(this, 1001, null, ServerConfig.configUrl, params);
    }

    public void loadSubApps() {
        Logger.d("UpdateManager", "loadSubApps");
        Map<String, String> params = new HashMap<>();
        params.put("buildVersion", String.valueOf(AppEnvironment.getBuildVersion()));
        params.put("platform", "1");
        params.put("phonePlatform", "2");
        // Sends the time stored when the last non-empty package list arrived; the reply comes back
        // under id 1002.
        params.put("lastUpdated", String.valueOf(AppEnvironment.getPackageUpdateTime()));
        ApiClient.getInstance().get(this, 1002, null, ServerConfig.appPackagesUrl, params);
    }

    /**
     * Requests one package by name with id 1003. The double updatedTime is truncated to a long, so
     * 1.5E12 is sent as 1500000000000.
     */
    public void loadSubApp(SubAppBean subApp) {
        Logger.d("UpdateManager", "loadSubApp " + subApp.name);
        Map<String, String> params = new HashMap<>();
        params.put("buildVersion", String.valueOf(AppEnvironment.getBuildVersion()));
        params.put("platform", "1");
        params.put("phonePlatform", "2");
        params.put("lastUpdated", String.valueOf((long) subApp.updatedTime));
        params.put("name", subApp.name);
        ApiClient.getInstance().get(this, 1003, null, ServerConfig.appPackagesUrl, params);
    }

    public void checkSubApps() {
        Logger.d("UpdateManager", "checkSubApps");
        // Each pending app gets its own request. A null or empty result clears pendingSubAppCheck,
        // so checkUpdate stops calling here until a download drains updatingApps.
        List<SubAppBean> pendingSubApps = SubAppDao.getInstance().getPending();
        if (pendingSubApps == null || pendingSubApps.isEmpty()) {
            pendingSubAppCheck = false;
            return;
        }
        for (SubAppBean app : pendingSubApps) {
            loadSubApp(app);
        }
    }

    /**
     * Builds tmpDir/name.zip and rejects any name whose canonical path leaves tmpDir. For example,
     * "../x" resolves into tmpDir's parent and throws IOException, which both callers catch and
     * treat as a failed download or install.
     */
    private static String subAppArchivePath(String name) throws IOException {
        String filePath = BaseApplication.tmpDir.getAbsolutePath() + File.separator + name + ".zip";
        // The trailing separator matters: for "../tmp2/x", a sibling directory whose path begins
        // with tmpDir's path would pass a bare prefix test but fails this one.
        String basePath = BaseApplication.tmpDir.getCanonicalPath() + File.separator;
        if (!new File(filePath).getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid sub app name: " + name);
        }
        return filePath;
    }

    /**
     * The download URL is chosen from the buildVersion of the record stored in SubAppDao under
     * subApp.name, not from the server bean's own version.
     */
    public void updateSubApp(SubAppBean subApp) {
        Logger.d("UpdateManager", "updateSubApp:" + subApp.name);
        SubAppBean localApp = SubAppDao.getInstance().getByName(subApp.name);
        downloadSubApp(subApp, localApp.buildVersion);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onResult(int i, Bundle bundle, ApiResponse apiResponse) {
        if (apiResponse.code == 200) {
            switch (i) {
                case 1001: {
                    // The config time is stored before parsing, so even an unparsable reply waits
                    // a full configUpdateInterval before the next attempt.
                    AppEnvironment.setConfigUpdateTime(System.currentTimeMillis());
                    MixConfigBean config = apiResponse.parseData(MixConfigBean.class);
                    if (config != null) {
                        MixConfigBean savedConfig = AppEnvironment.getMixConfig();
                        // A missing or different common bundle version starts a download. The new
                        // config is then saved only after the bundle unpacks, because
                        // downloadCommonBundle's onNext saves the config field assigned just
                        // below; if the download fails, the stored version stays old and the next
                        // config load tries again.
                        if (savedConfig == null || TextUtils.isEmpty(savedConfig.commonBundleVersion) ||
                                !savedConfig.commonBundleVersion.equals(config.commonBundleVersion)) {

                            downloadCommonBundle(config.commonBundleUrl);
                        } else {
                            // Same bundle version: no download is needed, so the config is saved
                            // at once.
                            AppEnvironment.saveMixConfig(config);
                        }
                        this.config = config;
                    }
                }
                break;
                case 1002: {
                    // The check time is stored even for an empty list, which restarts
                    // packageUpdateInterval.
                    AppEnvironment.setPackageCheckTime(System.currentTimeMillis());
                    List<SubAppBean> beans = apiResponse.parseList(new TypeToken<List<SubAppBean>>() {
                    }.getType());
                    if (beans == null || beans.isEmpty()) {
                        // An empty list brings nothing new, so apps left pending from an earlier
                        // round are retried one by one instead.
                        if (pendingSubAppCheck) {
                            checkSubApps();
                        }
                    } else {
                        // A non-empty list replaces the pending retry. Each app is marked in
                        // flight and its stored state set to 0 before the download begins; the
                        // state becomes 1 only after a successful unpack.
                        pendingSubAppCheck = false;
                        AppEnvironment.setPackageUpdateTime(System.currentTimeMillis());
                        for (SubAppBean app : beans) {
                            updatingApps.add(app.name);
                            SubAppDao.getInstance().updateState(app.name, 0);
                            updateSubApp(app);
                        }
                    }
                }
                break;
                case 1003: {
                    // A 1003 reply answers a single named request, so only the first bean is used,
                    // and its stored state is not reset to 0 here.
                    List<SubAppBean> beans = apiResponse.parseList(new TypeToken<List<SubAppBean>>() {
                    }.getType());
                    if (beans != null && !beans.isEmpty()) {
                        SubAppBean app = beans.get(0);
                        if (app != null) {
                            updatingApps.add(app.name);
                            updateSubApp(app);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Downloads the package zip and its signed MD5 file in parallel and installs the zip only if
     * the digests agree. Each response path in both streams emits one string, with the empty
     * string standing for a failure, so zip receives a pair to compare in every case handled here.
     */
    public void downloadSubApp(final SubAppBean bean, final double buildVersion) {
        Observable<String> appStream = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                // Skips the request if the subscriber has already gone.
                if (!emitter.isUnsubscribed()) {
                    Request request = new Request.Builder()
                            .url(bean.getDownloadUrl(buildVersion))
                            .build();

                    // enqueue runs the call on OkHttp's dispatcher threads, so the value is
                    // emitted from the callback, not from the executor thread; observeOn then
                    // moves it to the main thread.
                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.d("UpdateManager", "onFailure");
                            emitter.onNext("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                // The body is closed here because this path never reads it.
                                response.body().close();
                                emitter.onNext("");
                            } else {
                                InputStream is = response.body().byteStream();
                                if (is != null) {
                                    try {
                                        String filePath = subAppArchivePath(bean.name);
                                        Logger.d("UpdateManager", filePath);
                                        // The returned digest is compared in the zip step with the
                                        // decrypted text, so both must use the same format for a
                                        // match.
                                        String md5 = FileUtil.writeStreamWithMd5(is, filePath, false);
                                        Logger.d("UpdateManager", md5);
                                        emitter.onNext(md5);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        emitter.onNext("");
                                    }
                                } else {
                                    emitter.onNext("");
                                }
                            }
                        }
                    });
                }
            }
        });

        Observable<String> md5Stream = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                if (!emitter.isUnsubscribed()) {
                    // String.replace changes each occurrence of "zip" in the URL; for example,
                    // .../v2/app.zip becomes .../v2/app.md5.
                    final String md5Url = bean.getDownloadUrl(buildVersion).replace("zip", "md5");
                    Logger.d("UpdateManager", "md5Url:" + md5Url);
                    Request request = new Request.Builder()
                            .url(md5Url)
                            .build();

                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.d("UpdateManager", "onFailure");
                            emitter.onNext("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                response.body().close();
                                emitter.onNext("");
                            } else {
                                try {
                                    // The whole signed file is read into memory, and an empty body
                                    // counts as a failure.
                                    byte[] bytes = response.body().bytes();
                                    if (bytes != null && bytes.length > 0) {
                                        // The key string is parsed on every download. The
                                        // decrypted bytes become the expected digest, decoded with
                                        // the platform default charset.
                                        PublicKey publicKey = RsaKeys.parsePublicKey(UpdateManager.publicKey);
                                        byte[] decrypted = RsaKeys.decryptWithPublicKey(bytes, publicKey);
                                        String md5 = new String(decrypted);
                                        Logger.d("UpdateManager", md5);
                                        emitter.onNext(md5);
                                    } else {
                                        emitter.onNext("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onNext("");
                                }
                            }
                        }
                    });
                }
            }
        });

        // The package is installed only when the downloaded file's MD5 matches the signed MD5.
        Observable.zip(
                appStream.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()),
                md5Stream.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()),
                new Func2<String, String, Boolean>() {
                    // Empty strings mark failure on either side, so two failed streams never count
                    // as a match.
                    @Override
                    public Boolean call(String fileMd5, String md5) {
                        return !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(md5) && fileMd5.equals(md5);
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    // Neither source calls onCompleted, so cleanup is done in onNext and onError
                    // rather than here.
                    @Override
                    public void onCompleted() {
                        Logger.d("UpdateManager", "app download completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("UpdateManager", "app download error");
                        updatingApps.remove(bean.name);
                        if (updatingApps.isEmpty()) {
                            pendingSubAppCheck = true;
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // On a match, the archive is unpacked into mappBundleDir, the bean is
                        // saved with state 1, and loaded scripts whose paths start with targetDir
                        // plus the app name are removed. The archive is deleted last, and any
                        // exception leaves the stored state at 0.
                        if (aBoolean) {
                            try {
                                File f = new File(subAppArchivePath(bean.name));
                                String targetDir = BaseApplication.mappBundleDir + File.separator;
                                FileUtil.unzipStream(new FileInputStream(f), targetDir);
                                SubAppDao.getInstance().saveSubApp(bean, 1);
                                ReactReflector.removeLoadedScriptsWithPrefix(targetDir + bean.name);
                                f.delete();
                                Logger.d("UpdateManager", bean.name + " download success");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for matches and mismatches alike; once the set is empty, the next
                        // checkUpdate may retry apps still pending.
                        updatingApps.remove(bean.name);
                        if (updatingApps.isEmpty()) {
                            pendingSubAppCheck = true;
                        }
                    }
                });
    }

    /**
     * Works like downloadSubApp, but writes to the fixed tmp file common.bundle.zip and takes the
     * URL straight from the config. The outcome is recorded in AppEnvironment's ready and updated
     * flags rather than in SubAppDao.
     */
    public void downloadCommonBundle(final String url) {
        Observable<String> commonBundleStream = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                if (!emitter.isUnsubscribed()) {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.d("UpdateManager", "onFailure");
                            emitter.onNext("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                response.body().close();
                                emitter.onNext("");
                            } else {
                                InputStream is = response.body().byteStream();
                                if (is != null) {
                                    try {
                                        String filePath = BaseApplication.tmpDir.getAbsolutePath() + File.separator +
                                                "common.bundle.zip";
                                        Logger.d("UpdateManager", filePath);
                                        // Ready is cleared just before the file is overwritten.
                                        // onNext sets it back to true on both a match and a
                                        // mismatch, but not when unpacking throws.
                                        AppEnvironment.setCommonBundleReady(false);
                                        String md5 = FileUtil.writeStreamWithMd5(is, filePath, false);
                                        Logger.d("UpdateManager", md5);
                                        emitter.onNext(md5);
                                    } catch (Exception e) {
                                        emitter.onNext("");
                                        e.printStackTrace();
                                    }
                                } else {
                                    emitter.onNext("");
                                }
                            }
                        }
                    });
                }
            }
        });

        Observable<String> md5Stream = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> emitter) {
                if (!emitter.isUnsubscribed()) {
                    // Every occurrence of "zip" in the bundle URL is replaced, in the same way as
                    // for sub-app packages.
                    final String md5Url = url.replace("zip", "md5");
                    Logger.d("UpdateManager", "md5Url:" + md5Url);
                    Request request = new Request.Builder()
                            .url(md5Url)
                            .build();

                    httpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Logger.d("UpdateManager", "onFailure");
                            emitter.onNext("");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (!response.isSuccessful()) {
                                response.body().close();
                                emitter.onNext("");
                            } else {
                                try {
                                    byte[] bytes = response.body().bytes();
                                    if (bytes != null && bytes.length > 0) {
                                        PublicKey publicKey = RsaKeys.parsePublicKey(UpdateManager.publicKey);
                                        byte[] decrypted = RsaKeys.decryptWithPublicKey(bytes, publicKey);
                                        String md5 = new String(decrypted);
                                        Logger.d("UpdateManager", md5);
                                        emitter.onNext(md5);
                                    } else {
                                        emitter.onNext("");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onNext("");
                                }

                            }
                        }
                    });
                }
            }
        });

        // The common bundle is unpacked only when the downloaded file's MD5 matches the signed MD5.
        Observable.zip(
                commonBundleStream.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()),
                md5Stream.subscribeOn(Schedulers.from(executor)).observeOn(AndroidSchedulers.mainThread()),
                new Func2<String, String, Boolean>() {
                    @Override
                    public Boolean call(String fileMd5, String md5) {
                        return !TextUtils.isEmpty(fileMd5) && !TextUtils.isEmpty(md5) && fileMd5.equals(md5);
                    }
                })
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        Logger.d("UpdateManager", "CommonBundle download completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("UpdateManager", "CommonBundle download error");
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Loaded scripts are cleared before either branch runs, so the cache is
                        // emptied whatever the result.
                        ReactReflector.clearLoadedScripts();
                        if (aBoolean) {
                            Logger.d("UpdateManager", "common bundle download complete");
                            String tmpPath = BaseApplication.tmpDir.getAbsolutePath() + File.separator + "common.bundle.zip";
                            String commonBundleDirPath = BaseApplication.mappBundleDir.getAbsolutePath() + File.separator;
                            try {
                                // On success the ready flag is set, and only now is the config
                                // saved with its new commonBundleVersion, which stops the next
                                // config load from downloading the bundle again.
                                FileUtil.unzipFile(tmpPath, commonBundleDirPath, false);
                                AppEnvironment.setCommonBundleReady(true);
                                AppEnvironment.saveMixConfig(config);
                                File f = new File(tmpPath);
                                f.delete();
                                Logger.d("UpdateManager", "common bundle update success");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.d("UpdateManager", "unzip failed");
                                // If unpacking throws, the updated flag is cleared and
                                // BaseApplication reloads its bundles. The tmp file is kept and
                                // the config is not saved, so the next config load retries.
                                AppEnvironment.setCommonBundleUpdated(false);
                                BaseApplication.getInstance().loadBundles();
                            }
                            // React initialization runs after both the success path and the
                            // unzip-failure path.
                            ReactReflector.initReactIfSupported();
                        } else {
                            Logger.d("UpdateManager", "failed");
                            // Ready is restored although nothing was unpacked. The stored config
                            // still holds the old version, so the next config load downloads
                            // again.
                            AppEnvironment.setCommonBundleReady(true);
                        }
                    }
                });
    }
}
