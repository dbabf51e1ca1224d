package com.lordalia.occult.UI.Home.list.hottest;

import com.lordalia.occult.UI.Home.list.fragment.TagFragment;

/**
 * The hottest tag page (SortType.HOTTEST): the list.fragment page, whose view is
 * tag.fragment.TagContentViewHandler, under the name HomeTagPager asks for.
 */
public class HottestTagFragment extends TagFragment {
}
