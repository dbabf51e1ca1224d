/*
 * Hosts the launch screen. The constructor builds a LaunchPresenter on the launch container,
 * registers itself as its listener, and reports a launch event plus the current network type.
 * startNavigation delegates to the presenter's navigate.
 */
package com.lordalia.occult.UI.Launch;

import android.content.Context;
import android.widget.FrameLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;

public class LaunchView extends DefaultHost implements UiActionListener {

    private LaunchPresenter navigator;

    public LaunchView(Context context) {
        super(context);
        initNavigator();
        reportStatistics(context);
    }

    private void reportStatistics(Context context) {
        // The launch event has no page, while the network event uses page "launch" with the
        // network type string as its value.
        Analytics.report(new ReportEvent(null, ReportEvent.EventType.launch, "launch"));
        String nettype = NetworkUtil.getNetworkType(context);
        Analytics.report(new ReportEvent("launch", ReportEvent.EventType.network, nettype));
    }

    private void initNavigator() {
        FrameLayout root = (FrameLayout) findView(R.id.launch_container);
        navigator = new LaunchPresenter(root);
        navigator.setListener(this);
    }

    /**
     * UI actions from the presenter are accepted but ignored.
     */
    @Override
    public void onUIAction(int eventCode, Object param) {

    }

    public void startNavigation() {
        if (navigator != null)
            navigator.navigate();
    }
}
