/*
 * Fragment pager adapter that serves the given list as pages, with page i being element i. The
 * list is kept by reference, so a change to it changes what getCount reports.
 */
package com.lordalia.occult.UI.BaseClasses.View;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lordalia.occult.UI.BaseClasses.Activity.BaseFragment;

import java.util.List;

/**
 * One page per tag fragment, in list order.
 */
public class TagPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments;

    public TagPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps the fragments it has created in the FragmentManager, so
        // getItem is asked only for pages not already there.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
