/*
 * Runtime permission helper that requests phone, camera and storage access and reports the outcome
 * to a single stored PermissionCallback. Each request method stores its callback and calls
 * onGranted at once if the permissions are already held; otherwise it asks Android with its own
 * request code: 257 for phone plus storage, 258 for camera plus storage, 259 for storage and 260
 * for phone. Results reach onPermissionsGranted or onPermissionsDenied through EasyPermissions. A
 * denial for any code except 257 reports onDenied and offers a dialog that opens the app's system
 * settings. Returning from settings re-runs the matching request.
 */
package com.netease.awakeing.base.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.netease.awakeing.R;
import com.netease.vopen.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BasePermissionActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    /**
     * Asks for both when either is missing; it stores no callback, and both result handlers ignore
     * code 257.
     */
    protected void requestPhoneAndStoragePermissions() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE) ||
                !EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    257);
        }
    }

    /**
     * Adds the permission only if it is not already held, so the camera request asks just for what
     * is missing.
     */
    private void addIfNotGranted(List<String> permList, String permission) {
        if (!EasyPermissions.hasPermissions(this, permission)) {
            permList.add(permission);
        }
    }

    /**
     * Example: with storage already granted, only CAMERA is requested under code 258.
     */
    public void requestCameraPermissions(PermissionCallback callback) {
        this.permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.log("BasePermissionActivity", "REQUEST CAMERA SUC");
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        } else {
            List<String> permList = new ArrayList<>();
            addIfNotGranted(permList, Manifest.permission.CAMERA);
            addIfNotGranted(permList, Manifest.permission.READ_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, permList.toArray(new String[permList.size()]), 258);
        }
    }

    /**
     * Same pattern as the camera request, for storage alone under code 259.
     */
    public void requestStoragePermission(PermissionCallback callback) {
        this.permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Logger.log("BasePermissionActivity", "REQUEST CAMERA SUC");
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    259);
        }
    }

    /**
     * Same pattern for phone state under code 260, without the log line.
     */
    protected void requestPhonePermission(PermissionCallback callback) {
        this.permissionCallback = callback;
        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    260);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions passes the result to onPermissionsGranted and onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        Logger.log("BasePermissionActivity", "onPermissionsGranted(): " + list);

        // For 258, onGranted fires only once both camera and storage are held, since the grant
        // list may cover just one of them; 259, 260 and any other code report straight away.
        switch (requestCode) {
            case 258:
                if (permissionCallback != null && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionCallback.onGranted();
                }
                break;
            case 257:
                break;
            default:
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        Logger.log("BasePermissionActivity", "onPermissionsDenied(): " + list);

        // Code 257 denials are ignored; every other code reports the denial and prompts.
        if (requestCode != 257) {
            // Builds a display list of the denied permissions joined by "、".
            StringBuilder sb = new StringBuilder();
            List<String> ps = getPermissionNames(list);
            for (int i = 0; i < ps.size(); i++) {
                sb.append(ps.get(i));
                if (i < ps.size() - 1) {
                    sb.append("、");
                }
            }

            // onDenied is called before the settings dialog appears, so it fires even if the user
            // then grants access in settings.
            if (permissionCallback != null) {
                permissionCallback.onDenied();
            }

            showSettingsDialog(requestCode, sb.toString());
        }
    }

    /**
     * Output order is fixed as phone, camera, storage, whatever the input order; other permissions
     * are dropped and a null list gives an empty result. Example: [STORAGE, CAMERA] gives the
     * camera label, then the storage label.
     */
    private List<String> getPermissionNames(List<String> list) {
        List<String> results = new ArrayList<>();
        if (list != null) {
            if (list.contains(Manifest.permission.READ_PHONE_STATE)) {
                results.add(getString(R.string.permission_read_phone_state));
            }
            if (list.contains(Manifest.permission.CAMERA)) {
                results.add(getString(R.string.permission_camera));
            }
            if (list.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                results.add(getString(R.string.permission_storage));
            }
        }
        return results;
    }

    private void showSettingsDialog(final int requestCode, String permissionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PermissionDialogStyle);

        // Inserts the joined permission names into the rationale string.
        String content = String.format(getString(R.string.permission_rationale_ask_again), permissionInfo);
        builder.setTitle(R.string.permission_help)
                .setMessage(content)
                .setNegativeButton(R.string.permission_calcle, null)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Reuses the permission request code so that onActivityResult knows which
                        // request to repeat.
                        startActivityForResult(intent, requestCode);
                    }
                }).show();
    }


    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Set by each request method; the granted and denied callbacks report to whichever was set
     * last.
     */
    private PermissionCallback permissionCallback;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("BasePermissionActivity", "Permission onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Re-runs the request whose code came back from settings, using the stored callback; it
        // calls onGranted if access is now held and otherwise asks the system again. Code 257 and
        // any other code need nothing.
        switch (requestCode) {
            case 260:
                requestPhonePermission(permissionCallback);
                break;
            case 258:
                requestCameraPermissions(permissionCallback);
                break;
            case 259:
                requestStoragePermission(permissionCallback);
                break;
            default:
                break;
        }


    }
}
