/*
 * Base for user header layers that adds follow, collect and position hooks to BaseLayer. Here the
 * hooks do nothing, so callers can invoke them on any subclass and only layers that override them
 * react.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;

public class UserAbstractLayer extends BaseLayer {

    public UserAbstractLayer(@NonNull Context context) {
        super(context);
    }

    public UserAbstractLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAbstractLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCollectState(int state) {
    }

    public void setFollowState(int state) {

    }

    public void setPosition(int position) {

    }
}
