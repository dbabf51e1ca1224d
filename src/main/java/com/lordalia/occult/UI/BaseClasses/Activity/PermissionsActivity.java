/*
 * Offers two permission flows. checkPermissions hands the array to PermissionsHelper, which
 * requests whatever is missing and only logs the outcome. requestPermission uses ActivityCompat
 * directly and keeps one pending callback under REQUEST_PERMISSION. onRequestPermissionsResult
 * feeds every result to the latest helper and also resolves the pending callback, while
 * onActivityResult forwards only to the helper.
 */
package com.lordalia.occult.UI.BaseClasses.Activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bg.library.UI.Activity.SoftInputActivity;
import com.lordalia.occult.util.DebugLog;

import didikee.com.permissionshelper.PermissionsHelper;

public class PermissionsActivity extends SoftInputActivity {

    public static final String PERMISSION_STORAGE=Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CAMERA= Manifest.permission.CAMERA;

    /**
     * Only results carrying this code reach the PermissionCallback; results with other codes go
     * only to the helper.
     */
    private static final int REQUEST_PERMISSION = 0x50;

    private PermissionsHelper permissionsHelper;

    /**
     * Together with permissionCallback this is the single pending request; each new call to
     * requestPermission overwrites both.
     */
    private String requestedPermission;
    private PermissionCallback permissionCallback;

    public interface PermissionCallback {
        void onResult(String permission, boolean isGranted);
    }

    /**
     * Asks for a missing permission and answers whether it is granted now.
     */
    public boolean checkPermission(String permission){
        // Android requests are asynchronous, so a missing permission still returns false here even
        // if the user grants it later.
        checkPermissions(new String[]{permission});
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The callback gets the user's answer; when the permission is already granted it is called at
     * once. A newer request replaces a pending one.
     */
    public void requestPermission(String permission, PermissionCallback callback){
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onResult(permission, true);
            return;
        }
        requestedPermission = permission;
        permissionCallback = callback;
        ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
    }

    public void checkPermissions(String[] permissions){
        // Each call replaces the previous helper, and only the newest one receives forwarded
        // results.
        permissionsHelper = new PermissionsHelper(this, permissions, true);
        if (permissionsHelper.checkAllPermissions(permissions)) {
            // When everything is already granted, the helper is destroyed but kept in the field,
            // so later results are still forwarded to it.
            permissionsHelper.onDestroy();
            DebugLog.debug("Permissions onAllNeedPermissionsGranted");
        } else {
            permissionsHelper.startRequestNeedPermissions();
        }
        // The listener is attached after the request has started, and each of its callbacks only
        // writes a debug log.
        permissionsHelper.setonAllNeedPermissionsGrantedListener(
                new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
                    @Override
                    public void onAllNeedPermissionsGranted() {
                        DebugLog.debug("Permissions onAllNeedPermissionsGranted");
                    }

                    @Override
                    public void onPermissionsDenied() {
                        DebugLog.debug("Permissions onPermissionsDenied");
                    }

                    @Override
                    public void hasLockForever() {
                        DebugLog.debug("Permissions hasLockForever");
                    }

                    @Override
                    public void onBeforeRequestFinalPermissions(
                            PermissionsHelper permissionsHelper) {
                        DebugLog.debug("Permissions onBeforeRequestFinalPermissions");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This stays null until checkPermissions has run at least once.
        if(permissionsHelper!=null) {
            permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (requestCode == REQUEST_PERMISSION && permissionCallback != null) {
            // The field is cleared before the callback runs, so a callback that starts a new
            // request is not wiped out.
            PermissionCallback callback = permissionCallback;
            permissionCallback = null;
            // An empty grantResults array, which Android gives when the request is interrupted,
            // counts as denied.
            callback.onResult(requestedPermission, grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (permissionsHelper != null) {
            permissionsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
