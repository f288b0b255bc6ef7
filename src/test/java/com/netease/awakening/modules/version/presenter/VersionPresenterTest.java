/*
 * Runs the app's update check through VersionPresenter against StandInServer, with the installed
 * version name patched into the package manager before each check. checkWithInstalled drives one
 * check and waits until the view is dismissed or a new dialog appears, so each test sees that
 * check's outcome, and dialogTitle reads the latest dialog's title. One test follows an older
 * install from the offer through the DownloadManager request, the copied apk and the completion
 * broadcast to the install intent, then checks again. The other shows that a version that is newer
 * by number, though not as text, gets no offer.
 */
package com.netease.awakening.modules.version.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.netease.awakeing.prefs.UpdatePrefs;
import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.version.view.ApkUpdateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update check against the stand-in server, which offers 1.2.0 (alert up to 1.1.0). */
@RunWith(RobolectricTestRunner.class)
public class VersionPresenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Minimal ApkUpdateView: it records only whether it was dismissed, and it hands out a real
     * activity built by Robolectric so the presenter has something to show dialogs on.
     */
    private static class Screen implements ApkUpdateView {
        final Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean dismissed;

        @Override
        public void showTip(String desc) {
        }

        @Override
        public void dismiss() {
            dismissed = true;
        }

        @Override
        public Activity getActivity() {
            return activity;
        }
    }

    private Screen checkWithInstalled(String version) {
        // The installed version is patched in the package manager, so this string sets what
        // version the app appears to have for this check.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        final Screen screen = new Screen();
        // The latest dialog is remembered before the check, so the wait below can tell a new
        // dialog from one left by an earlier check in the same test.
        final Object before = ShadowDialog.getLatestDialog();
        new VersionPresenter(screen).checkUpdate();
        // Waits for either outcome: dismiss() when no update is offered, or a latest dialog
        // different from the one seen before the check when one is.
        Host.until(() -> screen.dismissed || ShadowDialog.getLatestDialog() != before);
        return screen;
    }

    private static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void anOlderAppDownloadsTheUpdateAndInstallsItWhenTheDownloadCompletes() throws Exception {
        checkWithInstalled("1.1.0");
        assertEquals("Version 1.2.0", dialogTitle());
        StandIn.confirm();

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        assertEquals(1, shadow.getRequestCount());
        // The request is looked up by the id UpdatePrefs kept, so the asserts below also tie that
        // stored id to the single enqueued request.
        long id = UpdatePrefs.getDownloadId(); // the download the app keeps for the install
        DownloadManager.Request request = shadow.getRequest(id);
        assertEquals(StandIn.BASE + "/files/awakening-1.2.0.apk", shadowOf(request).getUri().toString());

        // The system downloads the apk the server offers and tells the app, whose receiver installs it.
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The shadow download manager writes no file, so the test creates the destination
        // directory and copies the apk from the request's URI itself before reporting success.
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // setPackage makes the broadcast explicit to this app, and the extra carries the kept
        // download id so the receiver can match it.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.parse("content://com.netease.awakening.fileprovider/download/awakening1.2.0.apk"), install.getData());

        // Asked again, the app offers to install what it downloaded.
        checkWithInstalled("1.1.0");
        // A second check with the same old version now shows a dialog with a different title from
        // the first one, which was titled with the offered version.
        assertEquals("升级提示", dialogTitle());
    }

    @Test
    public void anAppAsNewAsTheServersIsNotOffered() {
        // "1.10.0" sorts before "1.2.0" as text, but is the newer version.
        assertTrue(checkWithInstalled("1.10.0").dismissed);
        // This test never showed a dialog, so the latest dialog is still null.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
