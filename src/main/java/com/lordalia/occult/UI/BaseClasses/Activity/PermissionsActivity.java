package com.lordalia.occult.UI.BaseClasses.Activity;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.lordalia.occult.Utils.Log.LogUtils;

import didikee.com.permissionshelper.PermissionsHelper;

public class PermissionsActivity extends AppCompatActivity {

    public static final String PERMISSION_STORAGE=Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_CAMERA= Manifest.permission.CAMERA;

    private PermissionsHelper permissionsHelper;

    public void checkPermission(String permission){
        checkPermissions(new String[]{permission});
    }

    public void checkPermissions(String[] permissions){
        // A fresh helper replaces the previous one on each check, so results are routed only to
        // the latest request.
        permissionsHelper = new PermissionsHelper(this, permissions, true);
        // When everything is already granted the helper is destroyed straight away and no request
        // is made.
        if (permissionsHelper.checkAllPermissions(permissions)) {
            permissionsHelper.onDestroy();
            LogUtils.d("Permissions onAllNeedPermissionsGranted");
        } else {
            permissionsHelper.startRequestNeedPermissions();
        }
        // The listener is attached after the request has started; the callbacks only log, so no
        // caller learns the outcome.
        permissionsHelper.setonAllNeedPermissionsGrantedListener(
                new PermissionsHelper.onAllNeedPermissionsGrantedListener() {
                    @Override
                    public void onAllNeedPermissionsGranted() {
                        LogUtils.d("Permissions onAllNeedPermissionsGranted");
                    }

                    @Override
                    public void onPermissionsDenied() {
                        LogUtils.d("Permissions onPermissionsDenied");
                    }

                    @Override
                    public void hasLockForever() {
                        LogUtils.d("Permissions hasLockForever");
                    }

                    @Override
                    public void onBeforeRequestFinalPermissions(
                            PermissionsHelper permissionsHelper) {
                        LogUtils.d("Permissions onBeforeRequestFinalPermissions");
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null until checkPermissions has run; results that arrive before that are passed only to
        // the superclass.
        if(permissionsHelper!=null) {
            permissionsHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can handle the result when the user returns from another screen,
        // such as the settings page for a permission that is locked forever.
        if (permissionsHelper != null) {
            permissionsHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
