/*
 * Fragment base that tracks whether it is visible in a pager and forwards its lifecycle callbacks
 * to one optional host. setUserVisibleHint records visibility and calls onVisible or onInvisible,
 * and onVisible calls lazyLoad on every visible hint, so subclasses must guard against loading
 * twice. This class never sets isViewCreated; subclasses that rely on it set it when their view is
 * built. Each callback reaches the host after the framework's own handling, and only when a host
 * was set.
 */
package com.lordalia.occult.UI.BaseClasses.Activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;

/**
 * Fragment base with lazy loading: subclasses load in lazyLoad() once both isViewCreated and
 * isUserVisible are true. The host set with setHost gets the fragment's lifecycle.
 */
public abstract class BaseFragment extends Fragment {
    protected boolean isViewCreated;
    protected boolean isUserVisible;
    protected View rootView;
    private DefaultHost host;

    /**
     * Only one host: a later call replaces it, and null stops forwarding.
     */
    public void setHost(DefaultHost host) {
        this.host = host;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // This hint can arrive before onCreateView, so lazyLoad may run while there is no view
        // yet.
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    public abstract void lazyLoad();

    @Override
    public void onStart() {
        super.onStart();
        if (host != null) {
            host.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) {
            host.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (host != null) {
            host.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (host != null) {
            host.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (host != null) {
            host.onDestroy();
        }
    }
}
