/*
 * A ViewPager subclass with no added behaviour; both constructors pass straight through, and the
 * AttributeSet one is used for XML inflation.
 */
package com.lordalia.occult.UI.BaseClasses.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class HTViewPager extends ViewPager {

    public HTViewPager(Context context) {
        super(context);
    }

    public HTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
