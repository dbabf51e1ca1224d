/*
 * Adds nothing to ContextHost; it only passes the context up.
 */
package com.lordalia.occult.UI.BaseClasses.a;

import android.content.Context;

public class DefaultHost extends ContextHost{

    public DefaultHost(Context context) {
        super(context);

    }
}
