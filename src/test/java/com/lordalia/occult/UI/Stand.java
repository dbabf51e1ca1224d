package com.lordalia.occult.UI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** The backend stand-in for the screen tests, login, taps, and waiting for what a screen shows. */
public final class Stand {

    public static BackendServer server;

    /** Starts the stand-in once and points the app at it; call before the app's classes load. */
    public static void start() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("occult.server", server.baseUrl());
        }
    }

    /** Runs the main looper, with short sleeps for the worker threads, until done (at most ~10 s). */
    public static boolean until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Logs in as the login screen does: the SMS code from the stand-in's log, then LoginWithPhone. */
    public static void login(String phone) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        perform(ApiActions.LoginAction.SendSmsCode, params);
        List<String> log = server.log();
        String line = log.get(log.size() - 1);
        params.put("code", line.substring(line.lastIndexOf(' ') + 1));
        perform(ApiActions.LoginAction.LoginWithPhone, params);
    }

    /** Performs an action and waits for its callback's data. */
    public static OperationData perform(Object action, Object params) throws Exception {
        final OperationData[] reply = new OperationData[1];
        RequestManager.getInstance().perform(action.toString(), params, new Callback() {
            @Override
            public void onCallback(String s, OperationData data) {
                reply[0] = data;
            }
        });
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply[0] != null;
            }
        });
        return reply[0];
    }

    /** The first view under root with the id (any when 0) showing the text (any when null). */
    public static View find(View root, int id, String text) {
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
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen.getWindow().getDecorView(), id, text) != null;
            }
        });
    }

    /** A user's tap: not within ClickGuard's 500 ms of the one before. */
    public static void tap(View view) throws Exception {
        Thread.sleep(510);
        view.performClick();
    }

    /** Taps the text in the dialog shown last. */
    public static void tapDialog(String text) throws Exception {
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 0, text));
    }
}
