/*
 * Hosts a single fragment whose class comes in the launching intent. start puts the argument
 * bundle, the fragment class and a toolbar flag into the intent. onCreate reads them back, hides
 * the toolbar when the flag is false, and builds the fragment through its no-argument constructor
 * only when the container is empty. Activity results are then passed on to that fragment.
 */
package com.netease.awakeing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.netease.awakeing.AppResources;
import com.netease.awakeing.base.ui.BasePermissionActivity;

public class SigFragmentActivity extends BasePermissionActivity {
    private Toolbar toolbar2 = null;
    private boolean toolbarVisible = true;
    /**
     * Holds the hosted fragment for onActivityResult; it stays null if creating the fragment
     * failed.
     */
    Fragment fragment = null;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.activity_single_fragment;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, the flag defaults to true, so the toolbar shows.
        toolbarVisible = getIntent().getBooleanExtra("has_toolbar", true);
        toolbar2 = getToolbar();

        if(!toolbarVisible) {
            toolbar2.setVisibility(View.GONE);
        }

        Class<? extends Fragment> className = (Class<? extends Fragment>) getIntent().getSerializableExtra("class");

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment into the
        // container. Looking it up first avoids adding a second copy and keeps the restored
        // arguments.
        fragment = fm.findFragmentById(AppResources.IdRes.id_fragment_container);
        if (fragment == null) {
            try {
                // This needs a public no-argument constructor. Any failure, including a missing
                // class extra, is caught and leaves the container empty.
                fragment = className.newInstance();
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                fm.beginTransaction().add(AppResources.IdRes.id_fragment_container
                        , fragment).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void start(Context context, Bundle bundle, Class<? extends Fragment> fragment, boolean criteria) {
        final Intent intent = new Intent(context, SigFragmentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity Context, such as the application, start this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", bundle);
        intent.putExtra("class", fragment);
        intent.putExtra("has_toolbar", criteria);
        context.startActivity(intent);
    }

    public static void start(Context context, Bundle bundle, Class<? extends Fragment> fragment) {
        start(context, bundle, fragment, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
