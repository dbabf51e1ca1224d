/*
 * Listener for scroll offset changes of an HTHorizontalScrollView, passing new and previous
 * positions.
 */
package com.lordalia.occult.UI.BaseClasses.View.ScrollView;

public interface HorizontalScrollListener {
    void onScrollChanged(HTHorizontalScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
