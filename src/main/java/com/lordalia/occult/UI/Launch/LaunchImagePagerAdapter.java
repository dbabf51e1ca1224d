/*
 * Serves a given list of prebuilt ImageViews to a ViewPager, one page per entry. Each view is
 * added to or removed from the container by position, and the view itself is the page's key
 * object.
 */
package com.lordalia.occult.UI.Launch;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class LaunchImagePagerAdapter extends PagerAdapter {

    List<ImageView> launchImagePageViews = new ArrayList<>();

    public LaunchImagePagerAdapter(List<ImageView> launchImagePageViews) {
        this.launchImagePageViews = launchImagePageViews;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(launchImagePageViews.get(position));
    }

    @Override
    public int getCount() {
        return launchImagePageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, since instantiateItem returns it, so plain identity
        // matches a page to its view.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(launchImagePageViews.get(position));
        return launchImagePageViews.get(position);
    }

}
