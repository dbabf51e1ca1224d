/*
 * A base fragment that forwards each lifecycle callback (start, resume, pause, stop, destroy) to
 * its registered presenters in the order they were added. setUserVisibleHint switches between
 * onVisible and onInvisible, and onVisible calls the subclass's lazyLoad. mView and isPrepared are
 * never set here and are left to subclasses.
 */
package com.lordalia.occult.UI.BaseClasses.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lordalia.occult.UI.BaseClasses.Presenter.HTPresenter;

import java.util.ArrayList;
import java.util.List;

public abstract class HTFragment extends Fragment{
    protected boolean isVisible;
    protected boolean isPrepared;
    protected View mView;
    private List<HTPresenter> mPresenters = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Duplicates are not checked, so a presenter added twice receives every lifecycle call twice.
     */
    public boolean addPresenter(HTPresenter presenter){
        mPresenters.add(presenter);
        return false;
    }

    /**
     * onDestroy is called on the presenter even when it was never registered, and true is returned
     * in either case.
     */
    public boolean removePresenter(HTPresenter presenter){
        presenter.onDestroy();
        mPresenters.remove(presenter);
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        for(HTPresenter p:mPresenters){
            p.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for(HTPresenter p:mPresenters){
            p.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for(HTPresenter p:mPresenters){
            p.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for(HTPresenter p:mPresenters){
            p.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for(HTPresenter p:mPresenters){
            p.onDestroy();
        }
        // The list is cleared after the final onDestroy so no presenter gets later calls and none
        // stay referenced.
        mPresenters.clear();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint stored by the superclass is read back, rather than relying on the parameter
        // directly.
        if (getUserVisibleHint()) {
            isVisible = true;
            // This runs on every call with a true hint, including repeats, so lazyLoad can run
            // more than once unless a subclass overrides onVisible.
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible(){
        lazyLoad();
    }

    public abstract void lazyLoad();

    protected void onInvisible(){
    }
}
