package com.lordalia.occult;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.occult.UI.Home.HomeActivity;
import com.lordalia.occult.UI.Launch.LaunchActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Shared by the tests: the backend stand-in (one per Robolectric sandbox, whose app classes keep
 * its address), idling the main looper while the app's worker threads answer, and the app's start.
 */
public final class StandIn {

    public interface Check {
        boolean done();
    }

    private static BackendServer server;
    private static ActivityController<HomeActivity> home;

    public static BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("occult.server", server.baseUrl());
        }
        return server;
    }

    /** Idles the main looper with short sleeps until the check holds (at most about 10 s). */
    public static boolean idleUntil(Check check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (check.done()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts HomeActivity as the launcher does, then the LaunchActivity it asks for, until that finishes. */
    public static HomeActivity home() throws InterruptedException {
        server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        home = Robolectric.buildActivity(HomeActivity.class, main).setup();
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        idleUntil(new Check() {
            @Override
            public boolean done() {
                return launch.isFinishing();
            }
        });
        return home.get();
    }

    /** Destroys the home of this test: its listeners on the app's bus outlive the test otherwise. */
    public static void closeHome() {
        if (home != null) {
            home.pause().stop().destroy();
            home = null;
        }
    }

    /** The texts of the shown TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }
}
