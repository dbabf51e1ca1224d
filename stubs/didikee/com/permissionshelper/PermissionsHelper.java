// Stand-in for didikee's PermissionsHelper library, which no registry serves here: asks Android
// itself (ContextCompat/ActivityCompat) and reports the outcome to the listener. No dialogs and
// no settings page. Only the members the app calls.
package didikee.com.permissionshelper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsHelper {

    public interface onAllNeedPermissionsGrantedListener {
        void onAllNeedPermissionsGranted();

        void onPermissionsDenied();

        void hasLockForever();

        void onBeforeRequestFinalPermissions(PermissionsHelper helper);
    }

    private static final int REQUEST_CODE = 0x5045;

    private Activity activity;
    private final String[] permissions;
    private onAllNeedPermissionsGrantedListener listener;

    public PermissionsHelper(Activity activity, String[] permissions, boolean forceAccepting) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void setonAllNeedPermissionsGrantedListener(
            onAllNeedPermissionsGrantedListener listener) {
        this.listener = listener;
    }

    public boolean checkAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions (the app calls it once checkAllPermissions found one missing);
     * Android answers in onRequestPermissionsResult.
     */
    public void startRequestNeedPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode != REQUEST_CODE || activity == null || listener == null) {
            return;
        }
        boolean allGranted = true;
        boolean lockedForever = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A denied permission Android will no longer ask about has been denied for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permissions[i])) {
                    lockedForever = true;
                }
            }
        }
        if (allGranted) {
            listener.onAllNeedPermissionsGranted();
        } else if (lockedForever) {
            listener.hasLockForever();
        } else {
            listener.onPermissionsDenied();
        }
    }

    /** The stand-in never opens the settings page, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        activity = null;
        listener = null;
    }
}
