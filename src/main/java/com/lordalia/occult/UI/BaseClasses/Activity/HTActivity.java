/*
 * Activity base that keeps a list of DefaultHost objects and forwards each lifecycle callback to
 * all of them in the order added, after the superclass has run. onResume also calls onPageShown on
 * each host, and onDestroy clears the list, so the hosts are dropped with the activity.
 */
package com.lordalia.occult.UI.BaseClasses.Activity;

import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：权限申请、状态栏主题和软键盘来自父类，这里把生命周期转给加进来的 host。
 */
public class HTActivity extends PermissionsActivity {

    /**
     * Duplicates are allowed; a host added twice gets every callback twice.
     */
    private List<DefaultHost> mHosts = new ArrayList<>();

    public void addHost(DefaultHost host) {
        mHosts.add(host);
    }

    /**
     * Same as addHost; presenters join the same list.
     */
    public void addPresenter(DefaultHost presenter) {
        addHost(presenter);
    }

    public void hideKeyboard() {
        hideSoftInput();
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (DefaultHost host : mHosts) {
            host.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (DefaultHost host : mHosts) {
            host.onResume();
            host.onPageShown();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (DefaultHost host : mHosts) {
            host.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (DefaultHost host : mHosts) {
            host.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (DefaultHost host : mHosts) {
            host.onDestroy();
        }
        mHosts.clear();
    }
}
