package com.lordalia.occult;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bg.library.event.EventListener;
import com.bg.library.event.EventMessage;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.ApiActions.LoginAction;
import com.lordalia.occult.UI.Home.HomeActivity;
import com.lordalia.occult.UI.Launch.LaunchActivity;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.user.UserData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/**
 * The backend stand-in for the tests: started once per class loader (the app's request classes copy
 * occult.server into static fields when they load, so it is set before any of them loads), and
 * helpers that run an action to its callback, or start the app and idle until its screens show.
 */
public final class StandIn {

    /**
     * The field is initialised before the static block below runs, so the server is up by the time
     * its address is published.
     */
    public static final BackendServer server = BackendServer.start(0);

    static {
        // This must run before any app request class loads. Touching StandIn.server, as a
        // @BeforeClass does, triggers it.
        System.setProperty("occult.server", server.baseUrl());
    }

    /**
     * Only the latest home is kept. Call closeHome() before home() starts another, or the earlier
     * one is never destroyed here.
     */
    private static ActivityController<HomeActivity> home;

    private StandIn() {
    }

    public interface Check {
        boolean done();
    }

    /** Idles the main looper, its clock running, with short sleeps until the check holds (10 s at most). */
    public static boolean idleUntil(Check check) throws InterruptedException {
        // Each round moves the main looper's clock on by 50 ms and then sleeps 50 ms of real time.
        // The sleep lets worker threads finish and post back. On timeout this returns false rather
        // than throwing, so callers that care must assert the result.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The check runs after idling, so results already posted to the main looper are
            // counted.
            if (check.done()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts HomeActivity as the launcher does, then the LaunchActivity it asks for, until that finishes. */
    public static HomeActivity home() throws InterruptedException {
        return home(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts HomeActivity with this intent (a launcher's, a push's or a link's), as home() does. */
    public static HomeActivity home(Intent intent) throws InterruptedException {
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // The LaunchActivity is built from the intent HomeActivity itself started, not from a new
        // one.
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().get();
        // The result is ignored: a launch that does not finish in time still returns the home.
        idleUntil(new Check() {
            @Override
            public boolean done() {
                return launch.isFinishing();
            }
        });
        return home.get();
    }

    /** Logs the app's user out: the app's state outlives a test. */
    public static void logout() {
        ((UserData) RequestManager.getInstance().loadByType(DataType.UserData)).token = null;
    }

    /** Destroys the home of this test: its listeners on the app's bus outlive the test otherwise. */
    public static void closeHome() {
        if (home != null) {
            // The controller follows the lifecycle order. Clearing the reference makes a second
            // call do nothing.
            home.pause().stop().destroy();
            home = null;
        }
    }

    /** The texts of the shown TextViews with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Any shown view with this id must be a TextView, or the cast throws. isShown() also hides
        // views under a hidden parent.
        if (root.getId() == id && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        // Depth-first and parent-first, which gives layout order.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    /**
     * A callback (or event listener) whose data get() waits for, running the main looper for 10 s
     * at most.
     */
    public static final class Reply implements Callback, EventListener {
        /**
         * Stays null when only onEvent fires. get() then returns the previous callback's data, or
         * null.
         */
        private OperationData data;
        private boolean done;

        @Override
        public void onCallback(String taskName, OperationData data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onEvent(EventMessage message) {
            done = true;
        }

        public OperationData get() {
            // That is 1000 rounds of 10 ms sleeps, about 10 s. idle() runs only tasks due now and
            // never moves the clock, so delayed posts do not fire here.
            for (int i = 0; i < 1000 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!done) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (!done) {
                throw new AssertionError("no callback within 10 s");
            }
            // Reset so the same Reply can wait for another call.
            done = false;
            return data;
        }
    }

    /** RequestManager.perform(action, arg) and the data its callback receives. */
    public static OperationData perform(Object action, Object arg) {
        Reply reply = new Reply();
        // The manager is keyed by the action's string form.
        RequestManager.getInstance().perform(action.toString(), arg, reply);
        return reply.get();
    }

    /** Map of key, value pairs, as the callers build their args. */
    public static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        // Pairs must alternate String key, value. An odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The SMS code the stand-in last sent to phone. */
    public static String smsCode(String phone) {
        perform(LoginAction.SendSmsCode, args("phone", phone));
        // The code is taken from the server's last log line. The prefix check makes any other last
        // line fail loudly instead of yielding a wrong code.
        List<String> log = server.log();
        String last = log.get(log.size() - 1);
        if (!last.startsWith("SMS to " + phone + ": code ")) {
            throw new AssertionError(last);
        }
        // The text after the last space: "SMS to 13800000000: code 1234" gives "1234".
        return last.substring(last.lastIndexOf(' ') + 1);
    }

    /** Logs phone in with the code the stand-in sent; the login's data. */
    public static OperationData login(String phone) {
        // smsCode(phone) is evaluated first, so the code is sent before the login request.
        return perform(LoginAction.LoginWithPhone, args("phone", phone, "code", smsCode(phone)));
    }
}
