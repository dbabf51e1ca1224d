/*
 * Callback that receives a horizontal scroll view's new and previous scroll offsets.
 */
package com.lordalia.occult.UI.BaseClasses.View.ScrollView;

public interface ScrollViewListener {
     void onScrollChanged(HTHorizontalScrollView scrollView, int x, int y,
                          int oldx, int oldy);
}
