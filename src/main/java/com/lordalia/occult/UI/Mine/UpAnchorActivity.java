/*
 * Activity that shows the activity_up_anchor layout once created, with no behavior of its own.
 */
package com.lordalia.occult.UI.Mine;

import android.os.Bundle;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;

public class UpAnchorActivity extends HTActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_anchor);
    }
}
