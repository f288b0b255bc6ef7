/*
 * Reaches into React Native's ReactInstanceManager, ReactRootView and CatalystInstanceImpl by
 * reflection to call private methods and set private fields. It also keeps process-wide state for
 * loading extra JS bundle files into the running bridge. loadedScripts records the bundle paths
 * already loaded, so a path is not loaded again until that record is cleared. The shared exception
 * handler clears the record and raises needsRecreate when a native module call fails, and
 * SubBundleActivity reads that flag to decide whether to rebuild the context first. Reflective
 * failures are printed and swallowed, so callers get no error signal.
 */
package com.netease.awakeing.react;

import android.os.Build;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.config.AppEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * ReactNative反射入口
 */
public class ReactReflector {
    /**
     * Shared by every caller in the process; it is only emptied by clearLoadedScripts,
     * removeLoadedScriptsWithPrefix or the exception handler below.
     */
    private static Set<String> loadedScripts = new HashSet<>();
    private static NativeModuleCallExceptionHandler exceptionHandler = new NativeModuleCallExceptionHandler() {
        @Override
        public void handleException(Exception e) {
            // Clearing the set means every bundle is loaded again into the next context instead of
            // being skipped as already loaded.
            clearLoadedScripts();
            needsRecreate = true;
            e.printStackTrace();
        }
    };
    /**
     * Set after a native module failure and cleared once a context is rebuilt; SubBundleActivity
     * also uses it to bypass React's back handling.
     */
    public static boolean needsRecreate = false;

    public static void recreateContextInBackground(ReactInstanceManager instanceManager) {
        try {
            // Calls the private inner recreate routine directly rather than the public
            // recreateReactContextInBackground.
            Method method = ReactInstanceManager.class.getDeclaredMethod("recreateReactContextInBackgroundInner");
            method.setAccessible(true);
            method.invoke(instanceManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * The wait flag is passed through unchanged to the private moveToResumedLifecycleState.
     */
    public static void moveToResumedState(ReactInstanceManager instanceManager, boolean wait) {
        try {
            Method method = ReactInstanceManager.class.getDeclaredMethod("moveToResumedLifecycleState", boolean.class);
            method.setAccessible(true);
            method.invoke(instanceManager, wait);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void setJsModuleName(ReactRootView reactRootView, String componentName) {
        try {
            // Writes the private module-name field of the root view, so the component name is set
            // on the view before startReactApplication runs.
            Field field = ReactRootView.class.getDeclaredField("mJSModuleName");
            field.setAccessible(true);
            field.set(reactRootView, componentName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static CatalystInstance getCatalystInstance(ReactNativeHost reactNativeHost) {
        // Returns null when the host has no instance manager or the manager has no current context
        // yet.
        CatalystInstance instance = null;
        ReactInstanceManager reactInstanceManager = reactNativeHost.getReactInstanceManager();
        if (reactInstanceManager != null) {
            ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                instance = reactContext.getCatalystInstance();
            }
        }
        return instance;
    }

    public static void loadScript(CatalystInstance catalystInstance, String path) {
        // A path already in the set is skipped, so a second call with the same path does nothing.
        if (!loadedScripts.contains(path)) {
            try {
                // The path is passed for both string arguments, with false as the boolean.
                Method method = CatalystInstanceImpl.class.getDeclaredMethod("loadScriptFromFile", new Class[]{String.class, String.class, boolean.class});
                method.setAccessible(true);
                method.invoke(catalystInstance, path, path, false);
                // The path is recorded only after invoke returns normally, so a failed load leaves
                // it absent and a later call retries.
                loadedScripts.add(path);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private static void setExceptionHandler(CatalystInstance instance, NativeModuleCallExceptionHandler handler) {
        try {
            // Replaces the handler stored inside the CatalystInstanceImpl itself. A null instance
            // makes field.set throw, and the final catch absorbs that.
            Field field = CatalystInstanceImpl.class.getDeclaredField("mNativeModuleCallExceptionHandler");
            field.setAccessible(true);
            field.set(instance, handler);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearLoadedScripts() {
        loadedScripts.clear();
    }

    public static void removeLoadedScriptsWithPrefix(String prefix) {
        // Removal goes through the iterator so the set can shrink during the loop without a
        // ConcurrentModificationException. With prefix "foo", "foo1" is removed and "bar" is kept.
        Iterator<String> iterator = loadedScripts.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().startsWith(prefix)) {
                iterator.remove();
            }
        }
    }

    public static void initReactIfSupported() {
        // React starts only on a CPU ABI other than armeabi, in the main process, and when React
        // is enabled.
        if (!Build.CPU_ABI.equals("armeabi") && AppEnvironment.isMainProcess() && AppEnvironment.isReactEnabled()) {
            final ReactInstanceManager instanceManager = BaseApplication.getInstance().getReactNativeHost().getReactInstanceManager();
            // Context creation is started before the listener is added; the listener then installs
            // the handler, resumes the manager and clears needsRecreate.
            recreateContextInBackground(instanceManager);
            instanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    applyExceptionHandler(context);
                    moveToResumedState(instanceManager, true);
                    needsRecreate = false;
                }
            });
        }
    }

    public static void applyExceptionHandler(ReactContext context) {
        if (context != null) {
            // Covers failures reported through the context.
            context.setNativeModuleCallExceptionHandler(exceptionHandler);
        }
        // The catalyst instance is fetched from the application's host, not from the context
        // argument, so this also runs when context is null.
        CatalystInstance instance = ReactReflector.getCatalystInstance(BaseApplication.getInstance().getReactNativeHost());
        setExceptionHandler(instance, exceptionHandler);
    }
}
