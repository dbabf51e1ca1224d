/*
 * Hosts one tag page. It inflates fg_home_tag only when no root view exists, keeps one
 * TagContentPresenter across view rebuilds, hands it the tag data and installs it as host. Loading
 * follows visibility: lazyLoad marks the presenter visible and loads only once the view exists and
 * the page is user-visible, and onInvisible marks it invisible.
 */
package com.lordalia.occult.UI.Home.list.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.Home.list.TagFragmentBase;
import com.lordalia.occult.feed.model.Channel;

public class TagFragment extends TagFragmentBase {

    @Override
    protected void onVisible() {
        super.onVisible();
        if (tagPresenter != null) {
            tagPresenter.updateRoute();
        }
    }

    private Channel tagData;

    private TagContentPresenter tagPresenter;

    @Override
    public void setTagData(Channel tagData) {
        this.tagData = tagData;
    }

    @Override
    protected void onInvisible() {
        if (tagPresenter != null) {
            tagPresenter.markInvisible();
        }
        super.onInvisible();
    }

    @Override
    public void lazyLoad() {
        // Calling lazyLoad at the end of onCreateView covers a page that became user-visible
        // before its view was ready.
        if (isViewCreated && isUserVisible && tagPresenter != null) {
            tagPresenter.markVisible();
            tagPresenter.lazyLoad();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_home_tag, container, false);
        }
        // A reused presenter re-registers its bus events instead of being rebuilt, because its
        // onDestroy unregisters it.
        if (tagPresenter == null) {
            tagPresenter = new TagContentPresenter(rootView);
        } else {
            tagPresenter.registerEvents();
        }
        // This runs on every view creation, so tag data set before onCreateView reaches the
        // presenter here.
        tagPresenter.setTagData(tagData);
        setHost(tagPresenter);

        isViewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
