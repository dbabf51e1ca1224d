/*
 * Fragment for a tag's uploader page that owns one TagUploaderPresenter and passes visibility
 * changes on to it. The root view and presenter are built on the first onCreateView and reused
 * later, when the presenter only re-registers its events. Data loads through lazyLoad only once
 * the view exists and the fragment is visible to the user. setTagData must come before
 * onCreateView, which is where the tag is passed to the presenter.
 */
package com.lordalia.occult.UI.Home.taguploader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.Home.list.TagFragmentBase;
import com.lordalia.occult.feed.model.Channel;

public class TagUploaderFragment extends TagFragmentBase {

    private TagUploaderPresenter presenter;
    /**
     * Held only until onCreateView passes it on; a later setTagData reaches the presenter only on
     * the next onCreateView.
     */
    private Channel tagInfo;

    @Override
    protected void onVisible() {
        super.onVisible();
        if (presenter != null) presenter.openTagPage();
    }

    @Override
    public void setTagData(Channel tagInfo) {
        this.tagInfo = tagInfo;
    }

    @Override
    protected void onInvisible() {
        if (presenter != null) presenter.markInvisible();
        super.onInvisible();
    }

    @Override
    public void lazyLoad() {
        // Both flags come from TagFragmentBase; lazyLoad is also called at the end of
        // onCreateView, covering a fragment that is already visible when its view is created.
        if (isViewCreated && isUserVisible) {
            if (presenter != null) {
                // Marked visible first, because the presenter's request method returns without
                // sending anything while it is invisible.
                presenter.markVisible();
                presenter.lazyLoad();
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
        // The root view from an earlier creation is returned again instead of being inflated anew.
        if (rootView == null) rootView = inflater.inflate(R.layout.fg_home_tag, container, false);
        // A new presenter registers events in its constructor; a reused one registers again here.
        if (presenter == null) presenter = new TagUploaderPresenter(rootView);
        else presenter.registerEvents();
        presenter.setTagInfo(tagInfo);
        setHost(presenter);
        isViewCreated = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
