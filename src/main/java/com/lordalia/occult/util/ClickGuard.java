package com.lordalia.occult.util;

/**
 * Filters repeated taps: a click within 500 ms of the previous one counts as fast.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // One static window shared by all callers; every call, fast or not, restarts it.
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
