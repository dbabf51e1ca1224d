/*
 * Decides when and where the launch screen goes. 100 ms after construction it looks up the ad
 * block view, and 1500 ms after that it sets adTimeUp and calls navigate. Because the ad is
 * reported available, gotoMain and gotoLogin only record a readiness flag and return until
 * adTimeUp is set. After that, navigate finishes the launch activity toward main, loading the
 * server config, or starts the login activity when only login was flagged.
 */
package com.lordalia.occult.UI.Launch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.UI.Launch.LaunchAd.LaunchAdManager;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.config.ServerConfigRequest;
import com.lordalia.occult.util.NetworkUtil;

public class LaunchPresenter extends ListenerHolder {


    private LaunchActivity activity;
    private Context context;
    private FrameLayout rootView;
    private FrameLayout adSiteView;

    /**
     * Set once the 1500 ms timer fires, and never cleared.
     */
    private boolean adTimeUp;
    /**
     * These flags record which destination was requested before the timeout, so navigate can
     * resume it later.
     */
    private boolean loginReady;
    private boolean mainReady;

    public LaunchPresenter(View root) {
        super(root);
        this.context = root.getContext();
        this.activity = (LaunchActivity) root.getContext();
        this.rootView = (FrameLayout) root;
        // This delay is then added to the 1500 ms one, so the timeout fires about 1600 ms after
        // construction.
        App.getWorkThread().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onDelayElapsed();
            }
        }, 100);
    }

    private void onDelayElapsed() {
        findAdSite();
        App.getWorkThread().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                markAdTimeout();
            }
        }, 1500);
    }

    private void markAdTimeout(){
        adTimeUp = true;
        navigate();
    }

    private void findAdSite() {
        adSiteView = (FrameLayout) rootView.findViewById(R.id.block_adsite);
    }

    private void gotoMain() {
        mainReady = true;
        // mainReady is set before this early return, so the later timeout call to navigate
        // re-enters gotoMain and completes it.
        if (LaunchAdManager.getInstance().isAdAvailable() && !adTimeUp)
            return;
        loadConfig();
        // No activity is started here. The launch activity finishes with a fade-out and the screen
        // beneath it is shown.
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_alpha_out);
    }

    private void gotoLogin() {
        loginReady = true;
        if (LaunchAdManager.getInstance().isAdAvailable() && !adTimeUp)
            return;
        Intent intent = new Intent(activity, LoginModeActivity.class);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
    }

    private void loadConfig() {
        // When the loaded config has an empty shareMedia, the config is parsed from the bundled
        // asset file instead.
        ServerConfigRequest request = (ServerConfigRequest) RequestManager.getInstance().loadByType(DataType.LaunchData);
        if (request.config == null || TextUtils.isEmpty(request.config.shareMedia)) {
            request.config.parse(NetworkUtil.readAssetFile("config/clientAppConfig.json"));
        }
    }

    public void navigate() {
        // Main takes priority over login, and with neither flag set main is chosen. For example,
        // startNavigation before the timeout calls gotoMain, which sets mainReady and returns. At
        // about 1600 ms the timeout calls navigate again and gotoMain proceeds.
        if (mainReady) {
            gotoMain();
        } else if (loginReady) {
            gotoLogin();
        } else {
            gotoMain();
        }
    }
}
