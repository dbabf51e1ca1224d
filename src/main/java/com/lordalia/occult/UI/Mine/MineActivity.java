/*
 * An empty screen that only runs the base HTActivity setup in onCreate and sets no layout.
 */
package com.lordalia.occult.UI.Mine;

import android.os.Bundle;

import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;

public class MineActivity extends HTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
