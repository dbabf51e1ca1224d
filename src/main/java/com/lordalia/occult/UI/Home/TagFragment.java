/*
 * Page fragment for one tag. setTagData must run before the view is created, because onCreateView
 * passes the stored tag to a new TagPresenter bound to the inflated layout. Loading is deferred:
 * lazyLoad forwards visibility and the load request to the presenter only once the view exists and
 * the fragment is visible, and onInvisible notifies the presenter when the page is hidden.
 */
package com.lordalia.occult.UI.Home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lordalia.occult.DataCenter.Home.SubData.TagData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTFragment;

public class TagFragment extends HTFragment {
    private TagData mTagData;
    private TagPresenter mTagPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mView = inflater.inflate(R.layout.fg_home_tag, container, false);

        mTagPresenter = new TagPresenter(mView);
        mTagPresenter.setTagData(mTagData);
        addPresenter(mTagPresenter);
        // Marks the view ready, then calls lazyLoad at once in case the fragment is already
        // visible.
        isPrepared = true;
        lazyLoad();
        return mView;
    }

    @Override
    public void lazyLoad() {
        if (isPrepared && isVisible) {
            if(mTagPresenter != null){
                mTagPresenter.onVisible();
                mTagPresenter.lazyLoad();
            }
        }
    }

    @Override
    protected void onInvisible() {
        if(mTagPresenter != null){
            mTagPresenter.onInvisible();
        }

        super.onInvisible();
    }



    public void setTagData(TagData data) {
        mTagData = data;
    }
}
