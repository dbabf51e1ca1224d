/*
 * Holds app and device facts in static fields that init fills from a Context: app name, storage
 * paths, version, package name, Android ID and a ScreenInfo. Until init runs, these fields keep
 * their placeholder defaults or stay null. The two path helpers also create their directories as
 * they run.
 */
package com.bg.library.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

public class SystemInfo {
    public static String appName, dataPath, sdcardPath, imageCachePath;
    public static int versionCode = 1;
    public static String versionName = "1.0", androidId = "androidID", packageName = "com.*";
    public static ScreenInfo screenInfo;

    /**
     * Call this before reading any field. Calling it again overwrites every field and builds a new
     * ScreenInfo.
     */
    public static void init(Context context) {
        appName = getAppName(context);
        dataPath = getDataPath(context);
        sdcardPath = getSdcardPath(context);
        imageCachePath = getImageCachePath(context);
        versionCode = getVersionCode(context);
        versionName = getVersionName(context);
        packageName = context.getPackageName();
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        screenInfo = new ScreenInfo(context);
        Log.d("SystemInfo", "\nAndroid  ID : " + androidId + "\nVersionName : " + versionName + "\nVersionCode : " + versionCode + "\n");

    }

    public static String getAppName(Context context) {
        String name = null;
        try {
            // loadLabel reads a label resource as well as a label given as a literal string.
            name = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stays null if the package lookup throws.
        return name;
    }

    private static int getVersionCode(Context context) {
        int code = 0;
        try {
            // Uses the same package lookup as getVersionName; if the lookup fails, the code stays
            // 0.
            code = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    private static String getVersionName(Context context) {
        // Returned only if the lookup throws; it is not the same string as the field default
        // "1.0".
        String name = "v1.0";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    private static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    private static String getSdcardPath(Context context) {
        // Builds a fixed path under /sdcard from the package name, ending in a slash, such as
        // /sdcard/<package>/files/.
        String sdcardPath = "/sdcard/" + context.getPackageName() + "/files/";
        File dir = new File(sdcardPath);
        // The result of mkdirs is not checked, so the path is returned even if the directory was
        // not created.
        if (!dir.exists()) dir.mkdirs();
        return sdcardPath;
    }

    private static String getImageCachePath(Context context) {
        // Lives in the app's internal files directory; the trailing slash lets callers append file
        // names directly.
        String cachePath = context.getFilesDir().getAbsolutePath() + "/ImageCache/";
        File dir = new File(cachePath);
        if (!dir.exists()) dir.mkdirs();
        return cachePath;
    }

}
