package com.lordalia.occult.util.view;

import android.view.View;

/**
 * Static lookup of a child view by id under a root view; the result takes the type it is
 * assigned to.
 */
public class ViewFinder {

    /**
     * Unchecked cast: a wrong view type fails at the caller's assignment, and an unknown id yields
     * null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, int id) {
        return (T) root.findViewById(id);
    }

    public static <T extends View> T findView(View root, int id) {
        return find(root, id);
    }
}
