/*
 * Runs the app end to end on the host and records what its home screen shows. It starts a
 * BackendServer, points the occult.server property at it, builds HomeActivity with a launcher
 * intent, then builds the LaunchActivity that HomeActivity asked for and lets the main looper run
 * for a fixed time. Afterwards it prints every visible non-empty text under HomeActivity's window
 * and draws that window twice into a bitmap saved as a PNG.
 */
package com.lordalia.occult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.occult.UI.Home.HomeActivity;
import com.lordalia.occult.UI.Launch.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * Starts the app the way the system does, against the backend stand-in, lets the launch screen
 * finish, then prints the visible screen's texts and writes target/home.png.
 * Run: mvn test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(0);
        // Set before either activity is built, so the app's request code reads this server's base
        // URL the first time it looks.
        System.setProperty("occult.server", server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // HomeActivity opens the launch screen over itself, as the system would start it.
        Intent next = shadowOf(home).getNextStartedActivity();
        Activity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        // Sixty rounds of a 100 ms sleep plus 100 ms of looper clock give about 6 s of both wall
        // time and scheduled time; unlike StandIn.home this loop never stops early.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        // Printed rather than asserted, so a launch that has not finished still yields the texts
        // and the screenshot.
        System.out.println("launch finished: " + launch.isFinishing());
        View root = home.getWindow().getDecorView();
        printTexts(root);
        // 1080 by 1920 pixels is the configured 360 by 640 dp at xxhdpi, where one dp is 3 px.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Fresco fades each loaded image in from its first draw: let the fade run, then draw again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if no target
        // directory exists there.
        File file = new File("target/home.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first, parents before children; a view that is not VISIBLE is skipped
     * together with its whole subtree, and an empty TextView prints nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
