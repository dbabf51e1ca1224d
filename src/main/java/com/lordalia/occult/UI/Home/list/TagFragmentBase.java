/*
 * Base for home tag pages that receive their channel through setTagData.
 */
package com.lordalia.occult.UI.Home.list;

import com.lordalia.occult.UI.BaseClasses.Activity.BaseFragment;
import com.lordalia.occult.feed.model.Channel;

public abstract class TagFragmentBase extends BaseFragment {

    public abstract void setTagData(Channel tagData);

}
