package com.lordalia.occult.util.view;

import android.view.View;

/**
 * Static lookup of a child view by id under a root view.
 */
public class ViewFinder {

    public static View find(View root, int id) {
        return root.findViewById(id);
    }

    public static View findView(View root, int id) {
        return find(root, id);
    }
}
