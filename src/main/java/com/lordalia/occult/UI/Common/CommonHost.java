/*
 * Subclass of DefaultHost that only forwards the context and adds no behavior.
 */
package com.lordalia.occult.UI.Common;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.a.DefaultHost;

public class CommonHost extends DefaultHost {



    public CommonHost(Context context) {
        super(context);
    }


}
