/*
 * Shows one React component from a separately stored JS bundle file, reusing the application's
 * shared ReactInstanceManager. initData ensures a React context exists, rebuilding it when
 * ReactReflector.needsRecreate is set. It then runs BundleLoadTask, which loads the bundle file
 * into the bridge in the background and starts the component on the root view afterwards.
 * Lifecycle callbacks forward resume, pause, destroy and back presses to the manager, and the
 * destroyed flag and contextListener stop a late context callback from loading into a dead screen.
 */
package com.netease.awakeing.react;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.netease.awakeing.R;
import com.netease.awakeing.base.ui.BasePermissionActivity;

import java.io.File;

/**
 * 加载并展示子JSBundle中的React组件
 */
public class SubBundleActivity extends BasePermissionActivity implements DefaultHardwareBackBtnHandler {
    private ReactRootView reactRootView;
    private ReactInstanceManager reactInstanceManager;
    private String title;
    private String bundlePath;
    private String componentName;
    private BundleLoadTask loadTask;
    /**
     * Checked in context callbacks, which can arrive after onDestroy.
     */
    private boolean destroyed = false;
    /**
     * Holds whichever listener initData registered, so onDestroy can remove it; it stays null when
     * the bundle loaded immediately.
     */
    private ReactInstanceManager.ReactInstanceEventListener contextListener;

    /**
     * NEW_TASK lets this start from a non-activity context such as the application.
     */
    public static void start(Context context, String title, String bundlePath, String componentName) {
        Intent intent = new Intent(context, SubBundleActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_path", bundlePath);
        intent.putExtra("key_component", componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        title = intent.getStringExtra("key_title");
        bundlePath = intent.getStringExtra("key_path");
        componentName = intent.getStringExtra("key_component");
        super.onCreate(savedInstanceState);
        // The field used by the lifecycle callbacks; initData does its own lookup in a local
        // variable.
        reactInstanceManager = getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_react_subbundle;
    }

    private ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        reactRootView = (ReactRootView) findViewById(R.id.record_list_view);
        // The component name must be on the view before startReactApplication runs in
        // onPostExecute.
        ReactReflector.setJsModuleName(reactRootView, componentName);
        ReactInstanceManager reactInstanceManager = getReactNativeHost().getReactInstanceManager();
        /**
         * ReactNative加载运行时环境，获得JSBundle加载上下文CatalystInstance，依次执行上下文的recreate以及加载脚本方法
         */
        if (ReactReflector.needsRecreate) {
            // Cleared before the rebuild starts, so another screen opened meanwhile does not start
            // a second rebuild.
            ReactReflector.needsRecreate = false;
            reactInstanceManager.recreateReactContextInBackground();
            reactInstanceManager.addReactInstanceEventListener(contextListener = new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    if (!destroyed) {
                        ReactReflector.applyExceptionHandler(context);
                        loadBundle();
                    }
                }
            });
        } else {
            // Without a pending rebuild: a RESUMED manager loads at once; otherwise an existing
            // context loads at once, and a missing one is created or awaited.
            LifecycleState lifecycleState = reactInstanceManager.getLifecycleState();
            switch (lifecycleState) {
                case RESUMED:
                    loadBundle();
                    break;
                default:
                    // Start a context only if none has been started; wait for it unless one
                    // already exists, in which case load now.
                    if (reactInstanceManager.getCurrentReactContext() == null) {
                        // A creation already under way is not started twice; this screen only
                        // waits for its result.
                        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                            reactInstanceManager.createReactContextInBackground();
                        }
                        reactInstanceManager.addReactInstanceEventListener(contextListener = new ReactInstanceManager.ReactInstanceEventListener() {
                            @Override
                            public void onReactContextInitialized(ReactContext context) {
                                if (!destroyed) {
                                    ReactReflector.applyExceptionHandler(context);
                                    loadBundle();
                                }
                            }
                        });
                    } else {
                        loadBundle();
                    }
                    break;
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Each call starts a new task, and only the newest is kept for cancellation in onDestroy.
     */
    private void loadBundle() {
        loadTask = new BundleLoadTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostResume(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (reactInstanceManager != null) {
            reactInstanceManager.onHostPause(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so context callbacks arriving from now on skip loadBundle.
        destroyed = true;
        reactRootView.unmountReactApplication();
        if (reactInstanceManager != null) {
            if (contextListener != null) {
                // Removing the listener keeps the shared manager from calling back into this
                // destroyed activity.
                reactInstanceManager.removeReactInstanceEventListener(contextListener);
            }
            reactInstanceManager.detachRootView(reactRootView);
            reactInstanceManager.onHostDestroy(this);
        }
        reactRootView = null;
        super.onDestroy();
        // A cancelled AsyncTask does not run onPostExecute, so the component is not started on the
        // released root view.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While a rebuild is pending, React's back handling is bypassed and the activity handles
        // back itself.
        if (reactInstanceManager == null || ReactReflector.needsRecreate) {
            super.onBackPressed();
        } else {
            reactInstanceManager.onBackPressed();
        }
    }

    private final class BundleLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread; the instance may be null if no context exists, which
            // loadScript's reflective call then reports and ignores.
            CatalystInstance instance = ReactReflector.getCatalystInstance(getReactNativeHost());
            if (!TextUtils.isEmpty(bundlePath)) {
                if (new File(bundlePath).exists()) {
                    ReactReflector.loadScript(instance, bundlePath);
                } else {
                    // A missing bundle file closes the screen, while an empty path skips loading
                    // and still lets onPostExecute start the component.
                    finish();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onDestroy nulls reactRootView, so a task finishing after destruction starts nothing.
            if (reactRootView != null && reactInstanceManager != null) {
                try {
                    reactRootView.startReactApplication(reactInstanceManager, componentName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
