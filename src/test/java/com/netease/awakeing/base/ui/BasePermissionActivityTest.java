/*
 * Drives BasePermissionActivity's storage-permission flow inside a Robolectric activity and logs
 * what the callback hears. Screen gives the base class a layout and empty hooks so it can be built
 * and set up. The test requests storage, answers the request with a denial, follows the resulting
 * dialog to the app-details settings screen, then grants the permission on the shadow application
 * and returns from settings. The steps must run in this order because each one reads the next
 * entry from the shadow activity's queue of started activities.
 */
package com.netease.awakeing.base.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.netease.awakeing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePermissionActivityTest {

    /**
     * Public and static so Robolectric can create it by reflection; the hooks stay empty because
     * the test only looks at the permission request, the dialog and the started intents.
     */
    public static class Screen extends BasePermissionActivity {
        @Override
        protected int getLayoutId() {
            return R.layout.activity_single_fragment;
        }

        @Override
        protected void initData() {
        }

        @Override
        protected void initListeners() {
        }
    }

    /** Denied: the callback hears it and settings are offered; back from settings it asks again. */
    @Test
    public void deniedStorageOffersSettingsAndAsksAgainOnReturn() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // Holds the callbacks in the order they arrive and is compared through its toString, so a
        // denial followed by a grant reads "[denied, granted]".
        final List<String> calls = new ArrayList<>();
        screen.requestStoragePermission(new BasePermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                calls.add("granted");
            }

            @Override
            public void onDenied() {
                calls.add("denied");
            }
        });
        // The shadow keeps the last runtime request; the test expects the code 259 for storage and
        // passes that same code back when it answers.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(259, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Taking the prompt off the queue here means the next read of started activities returns
        // the settings intent opened from the dialog.
        shadowOf(screen).getNextStartedActivityForResult(); // the system's permission prompt

        // The denial is delivered directly, and the next line checks the log at once, so onDenied
        // must be called synchronously inside this call.
        screen.onRequestPermissionsResult(259, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", calls.toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(screen.getString(R.string.permission_storage)));

        // The click may post work to the main looper, so idling the looper runs it before the test
        // reads the started activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // The permission is granted before the return from settings, so the check made on return
        // finds it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The settings screen comes back as cancelled, yet the callback still hears onGranted,
        // which shows the outcome follows the permission state and not the result code.
        shadowOf(screen).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[denied, granted]", calls.toString());
    }
}
