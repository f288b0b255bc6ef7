/*
 * Hosts a single Fragment whose class, arguments and menu flag arrive as Intent extras set by
 * start. onCreate creates the Fragment by reflection only when the container is empty, so a
 * Fragment the FragmentManager restored after recreation is kept, not duplicated. When the flag is
 * set, the options menu inflates the music menu and passes it to setupMusicMenu from the base
 * class.
 */
package com.netease.awakening.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;

import com.netease.awakening.R;

/**
 * 带播放菜单的SingleFragmentActivity
 */
public class MusicFragmentActivity extends BaseMusicPlayerActivity {
    private boolean showMusicEnter = false;
    Fragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMusicEnter = getIntent().getBooleanExtra("show_music_enter", false);
        // The class extra must name a Fragment subclass with a public no-argument constructor. Any
        // failure, including a null extra, is caught and printed, and the container stays empty.
        Class clazz = (Class)getIntent().getSerializableExtra("class");
        FragmentManager fm = getSupportFragmentManager();
        fragment = fm.findFragmentById(R.id.id_fragment_container);

        if (fragment == null) {
            try {
                fragment = (Fragment)clazz.newInstance();
                // Arguments are null when start was called with a null bundle.
                fragment.setArguments(getIntent().getBundleExtra("bundle"));
                fm.beginTransaction()
                        .add(R.id.id_fragment_container, fragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_fragment;
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    public static void start(final Context context, final Bundle bundle,
                             Class<? extends Fragment> fragmentClass, boolean showMusicEnter) {
        Intent intent = new Intent(context, MusicFragmentActivity.class);
        // NEW_TASK lets start be called from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle", bundle);
        intent.putExtra("class", fragmentClass);
        intent.putExtra("show_music_enter", showMusicEnter);
        context.startActivity(intent);
    }

    public static void start(final Context context, final Bundle bundle,
                             Class<? extends Fragment> fragmentClass) {
        // This overload shows the music entry by default.
        start(context, bundle, fragmentClass, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without the flag no music item exists, so musicMenuItem and musicMenuView stay null and
        // the base class callbacks do nothing.
        if (showMusicEnter) {
            getMenuInflater().inflate(R.menu.menu_music, menu);
            setupMusicMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }
}
