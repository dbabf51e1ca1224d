/*
 * Hosts the home screen. onCreate shows the home layout, starts the launch screen on top without
 * animation, and adds the home presenter and the custom action router. After a 300 ms delay it
 * routes the launch intent and reports where the launch came from. A receiver registered in
 * onCreate and removed in onDestroy tracks connectivity changes and headset unplugging. The app
 * version is checked on create and again on each reconnect until one check succeeds, and leaving
 * needs a second back press within a second.
 */
package com.lordalia.occult.UI.Home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.lordalia.occult.UI.BaseClasses.Activity.PermissionsActivity;
import com.bg.library.event.EventBus;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.Common.CheckUpdateView;
import com.lordalia.occult.UI.Common.ProgressDialogHelper;
import com.lordalia.occult.UI.Launch.LaunchActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

public class HomeActivity extends HTActivity {

    private CustomActionHandler homeRouter;
    private DrawerLayout drawerLayout;

    /**
     * Set only after a successful version check response, so a failed check leaves it false and a
     * later reconnect tries again.
     */
    private boolean hasCheckedVersion;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    NetworkUtil.refreshNetworkState(HomeActivity.this);
                    // A "broken" network type posts true on NotConnectNetwork. Any other type
                    // retries the version check and posts false.
                    if ("broken".equals(NetworkUtil.getNetworkType(context))) {
                        EventBus.getInstance().post("EventBus.home.NotConnectNetwork", true);
                    } else {
                        checkVersion();
                        EventBus.getInstance().post("EventBus.home.NotConnectNetwork", false);
                    }
                } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
                    // Only state 0 acts, pausing both the media and audio players; plugging a
                    // headset in changes nothing.
                    int state = intent.getIntExtra("state", 0);
                    if (state == 0) {//  耳机被拔出
                        MediaPlayManager.getInstance().pause();
                        AudioPlayManager.getInstance().pause();
                    }
                }
            }
        }
    };

    /**
     * Reports where the launch came from. The default is "manual". A view intent uses the URI
     * "from" query parameter, and other intents use "from" inside the "params" JSON. Either lookup
     * may yield null, which is reported as an empty value.
     */
    private void handleLaunchIntent(Intent intent) {
        String from = "manual";
        if (intent != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    from = uri.getQueryParameter("from");
                }
            } else if (intent.getStringExtra("params") != null) {
                OperationData data = new OperationData();
                data.parse(intent.getStringExtra("params"));
                from = data.getString("from");
            }
        }
        ReportEvent event = new ReportEvent(null, ReportEvent.EventType.launch_from, from);
        Analytics.report(event);
    }

    private void showUpdateDialog(final boolean force, JSONObject data) {
        DebugLog.debug("checkVersion data: " + data);
        // Any dialog already shown under the same key is dismissed first, so repeated update
        // responses don't stack dialogs. A forced update makes the dialog non-cancelable.
        ProgressDialogHelper.dismiss("android.net.conn.UPDATE_DIALOG_KEY");
        ProgressDialogHelper.create(this, "android.net.conn.UPDATE_DIALOG_KEY")
                .setStyle(ProgressDialogHelper.ProgressType.CUSTOM_VIEW)
                .setCustomView(new CheckUpdateView(this, data))
                .setCancelable(!force)
                .show();

    }

    private void checkVersion() {
        if (hasCheckedVersion) {
            return;
        }
        // Reads update and force from the response, both defaulting to false, so a response
        // without update shows nothing.
        RequestManager.getInstance().perform(ApiActions.CommonAction.CheckVersion.toString(), "", new Callback() {
            @Override
            public void onCallback(String taskName, OperationData result) {
                if (result.isSuccess()) {
                    hasCheckedVersion = true;
                    if (result.optBoolean("update", false)) {
                        showUpdateDialog(result.optBoolean("force", false), result.getJson());
                    }
                } else {
                    DebugLog.debug("checkVersion errorCode:" + result.getResult().code + ", errorInfo: "
                            + result.getResult().message);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the launch timer. HomePresenter reports the time until the tag list loads and
        // then resets it to 0, so it is reported once.
        App.startTime = System.currentTimeMillis();
        //request permission
        this.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsActivity.PermissionCallback() {
            @Override
            public void onResult(String permission, boolean isGranted) {

            }
        });

        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        //launch
        startActivity(new Intent(HomeActivity.this, LaunchActivity.class));
        // The launch screen just started opens above this activity, and the zero transitions make
        // it appear without animation.
        overridePendingTransition(0, 0);
        this.addPresenter(new HomePresenter(HomeActivity.this));
        homeRouter = new CustomActionHandler(this);
        this.addPresenter(homeRouter);

        //延迟300毫秒处理意图
        App.getWorkThread().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // getIntent is read when this runs, 300 ms after posting. The order is view
                // intent, then custom action, then the launch-source report.
                homeRouter.handleViewIntent(getIntent());
                homeRouter.dispatchCustomAction(HomeActivity.this, getIntent());

                //处理一些需要延时的分发
                handleLaunchIntent(getIntent());
            }
        }, 300);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        // Paired with unregisterReceiver in onDestroy. Both actions arrive in the same receiver.
        registerReceiver(connectivityReceiver, intentFilter);

        checkVersion();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent goes only through dispatchCustomAction and the launch-source report.
        // handleViewIntent runs only for the intent that created the activity.
        super.onNewIntent(intent);
        if (homeRouter != null) {
            homeRouter.dispatchCustomAction(this, intent);
        }

        handleLaunchIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI as well as to the base class.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in onCreate.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    private long lastBackPressTime = 0L;

    private void finishHome() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The media player gets the first chance, and when it reports the press handled nothing
        // else happens.
        if (MediaPlayManager.getInstance().handleBackPressed()) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // Leaving needs two presses within 1000 ms. For example, a press at 5000 ms shows the
            // toast and stores 5000; a press at 5800 (gap 800) finishes, while one at 6200 instead
            // (gap 1200) shows the toast again. lastBackPressTime starts at 0, so the first press
            // always shows the toast.
            long curr = System.currentTimeMillis();
            if (curr - lastBackPressTime > 1000) {
                ToastUtil.showToast(this, "再按一次返回键返回桌面");
                lastBackPressTime = curr;
            } else {
                finishHome();
                super.onBackPressed();
            }
        }
    }
}
