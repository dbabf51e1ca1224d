/*
 * Hosts one home tag page: it inflates the page layout once, keeps a single TagContentPresenter
 * for it, and forwards visibility and lazy-load calls to that presenter. When the view is
 * recreated, onCreateView reuses the layout and the presenter and registers the presenter's bus
 * listeners again. It then binds the stored channel and tries lazyLoad.
 */
package com.lordalia.occult.UI.Home.list.tag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.Home.list.TagFragmentBase;
import com.lordalia.occult.feed.model.Channel;

public class TagFragment extends TagFragmentBase {

    private Channel tagData;
    private TagContentPresenter contentPresenter;

    @Override
    public void setTagData(Channel tagData) {
        this.tagData = tagData;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (contentPresenter != null) {
            contentPresenter.saveTagContext();
        }
    }

    @Override
    protected void onInvisible() {
        if (contentPresenter != null) {
            contentPresenter.markInvisible();
        }
        super.onInvisible();
    }

    @Override
    public void lazyLoad() {
        // Loading needs both a created view and user visibility. The presenter is marked visible
        // first, because its request helpers skip work while it is invisible.
        if (isViewCreated && isUserVisible ) {
            if (contentPresenter != null) {
                contentPresenter.markVisible();
                contentPresenter.lazyLoad();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fg_home_tag, container, false);
        }

        // A new presenter registers itself in its constructor; an existing one registers again
        // here.
        if (contentPresenter == null) {
            contentPresenter = new TagContentPresenter(rootView);
        } else {
            contentPresenter.registerEvents();
        }

        contentPresenter.bindTagData(tagData);

        setHost(contentPresenter);
        // The flag must be set before lazyLoad, which checks it.
        isViewCreated = true;
        lazyLoad();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
