// Stand-in for the Umeng share SDK, which no registry serves here: one shared instance that
// reports the share apps as installed so the share code runs on to its callbacks.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Always true, while Umeng checks the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** No other app is ever started, so there is no result to pick up. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
