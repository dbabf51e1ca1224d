/*
 * Static helpers for network status, count and size formatting, URL encoding, reading assets and
 * view layout checks. getNetworkType asks ConnectivityManager on every call. getNetworkState
 * caches its last answer in networkState until refreshNetworkState runs again. The other helpers
 * keep no state.
 */
package com.lordalia.occult.util;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lordalia.occult.Application.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;

/**
 * 网络状态和常用的格式化、视图工具
 */
public class NetworkUtil {

    /**
     * Cached result of getNetworkType, shared by all callers; it is null until the first read or
     * refresh.
     */
    private static String networkState;

    /**
     * 布局完成后回调视图的宽度
     */
    public static abstract class OnLayoutCallback {
        /**
         * Both hooks default to no-ops; addLayoutCallback calls onMeasured and then onLayout with
         * the same width.
         */
        public void onLayout(int width) {
        }

        public void onMeasured(int width) {
        }
    }

    /**
     * @return "wifi"、"mobile" 或 "broken"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both end up as broken.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "broken";
        }
        // Any connected type other than Wi-Fi, Ethernet included, reports mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * 最近一次刷新的网络状态
     */
    public static String getNetworkState(Context context) {
        // Only the first call queries the system; later calls return the cached value even after
        // the network changes.
        if (networkState == null) {
            refreshNetworkState(context);
        }
        return networkState;
    }

    public static void refreshNetworkState(Context context) {
        networkState = getNetworkType(context);
    }

    public static String getIp() {
        try {
            // Returns the first non-loopback IPv4 address, in interface order; IPv6 addresses are
            // skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // Empty when no such address exists or when enumeration throws.
        return "";
    }

    /**
     * 计数显示：一万以上显示为 x.x万
     */
    public static String formatCount(String count) {
        long value;
        try {
            value = Long.parseLong(count);
        } catch (Exception e) {
            // Text that is not a number is returned unchanged.
            return count;
        }
        // For example, 9999 stays 9999, and 12345 becomes 1.2万 (12345 / 10000 = 1.2345, shown to
        // one decimal).
        if (value < 10000) {
            return String.valueOf(value);
        }
        // Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.1f万", value / 10000.0);
    }

    public static String formatSize(long size) {
        // For example, 1536 gives 1.5KB and 1048576 gives 1.0MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0);
    }

    public static String encodeText(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            // If encoding throws, the raw text is returned.
            return text;
        }
    }

    /**
     * 高度超过宽度的三倍视为长图
     */
    public static boolean isLongPicture(int width, int height) {
        // For example, 100x301 is long and 100x300 is not; a zero or negative width is never long.
        return width > 0 && height > width * 3;
    }

    /**
     * 视图是否有一部分显示在屏幕上
     */
    public static boolean isViewVisible(View view) {
        // false for a null view, a view that is not shown, or a view with no part inside its
        // visible rectangle.
        return view != null && view.isShown() && view.getLocalVisibleRect(new Rect());
    }

    public static Uri toUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    public static String readAssetFile(String path) {
        try {
            InputStream in = App.getAppContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies in chunks of up to 4096 bytes until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            // Any failure to open or read the asset yields null.
            return null;
        }
    }

    public static void addLayoutCallback(final View view, final OnLayoutCallback callback) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, so the callback runs for the first global layout
                // only.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onMeasured(view.getWidth());
                callback.onLayout(view.getWidth());
            }
        });
    }
}
