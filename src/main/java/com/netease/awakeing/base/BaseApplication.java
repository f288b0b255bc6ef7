/*
 * Sets up the process-wide singleton and, in the main process only, native library loading, the
 * bundle directories, the bundled React Native sub-app data and the analytics services. onCreate
 * records the instance first, since isMainProcess reaches getProcessName through getInstance. It
 * then prepares jsBundleDir and its "mapp" and "tmp" children, and calls loadBundles, which
 * unpacks the bundled archive into that tree and fills the sub-app table. The React Native host
 * reads its entry bundle from the same "mapp" folder, so it depends on onCreate having set
 * mappBundleDir. Subclasses supply the React packages through createPackages.
 */
package com.netease.awakeing.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;
import com.google.gson.internal.LinkedTreeMap;
import com.netease.analytics.AnalyticsAgent;
import com.netease.awakeing.db.DbHelper;
import com.netease.awakeing.db.SubAppDao;
import com.netease.awakeing.config.AppEnvironment;
import com.netease.awakeing.react.beans.MixConfigBean;
import com.netease.awakeing.utils.AppInfo;
import com.netease.awakeing.utils.ChannelUtil;
import com.netease.awakeing.utils.FileUtil;
import com.netease.galaxy.Galaxy;
import com.netease.galaxy.GalaxyConfig;
import com.netease.newsreader.framework.config.FrameworkConfig;
import com.netease.vopen.utils.display.DensityUtils;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base Application
 */
public abstract class BaseApplication extends Application implements ReactApplication {
    /**
     * Set at the start of onCreate and never cleared here; until then getInstance throws.
     */
    private static BaseApplication instance = null;

    public static BaseApplication getInstance() {
        if (null == instance)
            throw new NullPointerException("sBaseApp not create or be terminated!");
        return instance;
    }

    /**
     * Private app directory from getDir that holds the unpacked bundle tree; it and the two
     * folders below stay null in processes that skip the main-process setup.
     */
    public static File jsBundleDir;
    /**
     * The "mapp" folder that the unpacked asset archive is expected to provide; config.json,
     * app.json and common.bundle are all read from it.
     */
    public static File mappBundleDir;
    /**
     * Created on startup if it is missing.
     */
    public static File tmpDir;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs in every process, before the main-process check.
        DbHelper.init(this);
        // The rest runs only when the process name is empty or matches the package name; secondary
        // processes skip it.
        if (isMainProcess()) {
            // SoLoader is initialised only when the reported primary ABI is not "armeabi".
            if (!Build.CPU_ABI.equals("armeabi")) {
                SoLoader.init(this, false);
            }
            jsBundleDir = getDir("jsBundleDir", 0);
            mappBundleDir = new File(jsBundleDir, "mapp");
            tmpDir = new File(jsBundleDir, "tmp");
            if (!tmpDir.exists()) tmpDir.mkdirs();
            // Must follow the directory setup above, since loadBundles unpacks into jsBundleDir
            // and reads from mappBundleDir.
            loadBundles();
            DensityUtils.init(this);
            AnalyticsAgent.init(this, AppInfo.getDaKey(this), AppInfo.getClientVersion(this), AppInfo.getChannel(this));
            initStatistics();
        }
    }

    private void initStatistics() {
        // Galaxy is set up only when its current app key differs from the key that getValue
        // reports below; when they already match, the existing setup is left as it is.
        if (!"APP_KEY_PLACEHOLDER".equals(Galaxy.getAppKey())) {
            Galaxy.clear();//如果之前被更换了，则清空
            FrameworkConfig.init(this, 4);
            Galaxy.init(this, new GalaxyConfig() {

                @Override
                public boolean isDebug() {
                    return false;
                }

                @Override
                public long getSendInterval() {
                    // Returned as 30 * 1000, i.e. 30000.
                    return 30 * 1000;
                }

                @Override
                public void putParams(Context context, Map map) {
                }

                @Override
                public String getValue(Context context, String type) {
                    String typeValue = null;
                    if ("APPKEY".equals(type)) {
                        typeValue = "APP_KEY_PLACEHOLDER";
                    } else if ("Channel".equals(type)) {
                        typeValue = ChannelUtil.getChannel(context);
                    }
                    return typeValue;
                }

                @Override
                public void onInit(Context context) {
                }
            });
        }

    }

    /**
     * Built as a field initialiser, so it exists before onCreate, but its getters run later, when
     * React Native asks for them.
     */
    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {

        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return createPackages();
        }

        @Override
        protected String getJSBundleFile() {
            // Resolves to <jsBundleDir>/mapp/common.bundle; mappBundleDir is null unless onCreate
            // ran the main-process branch.
            return mappBundleDir.getAbsolutePath() + File.separator + "common.bundle";
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    /**
     * Called each time the host asks for its packages; subclasses return the React packages to
     * register.
     */
    protected abstract List<ReactPackage> createPackages();

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    /**
     * 加载内置的js bundle文件，并存到DB中
     */
    public void loadBundles() {
        // Skips everything when the bundles were loaded before and the app version has not
        // changed; otherwise the sub-app table is cleared and rebuilt from the bundled archive.
        try {
            if (AppEnvironment.isBundleLoaded() && !AppEnvironment.isVersionUpdated(this)) return;

            SubAppDao.getInstance().clear();

            // Extracts into jsBundleDir itself; the reads below expect the archive to create the
            // "mapp" folder.
            FileUtil.unzipAsset(this, "mapp.zip", jsBundleDir.getAbsolutePath());
            MixConfigBean configBean = (MixConfigBean) FileUtil.readJson(mappBundleDir.getAbsolutePath() + File.separator + "config.json", MixConfigBean.class);
            AppEnvironment.setMixConfig(configBean);
            // app.json is read as a two-level map: each top-level entry maps to an object whose
            // values are single sub-app records.
            Map<String, LinkedTreeMap> jsonContent = FileUtil.readJsonMap(mappBundleDir.getAbsolutePath() + File.separator + "app.json");
            Set<Map.Entry<String, LinkedTreeMap>> entries = jsonContent.entrySet();
            Iterator<Map.Entry<String, LinkedTreeMap>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Collection<LinkedTreeMap> values = iterator.next().getValue().values();
                for (LinkedTreeMap jsonElement : values) {
                    // Each record is inserted or updated with 1 as the second argument.
                    SubAppDao.getInstance().upsertFromMap(jsonElement, 1);
                }
            }
            // Set only after every record is stored, so an exception part-way leaves the flag
            // unset and the next start repeats the whole load.
            AppEnvironment.setBundleLoaded(true);
        } catch (Exception e) {
            // Failures are only printed; startup continues with whatever was stored.
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when a non-empty process name is found that differs, ignoring case, from
     * "com.netease.awakening"; an empty name or any exception counts as the main process. Example:
     * a process named "com.netease.awakening:push" gives false.
     */
    public static boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            // getInstance throws when called before onCreate sets the instance; the catch below
            // then yields true.
            String process = getProcessName(getInstance(), pid);
            if (!TextUtils.isEmpty(process) && !"com.netease.awakening".equalsIgnoreCase(process)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Scans the running processes for the given pid and returns its name, or "" when none matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }
}
