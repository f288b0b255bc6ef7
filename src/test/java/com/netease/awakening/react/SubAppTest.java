/*
 * Opens SubBundleActivity with a title, a bundle path and a component name, and checks what the
 * React runtime and the activity do. With an existing bundle file, the application's shared
 * ReactInstanceManager gets a context and reaches RESUMED, and the title extra becomes the
 * activity title. With a path that has no file, the activity finishes while the first screen stays
 * open.
 */
package com.netease.awakening.react;

import android.content.Intent;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.netease.awakeing.react.SubBundleActivity;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A sub-app's screen starts the React runtime for its installed bundle; a removed bundle closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class SubAppTest {
    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    private static SubBundleActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubBundleActivity.class)
                .putExtra("key_title", "Records").putExtra("key_path", path).putExtra("key_component", "cashlist");
        // setup() runs create, start and resume, so the runtime sees a resumed activity.
        return Robolectric.buildActivity(SubBundleActivity.class, intent).setup().get();
    }

    @Test
    public void theScreenStartsTheRuntimeAndClosesWhenTheBundleIsGone() throws Exception {
        File bundle = new File(temp.newFolder("cashlist"), "index.bundle");
        // The file only needs to exist; it stays empty.
        bundle.createNewFile();
        final ReactInstanceManager runtime = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();

        final SubBundleActivity installed = open(bundle.getPath());
        // The React context appears asynchronously, so the test waits for it before checking the
        // lifecycle state.
        Host.until(() -> runtime.getCurrentReactContext() != null);
        assertEquals(LifecycleState.RESUMED, runtime.getLifecycleState());
        assertEquals("Records", installed.getTitle().toString());

        // The "gone" folder is never created under temp, so this path names no file.
        final SubBundleActivity removed = open(new File(temp.getRoot(), "gone/index.bundle").getPath());
        Host.until(removed::isFinishing);
        // The second screen finishing does not finish the first one.
        assertFalse(installed.isFinishing());
    }
}
