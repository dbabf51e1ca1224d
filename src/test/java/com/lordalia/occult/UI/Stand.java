package com.lordalia.occult.UI;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.occult.StandIn;

import org.robolectric.shadows.ShadowDialog;

/** For the screen tests, beside StandIn (the backend stand-in): waiting for what a screen shows, and taps. */
public final class Stand {

    /** The first view under root with the id (any when 0) showing the text (any when null). */
    public static View find(View root, int id, String text) {
        // Id 0 and null text act as wildcards. The root is checked before its children, depth
        // first, so the first match in that order wins.
        if ((id == 0 || root.getId() == id) && (text == null
                || root instanceof TextView && text.equals(((TextView) root).getText().toString()))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a view with the id shows the text in the screen. */
    public static boolean shows(final Activity screen, final int id, final String text) throws Exception {
        return StandIn.idleUntil(new StandIn.Check() {
            @Override
            public boolean done() {
                return find(screen.getWindow().getDecorView(), id, text) != null;
            }
        });
    }

    /** A user's tap: not within ClickGuard's 500 ms of the one before. */
    public static void tap(View view) throws Exception {
        // 510 ms keeps each tap past the 500 ms window, so every call costs half a second.
        Thread.sleep(510);
        view.performClick();
    }

    /** Taps the text in the dialog shown last. */
    public static void tapDialog(String text) throws Exception {
        // When no view in the dialog shows the text, find gives null and tap fails with a
        // NullPointerException.
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, text));
    }
}
